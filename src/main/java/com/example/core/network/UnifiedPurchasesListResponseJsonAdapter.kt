/*
 * Reads and writes UnifiedPurchasesListResponse, delegating each element to the UnifiedPurchaseDto
 * adapter through a List-parameterized adapter. fromJson records in a bit mask which properties
 * were seen. It uses the plain constructor when all are present, and otherwise a reflective
 * constructor that applies defaults.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class UnifiedPurchasesListResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UnifiedPurchasesListResponse>() {
  /**
   * Caches the constructor found by reflection. Volatile makes the cached value visible across
   * threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<UnifiedPurchasesListResponse>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("purchases")

  private val listOfUnifiedPurchaseDtoAdapter: JsonAdapter<List<UnifiedPurchaseDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UnifiedPurchaseDto::class.java),
      emptySet(), "purchases")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("UnifiedPurchasesListResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): UnifiedPurchasesListResponse {
    var purchases: List<UnifiedPurchaseDto>? = null
    // All bits start set, and bit 0 is cleared when purchases is read, so a bit still set means
    // that parameter needs its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          purchases = listOfUnifiedPurchaseDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("purchases", "purchases", reader)
          mask0 = mask0 and 0x1.inv()
        }
        else -> Unit
      }
    }
    reader.endObject()
    // When purchases was read, mask0 is -1 with bit 0 cleared, which equals 0xfffffffe, so the
    // ordinary constructor is used.
    if (mask0 == 0xfffffffe.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return UnifiedPurchasesListResponse(
        purchases = purchases as List<UnifiedPurchaseDto>,
      )
    } else {
      // Missing fields fall back to the defaults through the synthetic constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UnifiedPurchasesListResponse> =
          this.constructorRef ?:
          (UnifiedPurchasesListResponse::class.java.getDeclaredConstructor(List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
      // Passing mask0 with bit 0 still set, and purchases as null, makes the synthetic constructor
      // substitute emptyList(). The trailing null fills the constructor-marker parameter.
      return localConstructor.newInstance(
        purchases,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: UnifiedPurchasesListResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("purchases")
    listOfUnifiedPurchaseDtoAdapter.toJson(writer, value.purchases)
    writer.endObject()
  }
}
