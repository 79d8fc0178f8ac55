/*
 * Reads and writes PayDebtRequest as a JSON object with debt_id, payment_amount and
 * payment_method. Each value is handled by a Moshi adapter for its type, fetched once in the
 * constructor. fromJson collects the three values into nullable locals in any key order and builds
 * the request only after the object closes. toJson writes the values back in declaration order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PayDebtRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PayDebtRequest>() {
  /**
   * The position in this list is the index that selectName returns, so reordering it means
   * renumbering the when cases in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("debt_id", "payment_amount",
      "payment_method")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "debt_id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "payment_amount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "payment_method")

  public override fun toString(): String = "GeneratedJsonAdapter(PayDebtRequest)"

  public override fun fromJson(reader: JsonReader): PayDebtRequest {
    var debtId: Int? = null
    var paymentAmount: Double? = null
    var paymentMethod: String? = null
    reader.beginObject()
    // An explicit JSON null for a known key fails at once, before the rest of the object is read;
    // a missing key fails only after the whole object is read.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          debtId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("debt_id", "debt_id",
              reader)
        }
        1 -> {
          paymentAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment_amount",
              "payment_amount", reader)
        }
        2 -> {
          paymentMethod = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment_method",
              "payment_method", reader)
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Each absent key throws a missing-property error; for {"debt_id":5,"payment_method":"cash"}
    // the error names payment_amount.
    return PayDebtRequest(
        debt_id = debtId ?: throw Util.missingProperty("debt_id", "debt_id", reader),
        payment_amount = paymentAmount ?:
            throw Util.missingProperty("payment_amount", "payment_amount", reader),
        payment_method = paymentMethod ?:
            throw Util.missingProperty("payment_method", "payment_method", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PayDebtRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("debt_id")
    intAdapter.toJson(writer, value_.debt_id)
    writer.name("payment_amount")
    doubleAdapter.toJson(writer, value_.payment_amount)
    writer.name("payment_method")
    stringAdapter.toJson(writer, value_.payment_method)
    writer.endObject()
  }
}
