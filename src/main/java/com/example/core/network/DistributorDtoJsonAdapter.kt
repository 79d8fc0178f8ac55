/*
 * Converts a DistributorDto to and from a JSON object with required "id" and "business_name" keys.
 * Each key is routed by its position in the options table to an Int or String adapter supplied by
 * Moshi. fromJson collects values into nullable locals and builds the object only after the
 * closing brace is read. A missing key therefore fails as a missing property, and an explicit null
 * fails as an unexpected null. Extra keys are skipped.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DistributorDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DistributorDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "business_name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "business_name")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("DistributorDto").append(')') }

  override fun fromJson(reader: JsonReader): DistributorDto {
    var id: Int? = null
    var business_name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for "id", 1 for "business_name" and -1 for any other key. For example,
      // {"id":3,"x":1} reads id, skips x, then throws because business_name is missing.
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> business_name = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("business_name", "business_name", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DistributorDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        business_name = business_name ?: throw Util.missingProperty("business_name", "business_name",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DistributorDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("business_name")
    stringAdapter.toJson(writer, value_.business_name)
    writer.endObject()
  }
}
