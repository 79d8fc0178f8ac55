/*
 * Reads and writes a NewReportSummaryResponse as a JSON object whose only recognised key, summary,
 * goes to the NewReportSummary adapter that Moshi returns for that type. Other keys are skipped on
 * reading. A missing summary throws missingProperty and an explicit null throws unexpectedNull, so
 * a decoded response always holds a summary.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NewReportSummaryResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewReportSummaryResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("summary")

    private val newReportSummaryAdapter: JsonAdapter<NewReportSummary> =
        moshi.adapter(NewReportSummary::class.java, emptySet(), "summary")

    override fun toString(): String =
        "GeneratedJsonAdapter(NewReportSummaryResponse)"

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): NewReportSummaryResponse? {
        // This stays null unless a summary key is read; a null after the loop makes the return
        // step throw rather than build a response.
        var summary: NewReportSummary? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    summary = newReportSummaryAdapter.fromJson(reader) 
                        ?: throw Util.unexpectedNull("summary", "summary", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return NewReportSummaryResponse(
            summary = summary ?: throw Util.missingProperty("summary", "summary", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NewReportSummaryResponse?) {
        // A null response cannot be written; callers that need null in the output must wrap this
        // adapter with nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("summary")
        newReportSummaryAdapter.toJson(writer, value_.summary)
        writer.endObject()
    }
}
