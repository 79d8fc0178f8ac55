/*
 * Converts SaleItemDto to and from a three-key JSON object with Moshi. fromJson collects each
 * recognized key into a nullable local and skips unknown keys. It builds the object only after the
 * closing brace is read. Every field is required and has no default, so neither a mask nor
 * reflection is needed.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SaleItemDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SaleItemDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("product_id", "quantity",
      "selling_price")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "product_id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "selling_price")

  /**
   * 33 is 21 for the prefix, 11 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SaleItemDto").append(')') }

  override fun fromJson(reader: JsonReader): SaleItemDto {
    var product_id: Int? = null
    var quantity: Int? = null
    var selling_price: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indices follow the order in options; a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> product_id = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("product_id", "product_id", reader)
        1 -> quantity = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("quantity", "quantity", reader)
        2 -> selling_price = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("selling_price", "selling_price", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key throws missingProperty here, whereas a key present with JSON null already
    // threw unexpectedNull inside the loop.
    return SaleItemDto(
        product_id = product_id ?: throw Util.missingProperty("product_id", "product_id", reader),
        quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
        selling_price = selling_price ?: throw Util.missingProperty("selling_price",
            "selling_price", reader)
    )
  }

  /**
   * Keys are written in a fixed order regardless of the order they were read in.
   */
  override fun toJson(writer: JsonWriter, value_: SaleItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product_id")
    intAdapter.toJson(writer, value_.product_id)
    writer.name("quantity")
    intAdapter.toJson(writer, value_.quantity)
    writer.name("selling_price")
    doubleAdapter.toJson(writer, value_.selling_price)
    writer.endObject()
  }
}
