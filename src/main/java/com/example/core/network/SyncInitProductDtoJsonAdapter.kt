/*
 * Converts SyncInitProductDto to and from a JSON object with Moshi. fromJson reads the keys in a
 * single pass and routes each one by its options index into a local variable. It builds the DTO
 * only after endObject. toJson writes all six keys in a fixed order. The delegate adapters are
 * created once from the given Moshi and reused by every call.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SyncInitProductDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SyncInitProductDto>() {
  /**
   * selectName returns each name's position in this list, which is the branch number used in
   * fromJson, so reordering these names requires renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "product_name", "size",
      "quantity", "cost_price", "retail_price")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "product_name")

  /**
   * Boxed Integer lets quantity be read as null, whereas id goes through an explicit null check.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "quantity")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SyncInitProductDto").append(')') }

  override fun fromJson(reader: JsonReader): SyncInitProductDto {
    var id: Int? = null
    var product_name: String? = null
    var size: String? = null
    var quantity: Int? = null
    var cost_price: String? = null
    var retail_price: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for id fails here, while an absent id fails later at construction; a
          // repeated key simply overwrites the earlier value.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          product_name = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          size = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          quantity = nullableIntAdapter.fromJson(reader)
        }
        4 -> {
          cost_price = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          retail_price = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":7,"size":"L"} yields id 7, size L and null for the other four fields.
    return SyncInitProductDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        product_name = product_name,
        size = size,
        quantity = quantity,
        cost_price = cost_price,
        retail_price = retail_price,
    )
  }

  override fun toJson(writer: JsonWriter, value_: SyncInitProductDto?) {
    // Null is rejected, not written as JSON null; wrap with nullSafe to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("product_name")
    nullableStringAdapter.toJson(writer, value_.product_name)
    writer.name("size")
    nullableStringAdapter.toJson(writer, value_.size)
    writer.name("quantity")
    nullableIntAdapter.toJson(writer, value_.quantity)
    writer.name("cost_price")
    nullableStringAdapter.toJson(writer, value_.cost_price)
    writer.name("retail_price")
    nullableStringAdapter.toJson(writer, value_.retail_price)
    writer.endObject()
  }
}
