/*
 * Converts ReportSummary to and from a JSON object of five numeric keys, all read and written
 * through one Moshi double adapter. fromJson clears one mask bit for each key it reads. If all
 * five keys appear it builds the object directly. Otherwise a cached reflective constructor uses
 * the mask to default the missing amounts to 0.0. toJson always writes all five keys.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportSummaryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReportSummary>() {
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ReportSummary").append(')')
  }

  /**
   * The index order of these names matches both the when branches in fromJson and mask bits 0
   * through 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("total_sales",
      "total_purchases", "total_profit", "tax", "net_income")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "total_sales")

  @Volatile
  private var constructorRef: Constructor<ReportSummary>? = null

  override fun fromJson(reader: JsonReader): ReportSummary {
    // Each local starts at 0.0 and is only ever replaced by a non-null value. That is why the !!
    // operators in the direct constructor path cannot fail.
    var total_sales: Double? = 0.0
    var total_purchases: Double? = 0.0
    var total_profit: Double? = 0.0
    var tax: Double? = 0.0
    var net_income: Double? = 0.0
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
          // A JSON null for any amount throws here rather than falling back to 0.0.
          total_sales = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_sales",
              "total_sales", reader)
          mask0 = mask0 and 0x0000_0001.inv()
        }
        1 -> {
          total_purchases = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("total_purchases", "total_purchases", reader)
          mask0 = mask0 and 0x0000_0002.inv()
        }
        2 -> {
          total_profit = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("total_profit", "total_profit", reader)
          mask0 = mask0 and 0x0000_0004.inv()
        }
        3 -> {
          tax = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tax", "tax", reader)
          mask0 = mask0 and 0x0000_0008.inv()
        }
        4 -> {
          net_income = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("net_income",
              "net_income", reader)
          mask0 = mask0 and 0x0000_0010.inv()
        }
      }
    }
    reader.endObject()
    // Clearing all five bits from -1 leaves 0xffffffe0, the only case that needs no defaults.
    if (mask0 == 0xffff_ffe0.toInt()) {
      return ReportSummary(
        total_sales = total_sales!!,
        total_purchases = total_purchases!!,
        total_profit = total_profit!!,
        tax = tax!!,
        net_income = net_income!!,
      )
    } else {
      // Example: {"tax":1.5} clears only bit 3, so mask0 is 0xfffffff7. The constructor keeps tax
      // at 1.5 and defaults the other four to 0.0, the same value their placeholders already hold.
      val localConstructor: Constructor<ReportSummary> = this.constructorRef ?:
          ReportSummary::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          total_sales,
          total_purchases,
          total_profit,
          tax,
          net_income,
          mask0,
          null
      )
    }
  }

  /**
   * The output key order follows the options table, so a read-then-write round trip keeps the
   * field names unchanged.
   */
  override fun toJson(writer: JsonWriter, value_: ReportSummary?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total_sales")
    doubleAdapter.toJson(writer, value_.total_sales)
    writer.name("total_purchases")
    doubleAdapter.toJson(writer, value_.total_purchases)
    writer.name("total_profit")
    doubleAdapter.toJson(writer, value_.total_profit)
    writer.name("tax")
    doubleAdapter.toJson(writer, value_.tax)
    writer.name("net_income")
    doubleAdapter.toJson(writer, value_.net_income)
    writer.endObject()
  }
}
