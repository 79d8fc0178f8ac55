/*
 * Reads and writes InitDistributorDto as a JSON object with the keys id and business_name, both
 * required and non-null. fromJson gathers values into nullable locals and skips unknown keys. It
 * checks for missing keys only after endObject, and toJson always emits both keys.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InitDistributorDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InitDistributorDto>() {
  /**
   * Index 0 is id and index 1 is business_name, which matches the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "business_name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "business_name")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("InitDistributorDto").append(')') }

  public override fun fromJson(reader: JsonReader): InitDistributorDto {
    // A null means the key has not been seen. If a key repeats, its last value is kept.
    var id: Int? = null
    var business_name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options, so extra fields in the response are
      // ignored.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A literal null fails immediately, separately from the missing-key check.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          business_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("business_name",
              "business_name", reader)
        }
        else -> {}
      }
    }
    reader.endObject()
    // Missing id or business_name throws here, after the whole object has been consumed.
    return InitDistributorDto(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      business_name = business_name ?: throw Util.missingProperty("business_name", "business_name",
          reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: InitDistributorDto?) {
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
