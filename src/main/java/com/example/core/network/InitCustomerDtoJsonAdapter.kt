/*
 * Reads and writes InitCustomerDto as a JSON object with id, fullname and customer_type, all
 * required and non-null. fromJson scans the keys into nullable locals and skips unknown keys. It
 * builds the object only after the closing brace, and toJson writes the three keys in a fixed
 * order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InitCustomerDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InitCustomerDto>() {
  /**
   * The branch numbers in fromJson are positions in this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "fullname", "customer_type")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  /**
   * Shared by fullname and customer_type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fullname")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("InitCustomerDto").append(')') }

  public override fun fromJson(reader: JsonReader): InitCustomerDto {
    // A null here means the key has not been read yet. A repeated key overwrites the earlier
    // value.
    var id: Int? = null
    var fullname: String? = null
    var customer_type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null fails here instead of counting as absent.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          fullname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullname",
              "fullname", reader)
        }
        2 -> {
          customer_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customer_type",
              "customer_type", reader)
        }
        else -> {}
      }
    }
    reader.endObject()
    // Any key still unread at this point throws, naming the missing property.
    return InitCustomerDto(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      fullname = fullname ?: throw Util.missingProperty("fullname", "fullname", reader),
      customer_type = customer_type ?: throw Util.missingProperty("customer_type", "customer_type",
          reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: InitCustomerDto?) {
    // Writing a null value needs the nullSafe wrapper, because this adapter rejects it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("fullname")
    stringAdapter.toJson(writer, value_.fullname)
    writer.name("customer_type")
    stringAdapter.toJson(writer, value_.customer_type)
    writer.endObject()
  }
}
