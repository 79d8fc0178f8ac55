/*
 * Reads and writes MarkReadRequest as a one-key JSON object holding notification_id. That single
 * field must be present and non-null. Any other keys are skipped when reading, and writing emits
 * only this key.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class MarkReadRequestJsonAdapter(moshi: Moshi) : JsonAdapter<MarkReadRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("notification_id")

    /**
     * Moshi's Int adapter is used, so the value must parse as an Int or reading fails.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "notification_id")

    override fun toString(): String = "GeneratedJsonAdapter(MarkReadRequest)"

    override fun fromJson(reader: JsonReader): MarkReadRequest {
            var notification_id: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    notification_id = intAdapter.fromJson(reader)
                    // Null and absence are both errors but are reported differently:
                    // unexpectedNull here, and missingProperty after endObject.
                    if (notification_id == null) {
                        throw Util.unexpectedNull("notification_id", "notification_id",
                            reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                }
            }
            reader.endObject()
            return MarkReadRequest(
                notification_id ?: throw Util.missingProperty("notification_id", "notification_id", reader)
            )
        }

    override fun toJson(writer: JsonWriter, value_: MarkReadRequest?) {
            // Null input throws instead of being written as JSON null.
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
            writer.beginObject()
        writer.name("notification_id")
        intAdapter.toJson(writer, value_.notification_id)
        writer.endObject()
        }
}
