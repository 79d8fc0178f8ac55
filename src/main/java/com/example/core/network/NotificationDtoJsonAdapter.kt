/*
 * Maps a NotificationDto to and from a JSON object with five required keys. One shared Int adapter
 * handles id and is_read, and one shared String adapter handles title, message and created_at.
 * fromJson collects values into nullable locals in a single pass and builds the DTO only when all
 * five were present and non-null. toJson always writes all five keys in the order of options.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationDtoJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationDto>() {
    /**
     * Indices follow this list: id is 0, title 1, message 2, is_read 3 and created_at 4, matching
     * the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "message", "is_read", "created_at")
    /**
     * This one adapter serves both integer fields, id and is_read, and stringAdapter below serves
     * all three text fields, although each lookup names only the first field.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String = "GeneratedJsonAdapter(NotificationDto)"

    override fun fromJson(reader: JsonReader): NotificationDto? {
        var id: Int? = null
        var title: String? = null
        var message: String? = null
        var isRead: Int? = null
        var createdAt: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
                // The JSON key is is_read but the local is isRead; a value such as true or 1.5
                // fails in the Int adapter instead of being converted.
                3 -> isRead = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_read", "is_read", reader)
                4 -> createdAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at", "created_at", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return NotificationDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader),
            is_read = isRead ?: throw Util.missingProperty("is_read", "is_read", reader),
            created_at = createdAt ?: throw Util.missingProperty("created_at", "created_at", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: NotificationDto?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("is_read")
        intAdapter.toJson(writer, value.is_read)
        writer.name("created_at")
        stringAdapter.toJson(writer, value.created_at)
        writer.endObject()
    }
}
