/*
 * Converts SupplierShortDto to and from JSON objects for Moshi. fromJson gathers keys in any order
 * into locals, skips unknown ones, then builds the object. id and supplier_name are required.
 * contact_person and phone have no defaults, so an absent key and a JSON null both leave them
 * null. toJson writes the four keys in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SupplierShortDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupplierShortDto>() {
    /**
     * selectName returns indices 0 to 3 in this order, and the when branches in fromJson depend on
     * it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "supplier_name",
            "contact_person", "phone")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "supplier_name")

    /**
     * One nullable adapter serves both contact_person and phone.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "contact_person")

    override fun toString(): String =
            buildString(38) {
                append("GeneratedJsonAdapter(").append("SupplierShortDto").append(')')
            }

    override fun fromJson(reader: JsonReader): SupplierShortDto {
        var id: Int? = null
        var supplier_name: String? = null
        var contact_person: String? = null
        var phone: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    supplier_name = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("supplier_name", "supplier_name", reader)
                }
                2 -> contact_person = nullableStringAdapter.fromJson(reader)
                3 -> phone = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A missing id or supplier_name throws here; no mask or reflection is needed because the
        // constructor declares no default values.
        return SupplierShortDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            supplier_name = supplier_name ?: throw Util.missingProperty("supplier_name",
                    "supplier_name", reader),
            contact_person = contact_person,
            phone = phone
        )
    }

    /**
     * A null contact_person or phone goes to the nullable adapter, which writes JSON null or
     * leaves the key out depending on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: SupplierShortDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("supplier_name")
        stringAdapter.toJson(writer, value_.supplier_name)
        writer.name("contact_person")
        nullableStringAdapter.toJson(writer, value_.contact_person)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.endObject()
    }
}
