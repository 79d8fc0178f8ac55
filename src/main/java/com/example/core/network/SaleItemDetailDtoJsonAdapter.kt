/*
 * Reads and writes SaleItemDetailDto as a nine-key JSON object through Moshi. fromJson sends each
 * key to a type-specific adapter and records in mask0 which defaultable parameters appeared. If
 * all of them appeared it calls the constructor directly. Otherwise it passes the mask to the
 * class's defaults constructor, which is looked up by reflection once and cached in
 * constructorRef. toJson writes every key in the same order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SaleItemDetailDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SaleItemDetailDto>() {
  /**
   * selectName returns a key's index in this list, so this order must match the numbered branches
   * in fromJson; reordering one without the other sends values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sale_item_id",
      "product_id", "product_name", "sku", "sold_quantity", "supplied_quantity",
      "balance_quantity", "selling_price", "total_amount")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "sale_item_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "product_name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sku")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "sold_quantity")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "selling_price")

  /**
   * Caches the reflective defaults constructor after its first lookup; callers that race on the
   * first lookup may each resolve it, and the last write wins with an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<SaleItemDetailDto>? = null

  /**
   * 39 is the exact length: 21 for the prefix, 17 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SaleItemDetailDto").append(')') }

  override fun fromJson(reader: JsonReader): SaleItemDetailDto {
    var sale_item_id: Int? = null
    var product_id: Int? = null
    var product_name: String? = null
    var sku: String? = null
    var sold_quantity: Int? = null
    // Starts at 0 rather than null because the reflective path passes it into a primitive int
    // slot, where null would fail; when the key is absent, bit 5 stays set and the constructor
    // uses its own default instead.
    var supplied_quantity: Int? = 0
    var balance_quantity: Int? = null
    var selling_price: Double? = null
    var total_amount: Double? = null
    // All bits start set, and each defaultable branch clears the bit at its parameter's position;
    // for example sku is position 3, so 0xfffffff7 clears bit 3.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sale_item_id = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sale_item_id", "sale_item_id", reader)
        1 -> product_id = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("product_id", "product_id", reader)
        2 -> product_name = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("product_name", "product_name", reader)
        3 -> {
          // An explicit JSON null still clears the bit, so it replaces the default with null
          // instead of keeping the default.
          sku = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          sold_quantity = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // Unlike the other defaultable fields, this one rejects null, so the value is non-null
          // whenever bit 5 is cleared.
          supplied_quantity = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("supplied_quantity", "supplied_quantity", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          balance_quantity = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          selling_price = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          total_amount = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe07 means bits 3 through 8 are all cleared. If any of those keys is missing, for
    // example sku, then bit 3 stays set and control falls through to the reflective call.
    if (mask0 == 0xfffffe07.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SaleItemDetailDto(
        sale_item_id = sale_item_id ?: throw Util.missingProperty("sale_item_id", "sale_item_id",
            reader),
        product_id = product_id ?: throw Util.missingProperty("product_id", "product_id", reader),
        product_name = product_name ?: throw Util.missingProperty("product_name", "product_name",
            reader),
        sku = sku,
        sold_quantity = sold_quantity,
        supplied_quantity = supplied_quantity!!,
        balance_quantity = balance_quantity,
        selling_price = selling_price,
        total_amount = total_amount
      )
    }
    // Reflectively invoke the synthetic defaults constructor ('mask' parameters)
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<SaleItemDetailDto> =
        this.constructorRef ?: SaleItemDetailDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, String::class.java, String::class.java,
        Int::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaObjectType,
        Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the declared parameter order, then mask0, then null for the trailing
    // marker; required fields still throw if absent.
    return localConstructor.newInstance(
        sale_item_id ?: throw Util.missingProperty("sale_item_id", "sale_item_id", reader),
        product_id ?: throw Util.missingProperty("product_id", "product_id", reader),
        product_name ?: throw Util.missingProperty("product_name", "product_name", reader),
        sku,
        sold_quantity,
        supplied_quantity,
        balance_quantity,
        selling_price,
        total_amount,
        mask0,
        null
    )
  }

  /**
   * Null input throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: SaleItemDetailDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sale_item_id")
    intAdapter.toJson(writer, value_.sale_item_id)
    writer.name("product_id")
    intAdapter.toJson(writer, value_.product_id)
    writer.name("product_name")
    stringAdapter.toJson(writer, value_.product_name)
    writer.name("sku")
    nullableStringAdapter.toJson(writer, value_.sku)
    writer.name("sold_quantity")
    nullableIntAdapter.toJson(writer, value_.sold_quantity)
    writer.name("supplied_quantity")
    intAdapter.toJson(writer, value_.supplied_quantity)
    writer.name("balance_quantity")
    nullableIntAdapter.toJson(writer, value_.balance_quantity)
    writer.name("selling_price")
    nullableDoubleAdapter.toJson(writer, value_.selling_price)
    writer.name("total_amount")
    nullableDoubleAdapter.toJson(writer, value_.total_amount)
    writer.endObject()
  }
}
