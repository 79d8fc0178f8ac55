/*
 * Converts CreateProductResponseData to and from a JSON object holding a single integer product_id
 * field. Reading matches each key against the prebuilt options table, skips unknown keys, and
 * fails if product_id is null or absent. Writing always emits exactly that one field.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateProductResponseDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateProductResponseData>() {
    /**
     * Prebuilt so selectName can match keys by index: index 0 is product_id, and the when branch
     * in fromJson depends on that position.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "product_id")

    public override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("CreateProductResponseData").append(')') }

    public override fun fromJson(reader: JsonReader): CreateProductResponseData {
        var product_id: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> product_id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product_id",
                    "product_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A null value already threw while reading, so here only a key that never appeared throws;
        // {} fails, while {"product_id":5,"x":1} yields product_id 5 with x skipped.
        return CreateProductResponseData(
            product_id = product_id ?: throw Util.missingProperty("product_id", "product_id", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CreateProductResponseData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        this.intAdapter.toJson(writer, value_.product_id)
        writer.endObject()
    }
}
