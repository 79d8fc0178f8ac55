/*
 * Reads and writes LoginResponseData as a JSON object with a string token and a nested user
 * object, which the adapter Moshi supplies for UserProfile decodes. Parsing makes one pass, hands
 * the user value to that nested adapter and skips unknown keys. The object is built only once both
 * fields are known to be non-null. Writing emits token, then user.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class LoginResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<LoginResponseData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token", "user")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")

    /**
     * The lookup goes through the shared Moshi instance, so any adapter registered there for
     * UserProfile is used.
     */
    private val userProfileAdapter: JsonAdapter<UserProfile> =
        moshi.adapter(UserProfile::class.java, emptySet(), "user")

    override fun toString(): String = "GeneratedJsonAdapter(LoginResponseData)"

    override fun fromJson(reader: JsonReader): LoginResponseData {
            var token: String? = null
        var user: UserProfile? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the earlier value, so the last token seen wins.
                    token = stringAdapter.fromJson(reader)
                    if (token == null) {
                        throw Util.unexpectedNull("token", "token", reader)
                    }
                }
                1 -> {
                    user = userProfileAdapter.fromJson(reader)
                    // "user": null is rejected here, before the rest of the object is read.
                    if (user == null) {
                        throw Util.unexpectedNull("user", "user", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                }
            }
            reader.endObject()
            // A missing key throws missingProperty; for example, an object holding only token
            // fails on user.
            return LoginResponseData(
                token ?: throw Util.missingProperty("token", "token", reader),
                user ?: throw Util.missingProperty("user", "user", reader)
            )
        }

    override fun toJson(writer: JsonWriter, value_: LoginResponseData?) {
            // There is no null output; a nullable value needs the adapter wrapped with nullSafe().
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
            writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("user")
        userProfileAdapter.toJson(writer, value_.user)
        writer.endObject()
        }
}
