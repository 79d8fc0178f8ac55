/*
 * Maps PaymentLogDto to and from a six-key JSON object, sharing one adapter per value type across
 * fields. fromJson matches each key by index against options and holds each value in a nullable
 * local. It builds the DTO only once endObject has consumed the closing brace. toJson writes all
 * six keys in declaration order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PaymentLogDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PaymentLogDto>() {
  /**
   * Indexes 0 to 5 here pair with the when cases in fromJson, so the two lists must change
   * together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "sale_id", "invoice_no",
      "payment_amount", "payment_method", "created_at")

  /**
   * Shared by id and sale_id, since both are plain Int values with no qualifier annotations.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * One String adapter reads invoice_no, payment_method and created_at alike; the field name
   * passed here does not limit it to invoice_no.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "invoice_no")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "payment_amount")

  public override fun toString(): String = "GeneratedJsonAdapter(PaymentLogDto)"

  public override fun fromJson(reader: JsonReader): PaymentLogDto {
    var id: Int? = null
    var saleId: Int? = null
    var invoiceNo: String? = null
    var paymentAmount: Double? = null
    var paymentMethod: String? = null
    var createdAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For {"sale_id":7,"id":1,"note":"x"} this returns 1, then 0, then -1 for note; note is
      // skipped along with its value, so the reader lands on the next key.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          saleId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sale_id", "sale_id",
              reader)
        }
        2 -> {
          invoiceNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("invoice_no",
              "invoice_no", reader)
        }
        3 -> {
          paymentAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment_amount",
              "payment_amount", reader)
        }
        4 -> {
          paymentMethod = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment_method",
              "payment_method", reader)
        }
        5 -> {
          createdAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at",
              "created_at", reader)
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in this order, so an object that lacks both sale_id and created_at
    // reports sale_id.
    return PaymentLogDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        sale_id = saleId ?: throw Util.missingProperty("sale_id", "sale_id", reader),
        invoice_no = invoiceNo ?: throw Util.missingProperty("invoice_no", "invoice_no", reader),
        payment_amount = paymentAmount ?:
            throw Util.missingProperty("payment_amount", "payment_amount", reader),
        payment_method = paymentMethod ?:
            throw Util.missingProperty("payment_method", "payment_method", reader),
        created_at = createdAt ?: throw Util.missingProperty("created_at", "created_at", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PaymentLogDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("sale_id")
    intAdapter.toJson(writer, value_.sale_id)
    writer.name("invoice_no")
    stringAdapter.toJson(writer, value_.invoice_no)
    writer.name("payment_amount")
    doubleAdapter.toJson(writer, value_.payment_amount)
    writer.name("payment_method")
    stringAdapter.toJson(writer, value_.payment_method)
    writer.name("created_at")
    // created_at is written back as exactly the string that was read, with no date formatting.
    stringAdapter.toJson(writer, value_.created_at)
    writer.endObject()
  }
}
