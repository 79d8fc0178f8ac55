/*
 * Reads and writes NewCreatePurchaseResponseData as a JSON object with four required keys:
 * purchase_id, invoice_no, total and balance. fromJson matches each key against the options table
 * and fills a nullable local. It skips keys it does not know. After the object ends, it builds the
 * data class and throws if any key never arrived. toJson emits the same four keys in a fixed
 * order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NewCreatePurchaseResponseDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewCreatePurchaseResponseData>() {
    /**
     * The positions 0 to 3 here are the branch numbers in fromJson's when, so reordering this list
     * means reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("purchase_id", "invoice_no", "total",
        "balance")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "purchase_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "invoice_no")

    /**
     * This adapter decodes both total and balance; a JSON integer such as 250 reads as 250.0.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "total")

    override fun toString(): String = buildString(51) {
            append("GeneratedJsonAdapter(").append("NewCreatePurchaseResponseData").append(')') }

    override fun fromJson(reader: JsonReader): NewCreatePurchaseResponseData {
        var purchase_id: Int? = null
        var invoice_no: String? = null
        var total: Double? = null
        var balance: Double? = null
         reader.beginObject()
        // Each value is checked for JSON null as it is read, so an explicit null fails here with
        // an unexpected-null error instead of at construction.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                 0 -> purchase_id = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("purchase_id", "purchase_id", reader)
                 1 -> invoice_no = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("invoice_no", "invoice_no", reader)
                 2 -> total = doubleAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("total", "total", reader)
                 3 -> balance = doubleAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("balance", "balance", reader)
                 -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Given {"purchase_id":7,"invoice_no":"A","total":10}, the loop ends with balance still
        // null, so construction throws a missing-property error for balance.
        return NewCreatePurchaseResponseData(
            purchase_id = purchase_id ?: throw Util.missingProperty("purchase_id", "purchase_id",
                reader),
            invoice_no = invoice_no ?: throw Util.missingProperty("invoice_no", "invoice_no", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader),
            balance = balance ?: throw Util.missingProperty("balance", "balance", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NewCreatePurchaseResponseData?) {
        // A null value is rejected; writing null requires the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("purchase_id")
        intAdapter.toJson(writer, value_.purchase_id)
        writer.name("invoice_no")
        stringAdapter.toJson(writer, value_.invoice_no)
        writer.name("total")
        doubleAdapter.toJson(writer, value_.total)
        writer.name("balance")
        doubleAdapter.toJson(writer, value_.balance)
        writer.endObject()
    }
}
