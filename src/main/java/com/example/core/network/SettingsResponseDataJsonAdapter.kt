/*
 * Converts SettingsResponseData to and from a JSON object whose single required settings key holds
 * a nested object, which it parses and writes through whatever SettingsDto adapter Moshi supplies.
 * With no default value there is no mask or reflection: a missing key or an explicit null fails
 * the read.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SettingsResponseDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SettingsResponseData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("settings")

    private val settingsDtoAdapter: JsonAdapter<SettingsDto> = moshi.adapter(SettingsDto::class.java,
        emptySet(), "settings")

    /**
     * 42 is the exact length: 21 for the prefix, 20 for the name, 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SettingsResponseData").append(')')
    }

    override fun fromJson(reader: JsonReader): SettingsResponseData {
        var settings: SettingsDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    settings = settingsDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "settings", "settings", reader)
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // settings is still null here only if the key never appeared, since a JSON null throws at
        // the read above; a repeated key keeps the last object.
        return SettingsResponseData(
            settings = settings ?: throw Util.missingProperty("settings", "settings", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SettingsResponseData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("settings")
        settingsDtoAdapter.toJson(writer, value_.settings)
        writer.endObject()
    }
}
