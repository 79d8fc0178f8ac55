/*
 * Reads and writes LoginRequest as a JSON object with the string keys username and password.
 * fromJson collects both values in one pass and skips unknown keys. Only after endObject does it
 * check that each key was seen. toJson writes both keys in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class LoginRequestJsonAdapter(moshi: Moshi) : JsonAdapter<LoginRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("username", "password")

    /**
     * A single String adapter handles both fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "username")

    override fun toString(): String = "GeneratedJsonAdapter(LoginRequest)"

    override fun fromJson(reader: JsonReader): LoginRequest {
            var username: String? = null
        var password: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    username = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails at once, and the error names the field and the
                    // reader path.
                    if (username == null) {
                        throw Util.unexpectedNull("username", "username", reader)
                    }
                }
                1 -> {
                    password = stringAdapter.fromJson(reader)
                    if (password == null) {
                        throw Util.unexpectedNull("password", "password", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                }
            }
            reader.endObject()
            // Absent keys are caught here instead, so {"username":"a"} fails with missingProperty
            // for password; a repeated key keeps its last value.
            return LoginRequest(
                username ?: throw Util.missingProperty("username", "username", reader),
                password ?: throw Util.missingProperty("password", "password", reader)
            )
        }

    override fun toJson(writer: JsonWriter, value_: LoginRequest?) {
            // Null input is refused rather than written; wrap the adapter with nullSafe() to allow
            // it.
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
            writer.beginObject()
        writer.name("username")
        stringAdapter.toJson(writer, value_.username)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.endObject()
        }
}
