/*
 * Converts a CreateSaleRequest to and from JSON with Moshi, keeping the Kotlin defaults of
 * customer_id, the two walk-in fields and outlet_id. fromJson reads keys into nullable locals and
 * records in a bit mask which defaulted fields were present. If all of them were present, it calls
 * the constructor directly. Otherwise it calls the synthetic defaults constructor, found by
 * reflection and cached in constructorRef. toJson writes all eight keys in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateSaleRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateSaleRequest>() {
  @Volatile
  private var constructorRef: Constructor<CreateSaleRequest>? = null

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CreateSaleRequest").append(')') }

  /**
   * A name's index here is its branch number in fromJson. For defaulted fields it is also the bit
   * cleared in mask0: customer_id is 1, the walk-in fields are 2 and 3, and outlet_id is 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("customer_type",
      "customer_id",
      "walk_in_customer_name",
      "walk_in_customer_phone",
      "payment_method",
      "paid_amount",
      "items",
      "outlet_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customer_type")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "customer_id")

  /**
   * Shared by both walk-in fields. Its null results are kept as values, whereas the callers of
   * stringAdapter reject null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "walk_in_customer_name")

  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.java, emptySet(), "paid_amount")

  private val listOfSaleItemDtoAdapter: JsonAdapter<List<SaleItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SaleItemDto::class.java),
      emptySet(), "items")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "outlet_id")

  public override fun fromJson(reader: JsonReader): CreateSaleRequest {
    var customer_type: String? = null
    // Starts at 0 only to fill the non-null slot passed to the defaults constructor. When the key
    // is absent, its mask bit stays set and the constructor applies the declared default instead.
    var customer_id: Int? = 0
    var walk_in_customer_name: String? = null
    var walk_in_customer_phone: String? = null
    var payment_method: String? = null
    var paid_amount: Double? = null
    var items: List<SaleItemDto>? = null
    var outlet_id: Int? = null
    // Bits are cleared for each defaulted parameter that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            customer_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customer_type",
                "customer_type", reader)
        }
        1 -> {
            customer_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customer_id",
                "customer_id", reader)
            // Clearing bit 1 marks customer_id as supplied, so the parsed value is kept.
            mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
            // A JSON null here is accepted and still clears the bit, so the field is null because
            // the JSON said so, not by default.
            walk_in_customer_name = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
            walk_in_customer_phone = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
            payment_method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment_method",
                "payment_method", reader)
        }
        5 -> {
            paid_amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paid_amount",
                "paid_amount", reader)
        }
        6 -> {
            items = listOfSaleItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                "items", reader)
        }
        7 -> {
            outlet_id = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and (1 shl 7).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 1, 2, 3 and 7 cleared is -1 and not(2+4+8+128 = 142), which is -143, meaning
    // every defaulted key was present. For example, JSON without outlet_id leaves bit 7 set, so
    // mask0 is -15 and the reflective path below is taken.
    if (mask0 == -143) {
      // All parameters with defaults are set, invoke the constructor directly
      return CreateSaleRequest(
          customer_type = customer_type ?: throw Util.missingProperty("customer_type",
              "customer_type", reader),
          customer_id = customer_id as Int,
          walk_in_customer_name = walk_in_customer_name,
          walk_in_customer_phone = walk_in_customer_phone,
          payment_method = payment_method ?: throw Util.missingProperty("payment_method",
              "payment_method", reader),
          paid_amount = paid_amount ?: throw Util.missingProperty("paid_amount", "paid_amount",
              reader),
          items = items ?: throw Util.missingProperty("items", "items", reader),
          outlet_id = outlet_id
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<CreateSaleRequest> = this.constructorRef
        ?: CreateSaleRequest::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
            Double::class.javaPrimitiveType, List::class.java, Int::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
    // The synthetic constructor takes the eight fields, then the mask, whose set bits tell it
    // which parameters get their defaults, then a marker argument passed as null. Required fields
    // still throw missingProperty before the call.
    return localConstructor.newInstance(
        customer_type ?: throw Util.missingProperty("customer_type", "customer_type", reader),
        customer_id,
        walk_in_customer_name,
        walk_in_customer_phone,
        payment_method ?: throw Util.missingProperty("payment_method", "payment_method", reader),
        paid_amount ?: throw Util.missingProperty("paid_amount", "paid_amount", reader),
        items ?: throw Util.missingProperty("items", "items", reader),
        outlet_id,
        mask0,
        null
    )
  }

  /**
   * Writes outlet_id and the walk-in fields even when they are null, so the output always has all
   * eight keys. A null request throws.
   */
  public override fun toJson(writer: JsonWriter, value_: CreateSaleRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("customer_type")
    stringAdapter.toJson(writer, value_.customer_type)
    writer.name("customer_id")
    intAdapter.toJson(writer, value_.customer_id)
    writer.name("walk_in_customer_name")
    nullableStringAdapter.toJson(writer, value_.walk_in_customer_name)
    writer.name("walk_in_customer_phone")
    nullableStringAdapter.toJson(writer, value_.walk_in_customer_phone)
    writer.name("payment_method")
    stringAdapter.toJson(writer, value_.payment_method)
    writer.name("paid_amount")
    doubleAdapter.toJson(writer, value_.paid_amount)
    writer.name("items")
    listOfSaleItemDtoAdapter.toJson(writer, value_.items)
    writer.name("outlet_id")
    nullableIntAdapter.toJson(writer, value_.outlet_id)
    writer.endObject()
  }
}
