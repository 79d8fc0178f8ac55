/*
 * Reads and writes a DebtsListResponse as a JSON object with one required "debts" array. Each
 * element goes through the DebtDto list adapter obtained from Moshi at construction. fromJson
 * accepts keys in any order, skips unknown ones and fails if "debts" is absent or null. toJson
 * always writes that single key.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DebtsListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DebtsListResponse>() {
  /**
   * Key table for selectName; index 0 here is the "debts" branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("debts")

  private val listOfDebtDtoAdapter: JsonAdapter<List<DebtDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DebtDto::class.java), emptySet(),
      "debts")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("DebtsListResponse").append(')') }

  override fun fromJson(reader: JsonReader): DebtsListResponse {
    var debts: List<DebtDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> debts = listOfDebtDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("debts",
            "debts", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "debts" appears twice, its last value wins. No "debts" key at all throws here rather than
    // yielding an empty list.
    return DebtsListResponse(
        debts = debts ?: throw Util.missingProperty("debts", "debts", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DebtsListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("debts")
    listOfDebtDtoAdapter.toJson(writer, value_.debts)
    writer.endObject()
  }
}
