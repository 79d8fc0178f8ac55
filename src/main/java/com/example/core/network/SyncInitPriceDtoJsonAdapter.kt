/*
 * Converts a SyncInitPriceDto to and from a JSON object with the keys id, product_id, cost_price
 * and retail_price. fromJson reads known keys in any order, skips unknown keys and builds the
 * object directly. Every field is nullable, so absent keys simply stay null. toJson writes all
 * four keys in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SyncInitPriceDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SyncInitPriceDto>() {
    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SyncInitPriceDto").append(')')
    }

    /**
     * selectName returns a position in this list, so cases 0 to 3 below depend on this exact
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "product_id",
            "cost_price", "retail_price")

    /**
     * This one adapter reads and writes both id and product_id; the name passed only labels it in
     * error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "id")

    /**
     * This adapter is shared by both price fields, which stay as strings and are never parsed into
     * numbers here.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "cost_price")

    public override fun fromJson(reader: JsonReader): SyncInitPriceDto {
        var id: Int? = null
        var product_id: Int? = null
        var cost_price: String? = null
        var retail_price: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> product_id = nullableIntAdapter.fromJson(reader)
                2 -> cost_price = nullableStringAdapter.fromJson(reader)
                3 -> retail_price = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // With no required field there is no missing-key check, so {} yields an object whose four
        // fields are all null.
        return SyncInitPriceDto(
            id = id,
            product_id = product_id,
            cost_price = cost_price,
            retail_price = retail_price
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SyncInitPriceDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written in the same order as the options list. Null fields are written or
        // dropped according to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("product_id")
        nullableIntAdapter.toJson(writer, value_.product_id)
        writer.name("cost_price")
        nullableStringAdapter.toJson(writer, value_.cost_price)
        writer.name("retail_price")
        nullableStringAdapter.toJson(writer, value_.retail_price)
        writer.endObject()
    }
}
