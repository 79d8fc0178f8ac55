/*
 * Converts CreateProductRequest to and from JSON using Moshi's streaming reader and writer.
 * fromJson accepts fields in any order and rejects explicit nulls. It then rejects required fields
 * that are absent, and tracks in the bitmask mask0 which fields with defaults were present. If all
 * of them were present, it calls the constructor directly. Otherwise it calls the Kotlin defaults
 * constructor through reflection and caches that constructor in constructorRef. toJson always
 * writes every field in one fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

/**
 * Uses the Moshi instance only to resolve the three value adapters below when the adapter is
 * constructed.
 */
public class CreateProductRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateProductRequest>() {
  /**
   * The position of each name is the index that selectName returns. For positions 4 to 14 it is
   * also the bit cleared in mask0. This list, the when branches and the constructor parameter
   * order must stay aligned.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category_id", "supplier_id",
      "product_name", "size", "barcode", "sku", "unit", "cost_price", "warehouse_price",
      "distributor_price", "retail_price", "quantity", "reorder_level", "expiry_date",
      "product_image")

  /**
   * One adapter is shared by all five Int properties. The name argument is just the first property
   * it was requested for.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "category_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "product_name")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "cost_price")

  /**
   * Caches the reflective constructor lookup across calls. Two threads racing here may both look
   * it up, and each stores an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<CreateProductRequest>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CreateProductRequest").append(')')
  }

  /**
   * Reads one JSON object and builds the request from it. A JSON object holding only the four
   * required fields still produces a request whose other fields take the data class defaults.
   */
  override fun fromJson(reader: JsonReader): CreateProductRequest {
    var category_id: Int? = null
    var supplier_id: Int? = null
    var product_name: String? = null
    var size: String? = null
    var barcode: String? = null
    var sku: String? = null
    var unit: String? = null
    // The Double and Int fields with defaults start at 0 rather than null because they are passed
    // to newInstance for primitive parameters, where a null could not be unboxed. The defaults
    // constructor ignores these placeholders whenever the field's mask bit is still set.
    var cost_price: Double? = 0.0
    var warehouse_price: Double? = 0.0
    var distributor_price: Double? = 0.0
    var retail_price: Double? = 0.0
    var quantity: Int? = 0
    var reorder_level: Int? = 0
    var expiry_date: String? = null
    var product_image: String? = null
    // Each set bit marks a defaulted parameter that was absent from the JSON
    var mask0 = -1
    // The top-level value must be a JSON object, or beginObject fails.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a field is rejected here with unexpectedNull. Absence of a
          // required field is detected only after the loop, with missingProperty. A repeated name
          // overwrites the earlier value.
          category_id = intAdapter.fromJson(reader)
          if (category_id == null) {
            throw Util.unexpectedNull("category_id", "category_id", reader)
          }
        }
        1 -> {
          supplier_id = intAdapter.fromJson(reader)
          if (supplier_id == null) {
            throw Util.unexpectedNull("supplier_id", "supplier_id", reader)
          }
        }
        2 -> {
          product_name = stringAdapter.fromJson(reader)
          if (product_name == null) {
            throw Util.unexpectedNull("product_name", "product_name", reader)
          }
        }
        3 -> {
          size = stringAdapter.fromJson(reader)
          if (size == null) {
            throw Util.unexpectedNull("size", "size", reader)
          }
        }
        4 -> {
          barcode = stringAdapter.fromJson(reader)
          if (barcode == null) {
            throw Util.unexpectedNull("barcode", "barcode", reader)
          }
          // Clears bit 4 (0x10), the position of barcode in the parameter list. Each branch below
          // clears the bit for its own index; for example, quantity at index 11 clears 0x800.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          sku = stringAdapter.fromJson(reader)
          if (sku == null) {
            throw Util.unexpectedNull("sku", "sku", reader)
          }
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          unit = stringAdapter.fromJson(reader)
          if (unit == null) {
            throw Util.unexpectedNull("unit", "unit", reader)
          }
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          cost_price = doubleAdapter.fromJson(reader)
          if (cost_price == null) {
            throw Util.unexpectedNull("cost_price", "cost_price", reader)
          }
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          warehouse_price = doubleAdapter.fromJson(reader)
          if (warehouse_price == null) {
            throw Util.unexpectedNull("warehouse_price", "warehouse_price", reader)
          }
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          distributor_price = doubleAdapter.fromJson(reader)
          if (distributor_price == null) {
            throw Util.unexpectedNull("distributor_price", "distributor_price", reader)
          }
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          retail_price = doubleAdapter.fromJson(reader)
          if (retail_price == null) {
            throw Util.unexpectedNull("retail_price", "retail_price", reader)
          }
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          quantity = intAdapter.fromJson(reader)
          if (quantity == null) {
            throw Util.unexpectedNull("quantity", "quantity", reader)
          }
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          reorder_level = intAdapter.fromJson(reader)
          if (reorder_level == null) {
            throw Util.unexpectedNull("reorder_level", "reorder_level", reader)
          }
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          expiry_date = stringAdapter.fromJson(reader)
          if (expiry_date == null) {
            throw Util.unexpectedNull("expiry_date", "expiry_date", reader)
          }
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          product_image = stringAdapter.fromJson(reader)
          if (product_image == null) {
            throw Util.unexpectedNull("product_image", "product_image", reader)
          }
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Extra fields in the JSON are skipped, so unexpected names never cause a failure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bits 0 to 3 (required fields) are never cleared, and bits 15 and up stay set, so this value
    // means all eleven fields with defaults were read. In that case every !! below has a non-null
    // value behind it. For example, JSON with the required fields plus only "sku" leaves mask0 at
    // 0xffffffdf and takes the reflective branch, where barcode falls back to "".
    if (mask0 == 0xffff800f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CreateProductRequest(
        category_id = category_id ?: throw Util.missingProperty("category_id", "category_id", reader),
        supplier_id = supplier_id ?: throw Util.missingProperty("supplier_id", "supplier_id", reader),
        product_name = product_name ?: throw Util.missingProperty("product_name", "product_name", reader),
        size = size ?: throw Util.missingProperty("size", "size", reader),
        barcode = barcode!!,
        sku = sku!!,
        unit = unit!!,
        cost_price = cost_price!!,
        warehouse_price = warehouse_price!!,
        distributor_price = distributor_price!!,
        retail_price = retail_price!!,
        quantity = quantity!!,
        reorder_level = reorder_level!!,
        expiry_date = expiry_date!!,
        product_image = product_image!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          CreateProductRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // Arguments must follow the parameter types listed in getDeclaredConstructor: the fifteen
      // fields, then mask0, then the DefaultConstructorMarker slot. A set mask bit makes the
      // constructor use the field's declared default instead of the passed value.
      return localConstructor.newInstance(
          category_id ?: throw Util.missingProperty("category_id", "category_id", reader),
          supplier_id ?: throw Util.missingProperty("supplier_id", "supplier_id", reader),
          product_name ?: throw Util.missingProperty("product_name", "product_name", reader),
          size ?: throw Util.missingProperty("size", "size", reader),
          barcode,
          sku,
          unit,
          cost_price,
          warehouse_price,
          distributor_price,
          retail_price,
          quantity,
          reorder_level,
          expiry_date,
          product_image,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Writes every property, including those still at their defaults, so the output always has all
   * fifteen names.
   */
  override fun toJson(writer: JsonWriter, value_: CreateProductRequest?) {
    if (value_ == null) {
      // A null value is rejected rather than written as JSON null; wrapping the adapter with
      // nullSafe handles nulls before reaching here.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category_id")
    intAdapter.toJson(writer, value_.category_id)
    writer.name("supplier_id")
    intAdapter.toJson(writer, value_.supplier_id)
    writer.name("product_name")
    stringAdapter.toJson(writer, value_.product_name)
    writer.name("size")
    stringAdapter.toJson(writer, value_.size)
    writer.name("barcode")
    stringAdapter.toJson(writer, value_.barcode)
    writer.name("sku")
    stringAdapter.toJson(writer, value_.sku)
    writer.name("unit")
    stringAdapter.toJson(writer, value_.unit)
    writer.name("cost_price")
    doubleAdapter.toJson(writer, value_.cost_price)
    writer.name("warehouse_price")
    doubleAdapter.toJson(writer, value_.warehouse_price)
    writer.name("distributor_price")
    doubleAdapter.toJson(writer, value_.distributor_price)
    writer.name("retail_price")
    doubleAdapter.toJson(writer, value_.retail_price)
    writer.name("quantity")
    intAdapter.toJson(writer, value_.quantity)
    writer.name("reorder_level")
    intAdapter.toJson(writer, value_.reorder_level)
    writer.name("expiry_date")
    stringAdapter.toJson(writer, value_.expiry_date)
    writer.name("product_image")
    stringAdapter.toJson(writer, value_.product_image)
    writer.endObject()
  }
}
