/*
 * Converts InventorySummaryInfo to and from a JSON object holding two integer counts, using one
 * Int adapter for both. Unlike the other records, neither key is required: an empty object {}
 * yields 0 products and 0 stock.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InventorySummaryInfoJsonAdapter(moshi: Moshi) : JsonAdapter<InventorySummaryInfo>() {

    private val options = JsonReader.Options.of(
        "total_products",
        "total_stock_qty"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total_products")

    /**
     * 42 is the exact length of the result: 21 prefix characters, 20 for the class name and one
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("InventorySummaryInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): InventorySummaryInfo {
        // The zero starting values cover missing keys, so no missing-property check follows the
        // loop; a count that is present but null still throws.
        var totalProds = 0
        var totalStock = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> totalProds = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("total_products", "total_products", reader)
                1 -> totalStock = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("total_stock_qty", "total_stock_qty", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return InventorySummaryInfo(
            total_products = totalProds,
            total_stock_qty = totalStock
        )
    }

    /**
     * Both counts are written even when they are zero, and null input throws unless the adapter is
     * wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: InventorySummaryInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total_products"); intAdapter.toJson(writer, value.total_products)
        writer.name("total_stock_qty"); intAdapter.toJson(writer, value.total_stock_qty)
        writer.endObject()
    }
}
