/*
 * Reads and writes AccessCodesListResponse as a JSON object whose only known key is access_codes,
 * and hands the list itself to a Moshi adapter for List<AccessCodeDto>. Unknown keys are skipped
 * while reading, and a missing or null access_codes fails the parse.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AccessCodesListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AccessCodesListResponse>() {
    /**
     * Index 0 from selectName below means the name matched access_codes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_codes")

    private val listOfAccessCodeDtoAdapter: JsonAdapter<List<AccessCodeDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AccessCodeDto::class.java),
            emptySet(), "codes")

    public override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("AccessCodesListResponse").append(')')
        }

    public override fun fromJson(reader: JsonReader): AccessCodesListResponse {
        // Stays null until access_codes is read, so the check after endObject can tell a missing
        // key from a present one.
        var codes: List<AccessCodeDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> codes = listOfAccessCodeDtoAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("codes", "access_codes", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the object repeats access_codes, the last list read is the one kept.
        return AccessCodesListResponse(
            codes = codes ?: throw Util.missingProperty("codes", "access_codes", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AccessCodesListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_codes")
        listOfAccessCodeDtoAdapter.toJson(writer, value_.codes)
        writer.endObject()
    }
}
