/*
 * Converts supplier records between JSON objects and `SyncInitSupplierDto` using Moshi. `fromJson`
 * matches each key against `options`, reads values into locals and builds the DTO only after the
 * object closes. A missing or null `id` aborts the read, and the four string fields may be absent
 * or null. `toJson` always writes all five keys in a fixed order, sharing one string adapter
 * across them.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SyncInitSupplierDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SyncInitSupplierDto>() {
    /**
     * The order here sets the indices `selectName` returns: 0 is `id` through 4 is `address`,
     * matching the `when` branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "supplier_name",
        "phone", "email", "address")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "id")

    /**
     * One adapter serves all four optional string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "supplier_name")

    public override fun fromJson(reader: JsonReader): SyncInitSupplierDto {
        var id: Int? = null
        var supplierName: String? = null
        var phone: String? = null
        var email: String? = null
        var address: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for `id` throws here rather than being stored.
                0 -> id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                // Absent and JSON-null strings both leave the field null.
                1 -> supplierName = nullableStringAdapter.fromJson(reader)
                2 -> phone = nullableStringAdapter.fromJson(reader)
                3 -> email = nullableStringAdapter.fromJson(reader)
                4 -> address = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // `{"supplier_name":"A"}` throws `missingProperty`, while `{"id":3}` yields a DTO whose
        // four strings are null.
        return SyncInitSupplierDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            supplier_name = supplierName,
            phone = phone,
            email = email,
            address = address,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SyncInitSupplierDto?) {
        if (value_ == null) {
            // A null DTO is rejected, so callers writing optional values need `.nullSafe()`.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("supplier_name")
        nullableStringAdapter.toJson(writer, value_.supplier_name)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value_.address)
        writer.endObject()
    }

    /**
     * The capacity 41 only presizes the builder.
     */
    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SyncInitSupplierDto").append(')')
    }
}
