/*
 * Reads and writes SupplyLogDto as a JSON object, using one Moshi adapter per field type. fromJson
 * stores each value in a local and clears a bit in a mask for every optional key it sees. If all
 * five optional keys appeared, it calls the constructor directly. Otherwise it uses Kotlin's
 * default-argument constructor, which it looks up by reflection once and caches, and passes the
 * mask so that absent fields get their default of null. toJson passes the seven fields to their
 * adapters in declaration order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class SupplyLogDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SupplyLogDto>() {

  /**
   * Position in this list is the index selectName returns, matching the when branches 0 to 6; -1
   * means an unlisted key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "product_name",
      "supplied_quantity",
      "supplied_amount",
      "access_code",
      "supplied_by",
      "created_at"
  )
  
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
  /**
   * Shared by product_name, access_code and supplied_by, which may all decode to null without
   * error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "product_name")
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "supplied_quantity")
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "supplied_amount")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "created_at")

  override fun toString(): String = "GeneratedJsonAdapter(SupplyLogDto)"

  /**
   * Volatile so that a constructor cached by one thread is seen by the others; a race at worst
   * repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SupplyLogDto>? = null

  override fun fromJson(reader: JsonReader): SupplyLogDto {
    var id: Int? = null
    var product_name: String? = null
    var supplied_quantity: Int? = null
    var supplied_amount: Double? = null
    var access_code: String? = null
    var supplied_by: String? = null
    var created_at: String? = null
    // Each bit cleared here marks a defaulted parameter that was present in the JSON
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          product_name = nullableStringAdapter.fromJson(reader)
          // Clears bit 1 (0x2), which matches the parameter position of product_name; id at
          // position 0 has no default, so bit 0 is never cleared.
          mask0 = mask0 and (0x00000002.inv())
        }
        2 -> {
          supplied_quantity = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000004.inv())
        }
        3 -> {
          supplied_amount = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000008.inv())
        }
        4 -> {
          access_code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000010.inv())
        }
        5 -> {
          supplied_by = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000020.inv())
        }
        6 -> {
          // Required like id: a null value throws here, but an absent key is only caught when the
          // object is built.
          created_at = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at", "created_at", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // All defaulted parameters were present, so the primary constructor can be used directly
    if (mask0 == 0b00111110.inv()) {
      // Example: if all five optional keys appear, bits 1 to 5 are cleared from -1, giving
      // 0b00111110.inv(), so this direct call runs.
      return SupplyLogDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          product_name = product_name,
          supplied_quantity = supplied_quantity,
          supplied_amount = supplied_amount,
          access_code = access_code,
          supplied_by = supplied_by,
          created_at = created_at ?: throw Util.missingProperty("created_at", "created_at", reader)
      )
    }

    // Reads the volatile field once into a local so that the null check and the later use see the
    // same value.
    var localConstructor = constructorRef
    if (localConstructor == null) {
      // The seven property types come first, then an Int mask and the marker type; this list must
      // match SupplyLogDto's constructor exactly, or getDeclaredConstructor throws
      // NoSuchMethodException.
      localConstructor = SupplyLogDto::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType,
          String::class.java, // product_name
          Int::class.javaObjectType, // supplied_quantity
          Double::class.javaObjectType, // supplied_amount
          String::class.java, // access_code
          String::class.java, // supplied_by
          String::class.java, // created_at
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      )
      constructorRef = localConstructor
    }

    // Example: JSON with only id and created_at leaves mask0 at -1, so every optional parameter
    // takes its default null; the trailing null fills the marker slot.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        product_name,
        supplied_quantity,
        supplied_amount,
        access_code,
        supplied_by,
        created_at ?: throw Util.missingProperty("created_at", "created_at", reader),
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: SupplyLogDto?) {
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("product_name")
    nullableStringAdapter.toJson(writer, value.product_name)
    writer.name("supplied_quantity")
    nullableIntAdapter.toJson(writer, value.supplied_quantity)
    writer.name("supplied_amount")
    nullableDoubleAdapter.toJson(writer, value.supplied_amount)
    writer.name("access_code")
    nullableStringAdapter.toJson(writer, value.access_code)
    writer.name("supplied_by")
    nullableStringAdapter.toJson(writer, value.supplied_by)
    writer.name("created_at")
    stringAdapter.toJson(writer, value.created_at)
    writer.endObject()
  }
}
