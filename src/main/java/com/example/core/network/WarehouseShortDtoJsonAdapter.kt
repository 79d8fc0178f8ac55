/*
 * Converts WarehouseShortDto to and from a JSON object with keys id and warehouse_name, handing
 * each value to Moshi's own Int and String adapters. Reading collects both fields in any order and
 * builds the object only if both were seen. Writing always emits both keys in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WarehouseShortDtoJsonAdapter(moshi: Moshi) : JsonAdapter<WarehouseShortDto>() {
    /**
     * The key order here fixes the indices 0 and 1 that fromJson matches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "warehouse_name")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "warehouse_name")

    override fun toString(): String = "GeneratedJsonAdapter(WarehouseShortDto)"

    override fun fromJson(reader: JsonReader): WarehouseShortDto {
        var id: Int? = null
        var warehouse_name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A literal JSON null for id fails here, rather than later as a missing
                    // property.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    warehouse_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("warehouse_name", "warehouse_name", reader)
                }
                -1 -> {
                    // Unknown keys are skipped together with their whole value, even a nested one,
                    // so extra fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object fails here: for example, {"id":3} throws missing
        // warehouse_name. With duplicate keys, the last value wins.
        return WarehouseShortDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            warehouse_name = warehouse_name ?: throw Util.missingProperty("warehouse_name", "warehouse_name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: WarehouseShortDto?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("warehouse_name")
        stringAdapter.toJson(writer, value.warehouse_name)
        writer.endObject()
    }
}
