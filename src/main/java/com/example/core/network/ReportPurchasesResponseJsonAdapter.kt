/*
 * Converts between JSON and ReportPurchasesResponse, reading the purchases array through a list
 * adapter that Moshi supplies for ReportPurchaseDto elements. fromJson clears mask bit 0 when
 * count is read and bit 1 when purchases is read. With both present it calls the constructor
 * directly; otherwise it uses the cached reflective constructor so that absent fields take their
 * declared defaults.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportPurchasesResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReportPurchasesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("count", "purchases")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

  /**
   * Built from the parameterized type List<ReportPurchaseDto>, so each array element is read with
   * whatever adapter Moshi holds for ReportPurchaseDto.
   */
  private val listOfReportPurchaseDtoAdapter: JsonAdapter<List<ReportPurchaseDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ReportPurchaseDto::class.java),
      emptySet(), "purchases")

  @Volatile
  private var constructorRef: Constructor<ReportPurchasesResponse>? = null

  override fun fromJson(reader: JsonReader): ReportPurchasesResponse {
    // count starts at 0 so that the primitive int slot of the reflective constructor can take it
    // even when the key was absent.
    var count: Int? = 0
    var purchases: List<ReportPurchaseDto>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit JSON null for purchases fails here instead of falling back to the empty
          // default.
          purchases = listOfReportPurchaseDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchases",
              "purchases", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 were both cleared. A body with only count leaves 0xfffffffe,
    // so purchases gets its emptyList default through the reflective branch.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters are set, invoke the constructor directly
      return ReportPurchasesResponse(
        count = count!!,
        purchases = purchases as List<ReportPurchaseDto>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ReportPurchasesResponse> =
          this.constructorRef ?:
          ReportPurchasesResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          count,
          purchases,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ReportPurchasesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("purchases")
    listOfReportPurchaseDtoAdapter.toJson(writer, value_.purchases)
    writer.endObject()
  }

  /**
   * Capacity 45 matches the resulting text: 21 for the prefix, 23 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ReportPurchasesResponse").append(')') }
}
