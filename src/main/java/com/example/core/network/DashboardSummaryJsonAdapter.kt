/*
 * Reads and writes DashboardSummary with Moshi. One shared Int adapter serves the four count
 * fields, and one Double adapter serves the five amount fields. fromJson matches each key by its
 * index in options and stores the value in a nullable local. It builds the object only after the
 * whole JSON object is read, so all nine keys must be present and non-null. toJson writes all nine
 * keys in the same order as options.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DashboardSummaryJsonAdapter(moshi: Moshi) : JsonAdapter<DashboardSummary>() {
    /**
     * Positions 0 to 8 must match the when branches in fromJson, because inserting a name shifts
     * every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "products", "customers", "sales_count", "sales_amount",
        "paid_amount", "balance_amount", "debt_amount", "pending_supply", "expenses"
    )

    /**
     * Shared by products, customers, sales_count and pending_supply. It reads with
     * JsonReader.nextInt, so a fractional number such as 2.5 is rejected.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "products")

    /**
     * Shared by the five amount fields, and a JSON integer such as 5 is read as 5.0.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "sales_amount")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DashboardSummary").append(')')
    }

    override fun fromJson(reader: JsonReader): DashboardSummary {
        // Each local starts as null, so a null after the loop means the key never appeared.
        var products: Int? = null
        var customers: Int? = null
        var sales_count: Int? = null
        var sales_amount: Double? = null
        var paid_amount: Double? = null
        var balance_amount: Double? = null
        var debt_amount: Double? = null
        var pending_supply: Int? = null
        var expenses: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null fails here at once, before the rest of
                // the object is read.
                0 -> products = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("products", "products", reader)
                1 -> customers = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("customers", "customers", reader)
                2 -> sales_count = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sales_count", "sales_count", reader)
                3 -> sales_amount = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sales_amount", "sales_amount", reader)
                4 -> paid_amount = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("paid_amount", "paid_amount", reader)
                5 -> balance_amount = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("balance_amount", "balance_amount", reader)
                6 -> debt_amount = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("debt_amount", "debt_amount", reader)
                7 -> pending_supply = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pending_supply", "pending_supply", reader)
                8 -> expenses = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("expenses", "expenses", reader)
                -1 -> {
                    // Handles an unknown key, e.g. "extra" in {"products":3,"extra":[1]}. The name
                    // and its value, arrays included, are discarded.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked in declaration order, so when several keys are missing the error
        // names the first one, e.g. products before expenses.
        return DashboardSummary(
            products = products ?: throw Util.missingProperty("products", "products", reader),
            customers = customers ?: throw Util.missingProperty("customers", "customers", reader),
            sales_count = sales_count ?: throw Util.missingProperty("sales_count", "sales_count", reader),
            sales_amount = sales_amount ?: throw Util.missingProperty("sales_amount", "sales_amount", reader),
            paid_amount = paid_amount ?: throw Util.missingProperty("paid_amount", "paid_amount", reader),
            balance_amount = balance_amount
                ?: throw Util.missingProperty("balance_amount", "balance_amount", reader),
            debt_amount = debt_amount ?: throw Util.missingProperty("debt_amount", "debt_amount", reader),
            pending_supply = pending_supply
                ?: throw Util.missingProperty("pending_supply", "pending_supply", reader),
            expenses = expenses ?: throw Util.missingProperty("expenses", "expenses", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: DashboardSummary?) {
        // Rejects null so the output always holds all nine keys; wrap the adapter with nullSafe()
        // to emit JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is always written, which matches fromJson requiring all nine.
        writer.beginObject()
        writer.name("products")
        intAdapter.toJson(writer, value_.products)
        writer.name("customers")
        intAdapter.toJson(writer, value_.customers)
        writer.name("sales_count")
        intAdapter.toJson(writer, value_.sales_count)
        writer.name("sales_amount")
        doubleAdapter.toJson(writer, value_.sales_amount)
        writer.name("paid_amount")
        doubleAdapter.toJson(writer, value_.paid_amount)
        writer.name("balance_amount")
        doubleAdapter.toJson(writer, value_.balance_amount)
        writer.name("debt_amount")
        doubleAdapter.toJson(writer, value_.debt_amount)
        writer.name("pending_supply")
        intAdapter.toJson(writer, value_.pending_supply)
        writer.name("expenses")
        doubleAdapter.toJson(writer, value_.expenses)
        writer.endObject()
    }
}
