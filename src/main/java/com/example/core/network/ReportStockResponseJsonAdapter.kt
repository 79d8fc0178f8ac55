/*
 * Converts ReportStockResponse to and from a JSON object with the keys total and stocks, reading
 * each stock through the ReportStockDto list adapter obtained from Moshi. fromJson clears one mask
 * bit for each key present. With both keys it calls the constructor directly. Otherwise a cached
 * reflective constructor applies the class defaults of 0 and an empty list to whichever key was
 * missing.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportStockResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReportStockResponse>() {
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ReportStockResponse").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("total", "stocks")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "total")

  private val listOfReportStockDtoAdapter: JsonAdapter<List<ReportStockDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ReportStockDto::class.java),
      emptySet(), "stocks")

  @Volatile
  private var constructorRef: Constructor<ReportStockResponse>? = null

  override fun fromJson(reader: JsonReader): ReportStockResponse {
    // Starting total at 0 and stocks at null is only a placeholder. When a key is absent its mask
    // bit stays set, and the constructor ignores the placeholder value.
    var total: Int? = 0
    var stocks: List<ReportStockDto>? = null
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
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
          mask0 = mask0 and 0x0000_0001.inv()
        }
        1 -> {
          // An explicit JSON null list throws instead of defaulting; only an absent key falls back
          // to the empty list.
          stocks = listOfReportStockDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("stocks", "stocks", reader)
          mask0 = mask0 and 0x0000_0002.inv()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xffff_fffc.toInt()) {
      @Suppress("USELESS_CAST") return ReportStockResponse(
        total = total as Int,
        stocks = stocks as List<ReportStockDto>,
      )
    } else {
      // Example: {"total":3} clears only bit 0, giving mask0 0xfffffffe. Bit 1 stays set, so
      // stocks becomes emptyList() while total keeps its value of 3.
      val localConstructor: Constructor<ReportStockResponse> = this.constructorRef ?:
          ReportStockResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          total,
          stocks,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ReportStockResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("stocks")
    listOfReportStockDtoAdapter.toJson(writer, value_.stocks)
    writer.endObject()
  }
}
