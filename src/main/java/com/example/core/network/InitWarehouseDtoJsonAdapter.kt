/*
 * Converts InitWarehouseDto to and from a JSON object with the keys id and warehouse_name.
 * fromJson collects both values in nullable locals and skips any other key. It fails if either key
 * is absent or explicitly null. toJson always writes both keys.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InitWarehouseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<InitWarehouseDto>() {

    /**
     * Indexes here match the when branches in fromJson: 0 is id and 1 is warehouse_name.
     */
    private val options = JsonReader.Options.of("id", "warehouse_name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "warehouse_name")

    /**
     * 38 is the exact length of the result: 21 prefix characters, 16 for the class name and one
     * parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("InitWarehouseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): InitWarehouseDto {
        var idVal: Int? = null
        var nameVal: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> idVal = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> nameVal = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("warehouse_name", "warehouse_name", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A local is still null only when its key never appeared, and in that case the parse fails
        // here with a missing-property error naming the key.
        return InitWarehouseDto(
            idVal ?: throw Util.missingProperty("id", "id", reader),
            nameVal ?: throw Util.missingProperty("warehouse_name", "warehouse_name", reader)
        )
    }

    /**
     * Null input throws, so nullSafe() must wrap this adapter wherever a warehouse may be null.
     */
    override fun toJson(writer: JsonWriter, value: InitWarehouseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value.id)
        writer.name("warehouse_name"); stringAdapter.toJson(writer, value.warehouse_name)
        writer.endObject()
    }
}
