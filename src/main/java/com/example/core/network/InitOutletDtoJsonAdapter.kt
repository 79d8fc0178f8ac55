/*
 * Reads and writes InitOutletDto as a JSON object with the keys id and outlet_name, both mandatory
 * and non-null. fromJson stores each value in a nullable local and ignores unknown keys. It fails
 * after the object closes if either key never appeared, and toJson writes id first, then
 * outlet_name.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InitOutletDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InitOutletDto>() {
  /**
   * Order matters because selectName reports positions: 0 is id and 1 is outlet_name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "outlet_name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "outlet_name")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("InitOutletDto").append(')') }

  public override fun fromJson(reader: JsonReader): InitOutletDto {
    // These stay null until their key is read, and a duplicate key overwrites the earlier value.
    var id: Int? = null
    var outlet_name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          // A JSON null for outlet_name is rejected here rather than treated as missing.
          outlet_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outlet_name",
              "outlet_name", reader)
        }
        else -> {}
      }
    }
    reader.endObject()
    // An absent id or outlet_name throws, naming the property.
    return InitOutletDto(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      outlet_name = outlet_name ?: throw Util.missingProperty("outlet_name", "outlet_name", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: InitOutletDto?) {
    // This adapter has no null form, so callers must use nullSafe to write one.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("outlet_name")
    stringAdapter.toJson(writer, value_.outlet_name)
    writer.endObject()
  }
}
