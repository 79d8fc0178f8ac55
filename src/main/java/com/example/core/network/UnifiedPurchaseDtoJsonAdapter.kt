/*
 * Converts UnifiedPurchaseDto to and from a JSON object field by field. fromJson matches each key
 * against the options table and hands the value to a type-specific delegate adapter, obtained once
 * from Moshi at construction. It gathers the results in local variables and only then builds the
 * DTO. toJson writes every property back under the same key names. The order of names in options
 * must match the when branch indices, or values land in the wrong field.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UnifiedPurchaseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UnifiedPurchaseDto>() {
  /**
   * The position of each name here is the number selectName returns, so 0 is id and 13 is
   * created_by.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "supplier_id",
      "warehouse_id", "user_id", "invoice_no", "total_amount", "paid_amount", "balance",
      "payment_method", "purchase_status", "created_at", "supplier_name", "warehouse_name",
      "created_by")

  /**
   * Int::class.java asks for the primitive int adapter for the one non-null property. The adapters
   * below use javaObjectType to get boxed types that can hold JSON null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "supplier_id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "invoice_no")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "total_amount")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("UnifiedPurchaseDto").append(')')
  }

  override fun fromJson(reader: JsonReader): UnifiedPurchaseDto {
    // The locals are nullable even for id, so a missing key can still be detected after the loop.
    // If a key is repeated, the last value wins.
    var id: Int? = null
    var supplier_id: Int? = null
    var warehouse_id: Int? = null
    var user_id: Int? = null
    var invoice_no: String? = null
    var total_amount: Double? = null
    var paid_amount: Double? = null
    var balance: Double? = null
    var payment_method: String? = null
    var purchase_status: String? = null
    var created_at: String? = null
    var supplier_name: String? = null
    var warehouse_name: String? = null
    var created_by: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown name yields -1. Both the name and its whole value, nested objects or arrays
          // included, are consumed so the loop stays aligned on the next key.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null for id fails here with unexpectedNull, while a missing id key fails
        // later with missingProperty. For the nullable fields, an absent key and a JSON null both
        // end up as null.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> supplier_id = nullableIntAdapter.fromJson(reader)
        2 -> warehouse_id = nullableIntAdapter.fromJson(reader)
        3 -> user_id = nullableIntAdapter.fromJson(reader)
        4 -> invoice_no = nullableStringAdapter.fromJson(reader)
        5 -> total_amount = nullableDoubleAdapter.fromJson(reader)
        6 -> paid_amount = nullableDoubleAdapter.fromJson(reader)
        7 -> balance = nullableDoubleAdapter.fromJson(reader)
        8 -> payment_method = nullableStringAdapter.fromJson(reader)
        9 -> purchase_status = nullableStringAdapter.fromJson(reader)
        10 -> created_at = nullableStringAdapter.fromJson(reader)
        11 -> supplier_name = nullableStringAdapter.fromJson(reader)
        12 -> warehouse_name = nullableStringAdapter.fromJson(reader)
        13 -> created_by = nullableStringAdapter.fromJson(reader)
        else -> Unit
      }
    }
    reader.endObject()
    return UnifiedPurchaseDto(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      supplier_id = supplier_id,
      warehouse_id = warehouse_id,
      user_id = user_id,
      invoice_no = invoice_no,
      total_amount = total_amount,
      paid_amount = paid_amount,
      balance = balance,
      payment_method = payment_method,
      purchase_status = purchase_status,
      created_at = created_at,
      supplier_name = supplier_name,
      warehouse_name = warehouse_name,
      created_by = created_by,
    )
  }

  override fun toJson(writer: JsonWriter, value: UnifiedPurchaseDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in declaration order. Null properties go to the nullable adapters, and the
    // writer's serializeNulls setting decides whether they appear as null or are dropped.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("supplier_id")
    nullableIntAdapter.toJson(writer, value.supplier_id)
    writer.name("warehouse_id")
    nullableIntAdapter.toJson(writer, value.warehouse_id)
    writer.name("user_id")
    nullableIntAdapter.toJson(writer, value.user_id)
    writer.name("invoice_no")
    nullableStringAdapter.toJson(writer, value.invoice_no)
    writer.name("total_amount")
    nullableDoubleAdapter.toJson(writer, value.total_amount)
    writer.name("paid_amount")
    nullableDoubleAdapter.toJson(writer, value.paid_amount)
    writer.name("balance")
    nullableDoubleAdapter.toJson(writer, value.balance)
    writer.name("payment_method")
    nullableStringAdapter.toJson(writer, value.payment_method)
    writer.name("purchase_status")
    nullableStringAdapter.toJson(writer, value.purchase_status)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value.created_at)
    writer.name("supplier_name")
    nullableStringAdapter.toJson(writer, value.supplier_name)
    writer.name("warehouse_name")
    nullableStringAdapter.toJson(writer, value.warehouse_name)
    writer.name("created_by")
    nullableStringAdapter.toJson(writer, value.created_by)
    writer.endObject()
  }
}
