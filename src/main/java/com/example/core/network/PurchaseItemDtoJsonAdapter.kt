/*
 * Converts PurchaseItemDto to and from a JSON object whose keys match its three property names.
 * fromJson gathers each known key into a nullable local and skips unknown keys. It builds the
 * object only after the whole JSON object is read, so all three keys are required. toJson always
 * writes all three keys in a fixed order, and one int adapter serves both product_id and quantity.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchaseItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchaseItemDto>() {
    /**
     * The position of each name is the number selectName returns in fromJson: 0 is product_id, 1
     * is quantity and 2 is cost_price, so reordering this list changes which branch each key
     * reaches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id", "quantity",
        "cost_price")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "product_id")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "cost_price")

    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PurchaseItemDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): PurchaseItemDto {
        var product_id: Int? = null
        var quantity: Int? = null
        var cost_price: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here, before the missing-key check, and a repeated
                // key simply overwrites the earlier value.
                0 -> product_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product_id",
                    "product_id", reader)
                1 -> quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
                    "quantity", reader)
                2 -> cost_price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cost_price",
                    "cost_price", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key absent from the input is still null here and throws, e.g.
        // {"product_id":3,"quantity":2} fails on cost_price.
        return PurchaseItemDto(
            product_id = product_id ?: throw Util.missingProperty("product_id", "product_id", reader),
            quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
            cost_price = cost_price ?: throw Util.missingProperty("cost_price", "cost_price", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PurchaseItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output key order is fixed whatever order the fields had when read.
        writer.beginObject()
        writer.name("product_id")
        intAdapter.toJson(writer, value_.product_id)
        writer.name("quantity")
        intAdapter.toJson(writer, value_.quantity)
        writer.name("cost_price")
        doubleAdapter.toJson(writer, value_.cost_price)
        writer.endObject()
    }
}
