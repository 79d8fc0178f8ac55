/*
 * Converts a NotificationsListResponse to and from a JSON object that holds one array under
 * notifications. It hands the array and each of its elements to a List<NotificationDto> adapter
 * built from a parameterized type. Unknown keys are skipped. A missing or null array throws
 * instead of yielding an empty list.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotificationsListResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationsListResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("notifications")

    /**
     * Types.newParameterizedType keeps the element type, so Moshi resolves an adapter that reads
     * each array element as a NotificationDto.
     */
    private val listOfNotificationDtoAdapter: JsonAdapter<List<NotificationDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, NotificationDto::class.java),
            emptySet(),
            "notifications"
        )

    override fun toString(): String =
        "GeneratedJsonAdapter(NotificationsListResponse)"

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): NotificationsListResponse? {
        var notifications: List<NotificationDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An empty array [] is valid and gives an empty list; only an explicit JSON
                    // null at this key throws unexpectedNull.
                    notifications = listOfNotificationDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notifications", "notifications", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return NotificationsListResponse(
            notifications = notifications ?: throw Util.missingProperty("notifications", "notifications", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NotificationsListResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("notifications")
        listOfNotificationDtoAdapter.toJson(writer, value_.notifications)
        writer.endObject()
    }
}
