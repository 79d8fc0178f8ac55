/*
 * Converts ProductShortDto to and from a JSON object with Moshi, using per-type adapters fetched
 * once in the constructor. Reading accepts keys in any order, requires id and product_name, and
 * leaves sku null when it is absent or null. No field has a default, so the object is built
 * directly through its constructor with no mask or reflection. Writing emits the three fields in a
 * fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductShortDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ProductShortDto>() {
    /**
     * The position of each name is the index that selectName returns and that the when branches
     * match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "product_name",
        "sku")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "product_name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "sku")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ProductShortDto").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductShortDto {
        var id: Int? = null
        var product_name: String? = null
        var sku: String? = null
        reader.beginObject()
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                // A present but null id or product_name fails at once with unexpectedNull; an
                // absent one fails after the object closes with missingProperty.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)

                1 -> product_name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("product_name", "product_name", reader)

                // sku needs no check, because both a JSON null and a missing key leave it null.
                2 -> sku = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys and their values are skipped, so extra payload fields do no
                    // harm.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return ProductShortDto(
            id = id?:throw Util.missingProperty("id", "id", reader),
            product_name = product_name?:throw Util.missingProperty("product_name",
                "product_name", reader),
            sku = sku
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductShortDto?) {
        // Null values are rejected, as in the other adapters; nullSafe is needed for nullable use.
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("product_name")
        stringAdapter.toJson(writer, value_.product_name)

        writer.name("sku")
        nullableStringAdapter.toJson(writer, value_.sku)
        writer.endObject()
    }
}
