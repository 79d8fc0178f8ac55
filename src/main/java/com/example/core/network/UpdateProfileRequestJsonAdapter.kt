/*
 * Converts UpdateProfileRequest to and from a JSON object whose three string keys are all
 * required. fromJson accepts the keys in any order and ignores unknown ones, then builds the
 * object once the closing brace is read. toJson writes the keys back in declaration order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateProfileRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateProfileRequest>() {
    /**
     * The index in this list is what selectName returns, so 0, 1 and 2 map to fullname, email and
     * phone.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fullname", "email", "phone")

    /**
     * One String adapter handles all three fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "fullname")

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("UpdateProfileRequest").append(')') }

    override fun fromJson(reader: JsonReader): UpdateProfileRequest {
        var fullname: String? = null
        var email: String? = null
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
                    // A JSON null value throws unexpectedNull here; a repeated key simply
                    // overwrites the earlier value.
                    fullname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullname",
                            "fullname", reader)
                }
                1 -> {
                    email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
                            "email", reader)
                }
                2 -> {
                    phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone",
                            "phone", reader)
                }
            }
        }
        reader.endObject()
        // Missing keys are only detected after endObject, and each throws missingProperty. For
        // example, {"fullname":"a","email":"b"} fails on phone.
        return UpdateProfileRequest(
                fullname = fullname ?: throw Util.missingProperty("fullname", "fullname", reader),
                email = email ?: throw Util.missingProperty("email", "email", reader),
                phone = phone ?: throw Util.missingProperty("phone", "phone", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateProfileRequest?) {
        // There is no null output here; wrap this adapter with nullSafe() to get it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fullname")
        stringAdapter.toJson(writer, value_.fullname)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.endObject()
    }
}
