/*
 * Converts FinanceSummaryInfo to and from a JSON object with the keys total_expenses, total_debt
 * and net_income, each read and written through one shared Double adapter. fromJson records in the
 * bitmask mask0 which keys it saw. When all three were present it calls the constructor directly;
 * otherwise it uses the defaults constructor, found once by reflection and cached in
 * constructorRef. toJson always writes all three keys in the same order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FinanceSummaryInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FinanceSummaryInfo>() {
  /**
   * selectName returns a key's position in this list, so the when branches 0, 1 and 2 in fromJson
   * must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("total_expenses", "total_debt",
      "net_income")

  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "total_expenses")

  @Volatile
  private var constructorRef: Constructor<FinanceSummaryInfo>? = null

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FinanceSummaryInfo").append(')') }

  public override fun fromJson(reader: JsonReader): FinanceSummaryInfo {
    var total_expenses: Double? = 0.0
    var total_debt: Double? = 0.0
    var net_income: Double? = 0.0
    // Starts with every bit set. Bit 0, 1 or 2 is cleared when total_expenses, total_debt or
    // net_income is read, and a repeated key clears the same bit again while its last value wins.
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
          // An explicit JSON null fails here instead of falling back to the default.
          total_expenses = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("total_expenses", "total_expenses", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          total_debt = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_debt",
              "total_debt", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          net_income = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("net_income",
              "net_income", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        else -> {}
      }
    }
    reader.endObject()
    // 0xfffffff8 has the three low bits cleared, which means every key appeared.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FinanceSummaryInfo(
        total_expenses = total_expenses!!,
        total_debt = total_debt!!,
        net_income = net_income!!
      )
    }

    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<FinanceSummaryInfo> = this.constructorRef ?:
        FinanceSummaryInfo::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
        Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // For example, a body with only total_debt leaves mask0 at 0xfffffffd, so bits 0 and 2 stay
    // set and total_expenses and net_income take their defaults.
    return localConstructor.newInstance(
      total_expenses,
      total_debt,
      net_income,
      mask0,
      null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FinanceSummaryInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("total_expenses")
    doubleAdapter.toJson(writer, value_.total_expenses)
    writer.name("total_debt")
    doubleAdapter.toJson(writer, value_.total_debt)
    writer.name("net_income")
    doubleAdapter.toJson(writer, value_.net_income)
    writer.endObject()
  }
}
