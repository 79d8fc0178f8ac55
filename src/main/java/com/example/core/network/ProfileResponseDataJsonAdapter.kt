/*
 * Maps the JSON object {"profile": {...}} to ProfileResponseData and back. The nested value goes
 * through the UserProfile adapter that Moshi resolves at construction. Unknown keys are skipped.
 * An explicit null raises unexpectedNull, and a missing key raises missingProperty once the object
 * closes.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProfileResponseDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileResponseData>() {

    private val options: JsonReader.Options = JsonReader.Options
        .of("profile")

    private val userProfileAdapter: JsonAdapter<UserProfile> = moshi.adapter<UserProfile>(UserProfile::class.java,
            emptySet(), "profile")

    /**
     * 41 = 21 for "GeneratedJsonAdapter(" + 19 for "ProfileResponseData" + 1 for ")".
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("ProfileResponseData").append(')')
        }

    override fun fromJson(reader: JsonReader): ProfileResponseData {
        var profile: UserProfile? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // If profile appears more than once, the last occurrence wins.
                0 -> profile = this.userProfileAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("profile", "profile", reader)
            }
        }
        reader.endObject()
        return ProfileResponseData(
            profile = profile ?: throw Util.missingProperty("profile", "profile", reader)
        )
    }

    /**
     * Null input throws, so writing an absent value needs the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: ProfileResponseData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("profile")
        this.userProfileAdapter.toJson(writer, value_.profile)
        writer.endObject()
    }
}
