/*
 * Reads and writes DashboardResponseData with Moshi and passes the summary object to the
 * DashboardSummary adapter. fromJson skips unknown keys and requires summary. A JSON null for
 * summary fails at once, while an absent key fails only after the object is closed.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DashboardResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<DashboardResponseData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("summary")

    private val dashboardSummaryAdapter: JsonAdapter<DashboardSummary> =
        moshi.adapter(DashboardSummary::class.java, emptySet(), "summary")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("DashboardResponseData").append(')')
    }

    override fun fromJson(reader: JsonReader): DashboardResponseData {
        var summary: DashboardSummary? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If summary appears twice, the later value wins.
                0 -> summary = dashboardSummaryAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("summary", "summary", reader)
                -1 -> {
                    // selectName returns -1 for names outside options. The name and its whole
                    // value, nested objects included, are skipped so reading stays aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DashboardResponseData(
            summary = summary ?: throw Util.missingProperty("summary", "summary", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DashboardResponseData?) {
        // This adapter rejects null values, so a nullable value must go through a nullSafe
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("summary")
        dashboardSummaryAdapter.toJson(writer, value_.summary)
        writer.endObject()
    }
}
