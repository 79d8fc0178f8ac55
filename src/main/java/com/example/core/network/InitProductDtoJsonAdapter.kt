/*
 * Converts InitProductDto to and from a JSON object keyed by its property names. fromJson reads
 * keys in any order into locals and builds the DTO only after the closing brace, so a repeated key
 * keeps its last value. toJson writes all six keys in a fixed order. One Int adapter serves id and
 * quantity, and one Double adapter serves all three prices.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InitProductDtoJsonAdapter(moshi: Moshi) : JsonAdapter<InitProductDto>() {

    /**
     * selectName returns positions in this list, so reordering or inserting names here means
     * renumbering the when branches in fromJson.
     */
    private val options = JsonReader.Options.of(
        "id",
        "product_name",
        "retail_price",
        "distributor_price",
        "warehouse_price",
        "quantity",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "product_name")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "retail_price")

    /**
     * 36 is the exact length of the result: 21 prefix characters, 14 for the class name and one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("InitProductDto").append(')')
    }

    override fun fromJson(reader: JsonReader): InitProductDto {
        // Null here means the key has not been seen yet; if either is still null after the loop,
        // the parse fails with a missing-property error.
        var idVal: Int? = null
        var nameVal: String? = null
        // Absent keys leave these at 0.0 or 0, the same values as the constructor defaults; an
        // explicit JSON null still throws.
        var retailVal = 0.0
        var distVal = 0.0
        var warehouseVal = 0.0
        var qtyVal = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> idVal = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> nameVal = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("product_name", "product_name", reader)
                2 -> retailVal = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("retail_price", "retail_price", reader)
                3 -> distVal = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("distributor_price", "distributor_price", reader)
                4 -> warehouseVal = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("warehouse_price", "warehouse_price", reader)
                5 -> qtyVal = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("quantity", "quantity", reader)
                else -> {
                    // Unknown keys have both their name and their value skipped, which leaves the
                    // reader positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return InitProductDto(
            idVal ?: throw Util.missingProperty("id", "id", reader),
            nameVal ?: throw Util.missingProperty("product_name", "product_name", reader),
            retailVal,
            distVal,
            warehouseVal,
            qtyVal
        )
    }

    /**
     * A null value throws, so this adapter must be wrapped with nullSafe() to write nulls. Zero
     * values are still written, so the output always has six keys.
     */
    override fun toJson(writer: JsonWriter, value: InitProductDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value.id)
        writer.name("product_name"); stringAdapter.toJson(writer, value.product_name)
        writer.name("retail_price"); doubleAdapter.toJson(writer, value.retail_price)
        writer.name("distributor_price"); doubleAdapter.toJson(writer, value.distributor_price)
        writer.name("warehouse_price"); doubleAdapter.toJson(writer, value.warehouse_price)
        writer.name("quantity"); intAdapter.toJson(writer, value.quantity)
        writer.endObject()
    }
}
