/*
 * Converts OutletDto to and from a JSON object with keys id and outlet_name, using Moshi adapters
 * fetched once in the constructor for each value type. Reading accepts the keys in any order and
 * fails if either key is null or absent. Writing always emits both keys in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OutletDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OutletDto>() {
  /**
   * The position of each name here is the index that selectName returns, so id matches case 0 and
   * outlet_name matches case 1 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "outlet_name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "outlet_name")

  public override fun toString(): String = "GeneratedJsonAdapter(OutletDto)"

  public override fun fromJson(reader: JsonReader): OutletDto {
    var id: Int? = null
    var outletName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For {"outlet_name":"A","id":3,"x":1} this returns 1, then 0, then -1 for x, which gives
      // OutletDto(3, "A"); if a key repeats, the last value wins.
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
          outletName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outlet_name",
              "outlet_name", reader)
        }
        else -> {
        }
      }
    }
    reader.endObject()
    return OutletDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        outlet_name = outletName ?: throw Util.missingProperty("outlet_name", "outlet_name", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OutletDto?) {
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
