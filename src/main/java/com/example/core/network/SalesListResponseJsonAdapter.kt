/*
 * Converts SalesListResponse, an object holding one required sales list, to and from JSON. The
 * list's elements are handled by the SaleDto list adapter obtained from Moshi.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SalesListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SalesListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sales")

  private val listOfSaleDtoAdapter: JsonAdapter<List<SaleDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SaleDto::class.java), emptySet(),
      "sales")

  /**
   * 39 is the exact length: 21 prefix characters, 17 for the class name and 1 parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SalesListResponse").append(')')
   }

  /**
   * Unknown keys are skipped. A null sales value throws unexpectedNull at once, and a missing one
   * throws missingProperty after endObject, since the field has no default.
   */
  override fun fromJson(reader: JsonReader): SalesListResponse {
    var sales: List<SaleDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sales = listOfSaleDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sales", "sales",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SalesListResponse(
        sales = sales ?: throw Util.missingProperty("sales", "sales", reader)
    )
  }

  /**
   * A null input throws rather than writing null, and the single sales key is always written.
   */
  override fun toJson(writer: JsonWriter, value_: SalesListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sales")
    listOfSaleDtoAdapter.toJson(writer, value_.sales)
    writer.endObject()
  }
}
