/*
 * Converts EntitiesSummaryInfo to and from a JSON object whose four integer keys are all optional.
 * fromJson records in a bit mask which keys appeared. If all four were read, it calls the plain
 * constructor; otherwise it uses a cached reflective constructor that takes the mask, so the
 * class's own defaults fill the rest. toJson always writes all four keys.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EntitiesSummaryInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EntitiesSummaryInfo>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("warehouses", "distributors", "outlets", "customers")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "warehouses")

  /**
   * Caches the mask-taking constructor, looked up on the first read that lacks a key. It is
   * volatile so other threads see it once stored.
   */
  @Volatile
  private var constructorRef: Constructor<EntitiesSummaryInfo>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("EntitiesSummaryInfo").append(')') }

  override fun fromJson(reader: JsonReader): EntitiesSummaryInfo {
    var warehouses: Int? = 0
    var distributors: Int? = 0
    var outlets: Int? = 0
    var customers: Int? = 0
    // All bits set means every field still needs its default. Reading a key clears its own bit,
    // from bit 0 for warehouses through bit 3 for customers.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          warehouses = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("warehouses",
              "warehouses", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          distributors = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distributors",
              "distributors", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          outlets = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outlets", "outlets",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          customers = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customers",
              "customers", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the low four bits cleared means all keys were present, so no defaults are needed and
    // reflection is skipped.
    if (mask0 == 0xfffffff0.toInt()) {
      return EntitiesSummaryInfo(
          warehouses = warehouses!!,
          distributors = distributors!!,
          outlets = outlets!!,
          customers = customers!!
      )
    }
    // Parameters are the four ints, then the mask and the marker argument. Kotlin applies a
    // property's default wherever its mask bit is still set.
    val localConstructor: Constructor<EntitiesSummaryInfo> = this.constructorRef ?:
        EntitiesSummaryInfo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    // Example: reading only "outlets" gives mask 0xfffffffb. Warehouses, distributors and
    // customers then take their defaults of 0, while outlets keeps the parsed value.
    return localConstructor.newInstance(
        warehouses,
        distributors,
        outlets,
        customers,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: EntitiesSummaryInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("warehouses")
    intAdapter.toJson(writer, value_.warehouses)
    writer.name("distributors")
    intAdapter.toJson(writer, value_.distributors)
    writer.name("outlets")
    intAdapter.toJson(writer, value_.outlets)
    writer.name("customers")
    intAdapter.toJson(writer, value_.customers)
    writer.endObject()
  }
}
