/*
 * Converts SupplyItemRequest to and from a JSON object with the keys sale_item_id and quantity.
 * Both keys are read and written through one shared Int adapter taken from the Moshi instance.
 * fromJson accepts the keys in any order, keeps each value in a nullable local, and builds the
 * object only after the JSON object closes. toJson hands both fields to the adapter in a fixed
 * order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class SupplyItemRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SupplyItemRequest>() {

  /**
   * Position in this list is the index selectName returns: 0 for sale_item_id, 1 for quantity.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sale_item_id", "quantity")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "sale_item_id")

  override fun toString(): String = "GeneratedJsonAdapter(SupplyItemRequest)"

  override fun fromJson(reader: JsonReader): SupplyItemRequest {
    var sale_item_id: Int? = null
    var quantity: Int? = null
    
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws at once instead of leaving the field unset.
          sale_item_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sale_item_id", "sale_item_id", reader)
        }
        1 -> {
          quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity", "quantity", reader)
        }
        -1 -> {
          // Unknown keys are skipped along with their values, so extra fields never fail parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // A key absent from the object throws here, after endObject, naming the missing property.
    return SupplyItemRequest(
        sale_item_id = sale_item_id ?: throw Util.missingProperty("sale_item_id", "sale_item_id", reader),
        quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SupplyItemRequest?) {
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    
    writer.beginObject()
    writer.name("sale_item_id")
    intAdapter.toJson(writer, value.sale_item_id)
    writer.name("quantity")
    intAdapter.toJson(writer, value.quantity)
    writer.endObject()
  }
}
