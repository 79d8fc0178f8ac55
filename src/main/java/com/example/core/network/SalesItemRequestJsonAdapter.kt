/*
 * Reads and writes SalesItemRequest as a JSON object with product_id, quantity and selling_price
 * keys. All three are required. fromJson collects them in nullable locals while scanning the keys
 * and builds the object only after the closing brace, failing if any key is missing or null.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SalesItemRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SalesItemRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("product_id", "quantity",
      "selling_price")

  /**
   * Shared by product_id and quantity, since both are plain Int fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "product_id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "selling_price")

  /**
   * 38 is the exact length: 21 prefix characters, 16 for the class name and 1 parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SalesItemRequest").append(')')
   }

  override fun fromJson(reader: JsonReader): SalesItemRequest {
    var product_id: Int? = null
    var quantity: Int? = null
    var selling_price: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here with unexpectedNull, while an absent key is caught
          // later by missingProperty.
          product_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product_id",
              "product_id", reader)
        }
        1 -> {
          quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity", "quantity",
              reader)
        }
        2 -> {
          selling_price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selling_price",
              "selling_price", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A null local means the key never appeared, and since the class has no defaults this raises
    // missingProperty instead of building a partial object.
    return SalesItemRequest(
        product_id = product_id ?: throw Util.missingProperty("product_id", "product_id", reader),
        quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
        selling_price = selling_price ?: throw Util.missingProperty("selling_price",
            "selling_price", reader)
    )
  }

  /**
   * Writes all three keys in a fixed order; a null value throws, so nullable use needs nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: SalesItemRequest?) {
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
