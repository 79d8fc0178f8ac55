/*
 * Converts ReportStockDto to and from a JSON object with seven snake_case keys, using Moshi's int
 * and string adapters for each value. fromJson matches each key against a fixed options table and
 * stores the value in a local nullable. A bitmask records which of the two optional string fields
 * appeared. When both appeared it calls the constructor directly; otherwise it uses a cached,
 * reflectively found constructor that fills in defaults for the absent ones. toJson writes every
 * field in the same fixed key order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportStockDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReportStockDto>() {
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ReportStockDto").append(')')
  }

  /**
   * The order of these keys defines the index selectName returns. The when branches in fromJson
   * rely on that index, so reordering one without the other sends values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "entity_type",
      "entity_id", "product_id", "product_name", "sku", "quantity")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "entity_type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "product_name")

  /**
   * Cached defaults-aware constructor. Concurrent first calls may each look it up, and later calls
   * reuse whichever write landed.
   */
  @Volatile
  private var constructorRef: Constructor<ReportStockDto>? = null

  override fun fromJson(reader: JsonReader): ReportStockDto {
    var id: Int? = null
    var entity_type: String? = null
    var entity_id: Int? = null
    var product_id: Int? = null
    var product_name: String? = null
    var sku: String? = null
    var quantity: Int? = null
    // All bits start set. Clearing bit 4 or 5 records that product_name or sku was present, even
    // as JSON null, so only fields that are truly absent fall back to defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit null for a non-null field throws through unexpectedNull inside the loop. A
      // required key that never appears is caught only after the loop, by missingProperty.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is consumed as well, including any nested object or array, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> entity_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entity_type",
            "entity_type", reader)
        2 -> entity_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entity_id",
            "entity_id", reader)
        3 -> product_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product_id",
            "product_id", reader)
        4 -> {
          product_name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000_0010.inv()
        }
        5 -> {
          sku = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000_0020.inv()
        }
        6 -> quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
            "quantity", reader)
      }
    }
    reader.endObject()
    // If both optional keys were seen, mask0 is ~0x30, which is 0xffffffcf, and the plain
    // constructor receives every value as read.
    if (mask0 == 0xffff_ffcf.toInt()) {
      @Suppress("UNCHECKED_CAST", "RedundantSuppression") return ReportStockDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        entity_type = entity_type ?: throw Util.missingProperty("entity_type", "entity_type",
            reader),
        entity_id = entity_id ?: throw Util.missingProperty("entity_id", "entity_id", reader),
        product_id = product_id ?: throw Util.missingProperty("product_id", "product_id", reader),
        product_name = product_name,
        sku = sku,
        quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
      )
    } else {
      // This constructor overload takes the seven values plus an int mask and a marker, and a set
      // bit makes that parameter take its declared default. Example: JSON with sku but no
      // product_name gives mask0 0xffffffdf, so bit 4 stays set and product_name is defaulted.
      val localConstructor: Constructor<ReportStockDto> = this.constructorRef ?:
          ReportStockDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          entity_type ?: throw Util.missingProperty("entity_type", "entity_type", reader),
          entity_id ?: throw Util.missingProperty("entity_id", "entity_id", reader),
          product_id ?: throw Util.missingProperty("product_id", "product_id", reader),
          product_name,
          sku,
          quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
          mask0,
          null
      )
    }
  }

  /**
   * Writes all seven keys in options order. product_name and sku go through the nullable adapter,
   * so a null value is passed to the writer as null.
   */
  override fun toJson(writer: JsonWriter, value_: ReportStockDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("entity_type")
    stringAdapter.toJson(writer, value_.entity_type)
    writer.name("entity_id")
    intAdapter.toJson(writer, value_.entity_id)
    writer.name("product_id")
    intAdapter.toJson(writer, value_.product_id)
    writer.name("product_name")
    nullableStringAdapter.toJson(writer, value_.product_name)
    writer.name("sku")
    nullableStringAdapter.toJson(writer, value_.sku)
    writer.name("quantity")
    intAdapter.toJson(writer, value_.quantity)
    writer.endObject()
  }
}
