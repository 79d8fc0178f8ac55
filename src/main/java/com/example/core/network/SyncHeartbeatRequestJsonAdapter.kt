/*
 * Converts a SyncHeartbeatRequest to and from a JSON object holding the single required key
 * device_id. fromJson skips every other key and rejects the input if device_id is null or missing.
 * toJson writes that one key.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SyncHeartbeatRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SyncHeartbeatRequest>() {
    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SyncHeartbeatRequest").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("device_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "device_id")

    public override fun fromJson(reader: JsonReader): SyncHeartbeatRequest {
        var device_id: String? = null
        reader.beginObject()
        // Unknown keys are skipped whole. If device_id repeats, the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null fails here with unexpectedNull instead of waiting for the end
                // of the object.
                0 -> device_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device_id",
                        "device_id", reader)
            }
        }
        reader.endObject()
        // A missing key is caught only after endObject, so {} or {"other":1} fails with
        // missingProperty.
        return SyncHeartbeatRequest(
            device_id = device_id ?: throw Util.missingProperty("device_id", "device_id", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SyncHeartbeatRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_id")
        stringAdapter.toJson(writer, value_.device_id)
        writer.endObject()
    }
}
