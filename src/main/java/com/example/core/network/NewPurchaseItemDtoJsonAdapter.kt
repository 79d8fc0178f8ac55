/*
 * Converts NewPurchaseItemDto to and from a JSON object with product_id, quantity and cost_price
 * keys. fromJson matches keys by their index in options and skips unknown keys. It requires all
 * three properties, since none has a default: a JSON null throws unexpectedNull inside the loop,
 * and an absent key throws missingProperty when the object is built. toJson writes the three
 * properties in the same fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NewPurchaseItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NewPurchaseItemDto>() {
  /**
   * This order sets the indexes 0 to 2 that the when branches in fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("product_id", "quantity",
      "cost_price")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "product_id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "cost_price")

  /**
   * 40 is the exact length of the result: 21 for the prefix, 18 for the type name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("NewPurchaseItemDto").append(')')
  }

  override fun fromJson(reader: JsonReader): NewPurchaseItemDto {
    var productId: Int? = null
    var quantity: Int? = null
    var costPrice: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          productId = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("product_id", "product_id", reader)
        }
        1 -> {
          quantity = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("quantity", "quantity", reader)
        }
        2 -> {
          costPrice = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cost_price", "cost_price", reader)
        }
        else -> {}
      }
    }
    reader.endObject()
    // Duplicate keys are not rejected; a later value overwrites an earlier one in the loop above.
    return NewPurchaseItemDto(
        product_id = productId ?: throw Util.missingProperty("product_id", "product_id", reader),
        quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
        cost_price = costPrice ?: throw Util.missingProperty("cost_price", "cost_price", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NewPurchaseItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product_id")
    intAdapter.toJson(writer, value_.product_id)
    writer.name("quantity")
    intAdapter.toJson(writer, value_.quantity)
    writer.name("cost_price")
    doubleAdapter.toJson(writer, value_.cost_price)
    writer.endObject()
  }
}
