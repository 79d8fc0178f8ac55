/*
 * Parses and writes SalesInitCustomerDto as a JSON object with id and fullname, using Moshi's int
 * and String adapters. Both keys are required. fromJson rejects a JSON null while reading, and it
 * rejects a missing key only after endObject. Extra unknown keys are skipped rather than causing a
 * failure.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SalesInitCustomerDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SalesInitCustomerDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "fullname")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fullname")

  /**
   * 42 is 21 for the prefix, 20 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SalesInitCustomerDto").append(')') }

  override fun fromJson(reader: JsonReader): SalesInitCustomerDto {
    var id: Int? = null
    var fullname: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key keeps the last value seen.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> fullname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullname",
            "fullname", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The presence checks run only after the whole object has been consumed, so key order in the
    // input never matters.
    return SalesInitCustomerDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        fullname = fullname ?: throw Util.missingProperty("fullname", "fullname", reader)
    )
  }

  /**
   * Null input throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: SalesInitCustomerDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("fullname")
    stringAdapter.toJson(writer, value_.fullname)
    writer.endObject()
  }
}
