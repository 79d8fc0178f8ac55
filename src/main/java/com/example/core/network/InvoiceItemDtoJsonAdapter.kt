/*
 * Converts InvoiceItemDto to and from JSON objects whose keys match its snake_case property names.
 * Reading matches each key against a fixed options table, stores the value in a local and clears
 * that field's bit in a mask. After the object closes, the mask decides whether the plain
 * constructor or the defaults-aware constructor builds the result. Writing emits all seven keys in
 * declared order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class InvoiceItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InvoiceItemDto>() {
  /**
   * The position in this list is what selectName returns, and it must line up with the when
   * branches and with mask bit 1 shl position.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("product_id", "product_name",
      "quantity", "retail_price", "selling_price", "total_amount", "subtotal")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "product_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "product_name")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "retail_price")

  @Volatile
  private var constructorRef: Constructor<InvoiceItemDto>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("InvoiceItemDto").append(')')
  }

  override fun fromJson(reader: JsonReader): InvoiceItemDto {
    var product_id: Int? = null
    var product_name: String? = null
    var quantity: Int? = null
    var retail_price: Double? = null
    var selling_price: Double? = null
    var total_amount: Double? = null
    var subtotal: Double? = null
    // All bits start set, and reading field n clears bit 1 shl n, so a bit still set means that
    // key never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their whole value, so extra fields do not fail
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null still clears the bit and gives the same null the default would;
          // a repeated key overwrites the earlier value.
          product_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          product_name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          quantity = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          retail_price = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          selling_price = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          total_amount = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          subtotal = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (64.inv())
        }
        else -> Unit
      }
    }
    reader.endObject()
    // 0xffffff80 has only the low seven bits clear, meaning every key was present, so the primary
    // constructor needs no defaults.
    if (mask0 == 0xffffff80.toInt()) {
      return InvoiceItemDto(
        product_id = product_id,
        product_name = product_name,
        quantity = quantity,
        retail_price = retail_price,
        selling_price = selling_price,
        total_amount = total_amount,
        subtotal = subtotal,
      )
    }
    // Example: if only product_id and quantity are present, bits 1 and 4 are cleared and mask0 =
    // 0xfffffffa. The defaults constructor takes that mask plus a marker and fills the five
    // set-bit parameters with their null defaults.
    val localConstructor: Constructor<InvoiceItemDto> = this.constructorRef ?:
        InvoiceItemDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        String::class.java, Int::class.javaObjectType, Double::class.javaObjectType,
        Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    return localConstructor.newInstance(
        product_id,
        product_name,
        quantity,
        retail_price,
        selling_price,
        total_amount,
        subtotal,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: InvoiceItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product_id")
    nullableIntAdapter.toJson(writer, value_.product_id)
    writer.name("product_name")
    nullableStringAdapter.toJson(writer, value_.product_name)
    writer.name("quantity")
    nullableIntAdapter.toJson(writer, value_.quantity)
    writer.name("retail_price")
    nullableDoubleAdapter.toJson(writer, value_.retail_price)
    writer.name("selling_price")
    nullableDoubleAdapter.toJson(writer, value_.selling_price)
    writer.name("total_amount")
    nullableDoubleAdapter.toJson(writer, value_.total_amount)
    writer.name("subtotal")
    nullableDoubleAdapter.toJson(writer, value_.subtotal)
    writer.endObject()
  }
}
