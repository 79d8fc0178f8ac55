/*
 * Converts CreateSaleResponseData to and from a JSON object with the keys sale_id and invoice_no,
 * using Moshi's Int and String adapters for the values. fromJson reads the keys in any order into
 * nullable locals, skips unknown keys, and builds the object only after the closing brace. It
 * fails if either key was absent or null. toJson writes both keys in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CreateSaleResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<CreateSaleResponseData>() {
  /**
   * Each name's position here is the number selectName returns, so the order must match the
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sale_id", "invoice_no")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "sale_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "invoice_no")

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CreateSaleResponseData").append(')') }

  public override fun fromJson(reader: JsonReader): CreateSaleResponseData {
    var sale_id: Int? = null
    var invoice_no: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A JSON null for a present key fails at once, while a missing key fails only after
        // endObject.
        0 -> sale_id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sale_id",
            "sale_id", reader)
        1 -> invoice_no = this.stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("invoice_no", "invoice_no", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key keeps its last value, because each match overwrites the local.
    return CreateSaleResponseData(
        sale_id = sale_id ?: throw Util.missingProperty("sale_id", "sale_id", reader),
        invoice_no = invoice_no ?: throw Util.missingProperty("invoice_no", "invoice_no",
            reader)
    )
  }

  /**
   * A null value throws instead of being written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: CreateSaleResponseData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sale_id")
    this.intAdapter.toJson(writer, value_.sale_id)
    writer.name("invoice_no")
    this.stringAdapter.toJson(writer, value_.invoice_no)
    writer.endObject()
  }
}
