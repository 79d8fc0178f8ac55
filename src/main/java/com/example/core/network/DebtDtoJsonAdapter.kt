/*
 * Reads and writes DebtDto as a JSON object with the keys of its fields. id and the three amounts
 * are required: a null fails at once, an absent key after the object is read. The other fields
 * may be null or absent. Unknown keys are skipped.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Built with a Moshi instance, from which it takes one delegate adapter per distinct field type;
 * each delegate is shared by all fields of that type.
 */
public class DebtDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DebtDto>() {
  /**
   * selectName returns a key's position in this list, so the order here must match cases 0 to 9 in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "sale_id", "invoice_no",
      "customer_name", "customer_phone", "total_amount", "paid_amount", "balance", "status",
      "created_at")

  /**
   * Int::class.java is the primitive int class, used for the non-null id; javaObjectType below is
   * the boxed Integer, whose adapter accepts JSON null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "sale_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "invoice_no")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "total_amount")

  public override fun toString(): String = "GeneratedJsonAdapter(DebtDto)"

  /**
   * Every local starts null, so after the loop null means the key never appeared; a key seen twice
   * keeps its last value.
   */
  public override fun fromJson(reader: JsonReader): DebtDto {
    var id: Int? = null
    var saleId: Int? = null
    var invoiceNo: String? = null
    var customerName: String? = null
    var customerPhone: String? = null
    var totalAmount: Double? = null
    var paidAmount: Double? = null
    var balance: Double? = null
    var status: String? = null
    var createdAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> saleId = nullableIntAdapter.fromJson(reader)
        2 -> invoiceNo = nullableStringAdapter.fromJson(reader)
        3 -> customerName = nullableStringAdapter.fromJson(reader)
        4 -> customerPhone = nullableStringAdapter.fromJson(reader)
        // The amounts are Double, so a JSON integer such as 150 reads as 150.0.
        5 -> totalAmount = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("total_amount", "total_amount", reader)
        6 -> paidAmount = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("paid_amount", "paid_amount", reader)
        7 -> balance = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("balance", "balance", reader)
        8 -> status = nullableStringAdapter.fromJson(reader)
        9 -> createdAt = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName discards the unmatched key and skipValue the whole value after it, nested
          // objects and arrays included, so extra server fields do not break parsing.
          reader.skipValue()
        }
      }
    }
    // The object is closed first and only then are the required fields checked, so a missing key
    // is reported after the whole object has been consumed.
    reader.endObject()
    return DebtDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        sale_id = saleId,
        invoice_no = invoiceNo,
        customer_name = customerName,
        customer_phone = customerPhone,
        total_amount = totalAmount ?: throw Util.missingProperty("total_amount", "total_amount", reader),
        paid_amount = paidAmount ?: throw Util.missingProperty("paid_amount", "paid_amount", reader),
        balance = balance ?: throw Util.missingProperty("balance", "balance", reader),
        status = status,
        created_at = createdAt
    )
  }

  /**
   * Writes every field in declaration order, the nullable ones through their null-accepting
   * delegates; the writer's serializeNulls setting decides whether a null field appears as null or
   * is dropped.
   */
  public override fun toJson(writer: JsonWriter, value_: DebtDto?) {
    if (value_ == null) {
      // A null DebtDto itself is refused; wrapping the adapter with nullSafe() writes a JSON null
      // instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("sale_id")
    nullableIntAdapter.toJson(writer, value_.sale_id)
    writer.name("invoice_no")
    nullableStringAdapter.toJson(writer, value_.invoice_no)
    writer.name("customer_name")
    nullableStringAdapter.toJson(writer, value_.customer_name)
    writer.name("customer_phone")
    nullableStringAdapter.toJson(writer, value_.customer_phone)
    writer.name("total_amount")
    doubleAdapter.toJson(writer, value_.total_amount)
    writer.name("paid_amount")
    doubleAdapter.toJson(writer, value_.paid_amount)
    writer.name("balance")
    doubleAdapter.toJson(writer, value_.balance)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.created_at)
    writer.endObject()
  }
}
