/*
 * Converts between JSON objects and ProductDto values for Moshi, using the twenty snake_case keys
 * listed in options. fromJson matches each key to an index and decodes its value with one of five
 * delegate adapters built once from the Moshi instance. For every defaulted parameter it reads, it
 * clears a bit in mask0. Once the object ends, a mask showing every defaulted key present leads to
 * a plain constructor call. Otherwise the cached synthetic defaults constructor receives the mask,
 * so absent keys take their Kotlin defaults.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ProductDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductDto>() {
  /**
   * Each name's position here is the index selectName returns in fromJson, so the when branches
   * and the mask bits depend on this order; inserting or moving a name shifts them all.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "category_id",
      "category_name", "supplier_id", "supplier_name", "product_name", "size", "barcode", "sku",
      "unit", "cost_price", "warehouse_price", "distributor_price", "retail_price", "quantity",
      "reorder_level", "expiry_date", "product_image", "status", "created_at")

  /**
   * Shared by id and quantity, the two Int properties that fromJson rejects when the JSON value is
   * null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  /**
   * Shared by category_id, supplier_id, reorder_level and status, which may be null when read or
   * written.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "category_id")

  /**
   * Shared by every optional text property, from category_name through created_at.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "category_name")

  /**
   * Used only for product_name, which fromJson requires to be present and non-null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "product_name")

  /**
   * Shared by the four price properties; each throws on a JSON null even though its parameter has
   * a default.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "cost_price")

  @Volatile
  private var constructorRef: Constructor<ProductDto>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ProductDto").append(')') }

  /**
   * Throws when id or product_name is missing or null, or when a price or quantity is null.
   * Otherwise it returns a ProductDto in which any absent defaulted key takes its class default.
   */
  override fun fromJson(reader: JsonReader): ProductDto {
    // Each local holds only the last value seen for its key, so a duplicate key overwrites the
    // earlier one.
    var id: Int? = null
    var category_id: Int? = null
    var category_name: String? = null
    var supplier_id: Int? = null
    var supplier_name: String? = null
    var product_name: String? = null
    var size: String? = null
    var barcode: String? = null
    var sku: String? = null
    var unit: String? = null
    // These 0.0 and 0 placeholders stay non-null so they can pass through the reflective call's
    // primitive parameters; when their key is absent, the mask makes the constructor ignore them.
    var cost_price: Double? = 0.0
    var warehouse_price: Double? = 0.0
    var distributor_price: Double? = 0.0
    var retail_price: Double? = 0.0
    var quantity: Int? = 0
    var reorder_level: Int? = null
    var expiry_date: String? = null
    var product_image: String? = null
    var status: Int? = null
    var created_at: String? = null
    // Starts with all 32 bits set. Bit n stands for constructor parameter n, and clearing it marks
    // that parameter as supplied. Bits 0 (id) and 5 (product_name) are never cleared because those
    // parameters have no defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the index of the matched name in options, or -1 for any other key.
      when (reader.selectName(options)) {
        0 -> {
            // id
            id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            // category_id
            category_id = nullableIntAdapter.fromJson(reader)
            // Clears bit 1, matching index 1; each later branch clears its own index's bit, e.g.
            // 0xfffffffb clears bit 2.
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            // category_name
            category_name = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            // supplier_id
            supplier_id = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            // supplier_name
            supplier_name = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            // product_name
            product_name = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("product_name", "product_name", reader)
        }
        6 -> {
            // size
            size = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            // barcode
            barcode = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
            // sku
            sku = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
            // unit
            unit = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
            // cost_price
            cost_price = doubleAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("cost_price", "cost_price", reader)
            // Reached only after a non-null value, since a null throws first and leaves the bit
            // set.
            mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
            // warehouse_price
            warehouse_price = doubleAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("warehouse_price", "warehouse_price", reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
            // distributor_price
            distributor_price = doubleAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("distributor_price", "distributor_price", reader)
            mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
            // retail_price
            retail_price = doubleAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("retail_price", "retail_price", reader)
            mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
            // quantity
            quantity = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("quantity", "quantity", reader)
            mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
            // reorder_level
            reorder_level = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
            // expiry_date
            expiry_date = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
            // product_image
            product_image = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
            // status
            status = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
            // created_at
            created_at = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfff7ffff.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, leaving the reader after this object.
    reader.endObject()
    // 0xfff00021 keeps bit 0, bit 5 and bits 20–31 set, which is the state once all 18 defaulted
    // keys were read. Example: without status, bit 18 stays set, mask0 is 0xfff40021, and control
    // takes the reflective branch.
    if (mask0 == 0xfff00021.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ProductDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          category_id = category_id,
          category_name = category_name,
          supplier_id = supplier_id,
          supplier_name = supplier_name,
          product_name = product_name ?: throw Util.missingProperty("product_name",
              "product_name", reader),
          size = size,
          barcode = barcode,
          sku = sku,
          unit = unit,
          cost_price = cost_price!!,
          warehouse_price = warehouse_price!!,
          distributor_price = distributor_price!!,
          retail_price = retail_price!!,
          quantity = quantity!!,
          reorder_level = reorder_level,
          expiry_date = expiry_date,
          product_image = product_image,
          status = status,
          created_at = created_at
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (it's present if any parameters declare default values)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ProductDto> = this.constructorRef ?:
          ProductDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the constructor's parameter order, then mask0, where each still-set bit
      // selects that parameter's default, then null for the marker slot. id and product_name are
      // checked here because they have no default.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          category_id,
          category_name,
          supplier_id,
          supplier_name,
          product_name ?: throw Util.missingProperty("product_name", "product_name", reader),
          size,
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
          status,
          created_at,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property as one JSON object, in the same key order as options.
   */
  override fun toJson(writer: JsonWriter, value_: ProductDto?) {
    // Rejects null instead of writing JSON null; an adapter wrapped with nullSafe() handles null
    // before reaching here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("category_id")
    nullableIntAdapter.toJson(writer, value_.category_id)
    writer.name("category_name")
    nullableStringAdapter.toJson(writer, value_.category_name)
    writer.name("supplier_id")
    nullableIntAdapter.toJson(writer, value_.supplier_id)
    writer.name("supplier_name")
    nullableStringAdapter.toJson(writer, value_.supplier_name)
    writer.name("product_name")
    stringAdapter.toJson(writer, value_.product_name)
    writer.name("size")
    nullableStringAdapter.toJson(writer, value_.size)
    writer.name("barcode")
    nullableStringAdapter.toJson(writer, value_.barcode)
    writer.name("sku")
    nullableStringAdapter.toJson(writer, value_.sku)
    writer.name("unit")
    nullableStringAdapter.toJson(writer, value_.unit)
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
    nullableIntAdapter.toJson(writer, value_.reorder_level)
    writer.name("expiry_date")
    nullableStringAdapter.toJson(writer, value_.expiry_date)
    writer.name("product_image")
    nullableStringAdapter.toJson(writer, value_.product_image)
    writer.name("status")
    nullableIntAdapter.toJson(writer, value_.status)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.created_at)
    writer.endObject()
  }
}
