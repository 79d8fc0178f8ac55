/*
 * Converts a CreatePurchaseRequest to and from a JSON object with the keys supplier_id,
 * total_amount, payment_method and items, using Moshi. The constructor asks the Moshi instance for
 * one delegate adapter per field type. fromJson matches each key against options, passes its value
 * to the matching delegate, and builds the request once the object ends. toJson writes the four
 * keys back in a fixed order through the same delegates.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CreatePurchaseRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreatePurchaseRequest>() {
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CreatePurchaseRequest").append(')') }

  /**
   * The order of these names sets the index that selectName returns below, from supplier_id as 0
   * to items as 3. Adding or reordering a name means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("supplier_id",
      "total_amount",
      "payment_method",
      "items")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "supplier_id")

  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.java, emptySet(), "total_amount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "payment_method")

  private val listOfPurchaseItemDtoAdapter: JsonAdapter<List<PurchaseItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PurchaseItemDto::class.java),
      emptySet(), "items")

  public override fun fromJson(reader: JsonReader): CreatePurchaseRequest {
    var supplier_id: Int? = null
    var total_amount: Double? = null
    var payment_method: String? = null
    var items: List<PurchaseItemDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, it is read again and the last value wins. An explicit JSON null
      // for any field fails at once with unexpectedNull, before the object ends.
      when (reader.selectName(options)) {
        0 -> {
            supplier_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("supplier_id",
                "supplier_id", reader)
        }
        1 -> {
            total_amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_amount",
                "total_amount", reader)
        }
        2 -> {
            payment_method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment_method",
                "payment_method", reader)
        }
        3 -> {
            items = listOfPurchaseItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                "items", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four fields are required. A key that never appeared leaves its local as null, and
    // missingProperty is thrown here, after the whole object has been consumed.
    return CreatePurchaseRequest(
        supplier_id = supplier_id ?: throw Util.missingProperty("supplier_id", "supplier_id", reader),
        total_amount = total_amount ?: throw Util.missingProperty("total_amount", "total_amount",
            reader),
        payment_method = payment_method ?: throw Util.missingProperty("payment_method",
            "payment_method", reader),
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  /**
   * A null request throws instead of being written as JSON null; a nullSafe() wrapper is needed
   * for that.
   */
  public override fun toJson(writer: JsonWriter, value_: CreatePurchaseRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("supplier_id")
    intAdapter.toJson(writer, value_.supplier_id)
    writer.name("total_amount")
    doubleAdapter.toJson(writer, value_.total_amount)
    writer.name("payment_method")
    stringAdapter.toJson(writer, value_.payment_method)
    writer.name("items")
    listOfPurchaseItemDtoAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
