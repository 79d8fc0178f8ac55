/*
 * Reads and writes CreateProductSupplyRequest as a flat JSON object with four required fields. One
 * Int adapter serves both product_id and quantity, a Double adapter serves cost_price, and a
 * String adapter serves notes; all are resolved once from the Moshi instance at construction.
 * fromJson collects each field into a nullable local and builds the object only after endObject.
 * toJson writes the fields in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateProductSupplyRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateProductSupplyRequest>() {
    /**
     * The name order fixes indices 0 to 3 matched in fromJson, so reordering these names without
     * changing the branches would assign values to the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("product_id", "quantity", "cost_price", "notes")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "product_id")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "cost_price")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "notes")

    public override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("CreateProductSupplyRequest").append(')') }

    public override fun fromJson(reader: JsonReader): CreateProductSupplyRequest {
        var product_id: Int? = null
        var quantity: Int? = null
        var cost_price: Double? = null
        var notes: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // Duplicate keys are not rejected: a later value for the same key overwrites the
                // earlier one in its local.
                0 -> product_id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product_id",
                    "product_id", reader)
                1 -> quantity = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
                    "quantity", reader)
                2 -> cost_price = this.doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cost_price",
                    "cost_price", reader)
                3 -> notes = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notes",
                    "notes", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each key that never appeared throws missingProperty; for example, an object with
        // product_id 3, quantity 10 and cost_price 2.5 but no notes fails on notes.
        return CreateProductSupplyRequest(
            product_id = product_id ?: throw Util.missingProperty("product_id", "product_id", reader),
            quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
            cost_price = cost_price ?: throw Util.missingProperty("cost_price", "cost_price", reader),
            notes = notes ?: throw Util.missingProperty("notes", "notes", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CreateProductSupplyRequest?) {
        // Null values are rejected rather than written as JSON null, so callers that need null
        // output must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        this.intAdapter.toJson(writer, value_.product_id)
        writer.name("quantity")
        this.intAdapter.toJson(writer, value_.quantity)
        writer.name("cost_price")
        this.doubleAdapter.toJson(writer, value_.cost_price)
        writer.name("notes")
        this.stringAdapter.toJson(writer, value_.notes)
        writer.endObject()
    }
}
