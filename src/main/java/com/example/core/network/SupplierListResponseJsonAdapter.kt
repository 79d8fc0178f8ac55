/*
 * Converts SupplierListResponse to and from a JSON object that holds a single suppliers array.
 * Each element is converted by the adapter Moshi supplies for List<SupplierDto>, and any other
 * keys are skipped.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SupplierListResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupplierListResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("suppliers")

    /**
     * Built from a parameterized type, so Moshi resolves a list adapter whose elements go through
     * the SupplierDto adapter.
     */
    private val listOfSupplierDtoAdapter: JsonAdapter<List<SupplierDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SupplierDto::class.java),
            emptySet(), "suppliers")

    override fun toString(): String =
            buildString(42) {
                append("GeneratedJsonAdapter(").append("SupplierListResponse").append(')')
            }

    override fun fromJson(reader: JsonReader): SupplierListResponse {
        var suppliers: List<SupplierDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An empty array gives an empty list, but a JSON null throws; if the key
                    // appears twice, the later array replaces the earlier one.
                    suppliers = listOfSupplierDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("suppliers", "suppliers", reader)
                }
            }
        }
        reader.endObject()
        // A response with no suppliers key throws here instead of producing an empty list.
        return SupplierListResponse(
            suppliers = suppliers ?: throw Util.missingProperty("suppliers", "suppliers", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SupplierListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("suppliers")
        listOfSupplierDtoAdapter.toJson(writer, value_.suppliers)
        writer.endObject()
    }
}
