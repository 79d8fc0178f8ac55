/*
 * Converts WarehouseDto values to and from JSON objects with the keys id and warehouse_name.
 * Neither property has a default, so fromJson needs no presence mask or reflected constructor. It
 * reads keys in any order, skips unknown ones, checks that both appeared and calls the constructor
 * directly. toJson always writes both keys.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class WarehouseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WarehouseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "warehouse_name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "warehouse_name")

    /**
     * 34 = 21 prefix characters + 12 for WarehouseDto + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("WarehouseDto").append(')') }

    override fun fromJson(reader: JsonReader): WarehouseDto {
        var id: Int? = null
        var warehouse_name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either key throws here, and a repeated key overwrites
                // the earlier value.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> warehouse_name = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("warehouse_name", "warehouse_name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are caught only here, after endObject has consumed the whole object, so a
        // missing id is reported even when warehouse_name is also missing.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (warehouse_name == null) {
            throw Util.missingProperty("warehouse_name", "warehouse_name", reader)
        }
        return WarehouseDto(
            id = id,
            warehouse_name = warehouse_name,
        )
    }

    override fun toJson(writer: JsonWriter, value_: WarehouseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("warehouse_name")
        stringAdapter.toJson(writer, value_.warehouse_name)
        writer.endObject()
    }
}
