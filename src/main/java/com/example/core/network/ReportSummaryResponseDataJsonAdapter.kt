/*
 * Converts JSON objects with a single "summary" field to and from ReportSummaryResponseData, and
 * hands the nested value to Moshi's ReportSummary adapter. fromJson walks the object's names
 * against a prebuilt options table and rejects an explicit null or an absent summary. toJson
 * writes the same one-field shape and refuses a null root value.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReportSummaryResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<ReportSummaryResponseData>() {
  /**
   * selectName returns 0 for "summary" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("summary")

  private val reportSummaryAdapter: JsonAdapter<ReportSummary> =
      moshi.adapter(ReportSummary::class.java, emptySet(), "summary")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ReportSummaryResponseData").append(')')
      }

  override fun fromJson(reader: JsonReader): ReportSummaryResponseData {
    // Stays null until the key is read, so a missing key is caught after the loop; if the key
    // repeats, the last value wins.
    var summary: ReportSummary? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // summary was declared non-null, so fail fast if the value is null.
            summary = reportSummaryAdapter.fromJson(reader) ?:
        throw Util.unexpectedNull("summary", "summary", reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
      // Example: {"other":1} skips "other", leaves summary null, and throws the missing-property
      // error here.
      return ReportSummaryResponseData(
        summary = summary ?: throw Util.missingProperty("summary", "summary", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReportSummaryResponseData?) {
    // A null root is rejected, so callers that need null output must wrap this adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
      writer.beginObject()
      writer.name("summary")
      reportSummaryAdapter.toJson(writer, value_.summary)
      writer.endObject()
  }
}
