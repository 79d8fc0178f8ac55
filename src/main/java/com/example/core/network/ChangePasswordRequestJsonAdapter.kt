/*
 * Converts ChangePasswordRequest to and from a JSON object of three required strings. One string
 * adapter serves all three fields. fromJson fills local nullable slots by the index selectName
 * returns and skips unknown names. Only after endObject does it check that each slot was filled. A
 * JSON null for a field throws unexpectedNull at once, while an absent field throws
 * missingProperty at the end. toJson writes the fields in declaration order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChangePasswordRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ChangePasswordRequest>() {

    /**
     * Indexes 0, 1 and 2 in this list map to the when branches in fromJson, so any reordering here
     * must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("current_password", "new_password",
        "confirm_password")

    /**
     * This adapter is named after the first field but is reused for all three, since they share
     * the String type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "current_password")

    /**
     * Capacity 43 is the length of the 43-character string built below.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ChangePasswordRequest").append(')')
    }

    public override fun fromJson(reader: JsonReader): ChangePasswordRequest {
        // The nullable locals tell "not seen yet" apart from a value that was read. A later
        // duplicate key overwrites the earlier value.
        var current_password: String? = null
        var new_password: String? = null
        var confirm_password: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // current_password
                    current_password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("current_password",
                        "current_password", reader)
                }

                1 -> {
                    // new_password
                    new_password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("new_password",
                        "new_password", reader)
                }

                2 -> {
                    // confirm_password
                    confirm_password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("confirm_password",
                        "confirm_password", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only here, after the whole object has been read, so a missing field
        // is reported only once any unknown fields have been skipped.
        return ChangePasswordRequest(
            current_password = current_password ?: throw Util.missingProperty("current_password", "current_password",
                reader),
            new_password = new_password ?: throw Util.missingProperty("new_password", "new_password", reader),
            confirm_password = confirm_password ?: throw Util.missingProperty("confirm_password", "confirm_password",
                reader)
        )
    }

    /**
     * Writes all three values. A null value throws because this adapter is not null-safe on its
     * own.
     */
    public override fun toJson(writer: JsonWriter, value_: ChangePasswordRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("current_password")
        stringAdapter.toJson(writer, value_.current_password)
        writer.name("new_password")
        stringAdapter.toJson(writer, value_.new_password)
        writer.name("confirm_password")
        stringAdapter.toJson(writer, value_.confirm_password)
        writer.endObject()
    }
}
