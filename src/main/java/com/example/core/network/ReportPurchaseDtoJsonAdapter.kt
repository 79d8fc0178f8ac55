/*
 * Converts between JSON objects and ReportPurchaseDto, reading and writing eleven snake_case keys.
 * Reading matches each name against a fixed option table, hands each value to an Int, Double or
 * nullable String adapter, and skips unknown keys. A bitmask records which of total, paid and
 * balance were seen. When all three were seen, the constructor is called directly; otherwise a
 * reflective constructor that takes the mask lets the class apply its own defaults. Writing emits
 * the same keys in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportPurchaseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReportPurchaseDto>() {
  /**
   * The position of each name here is the value selectName returns, so any reordering must be
   * matched by the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "invoice_no", "supplier",
      "warehouse", "total", "paid", "balance", "payment_method", "status", "created_by", "date")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "invoice_no")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "total")

  @Volatile
  private var constructorRef: Constructor<ReportPurchaseDto>? = null

  override fun fromJson(reader: JsonReader): ReportPurchaseDto {
    var id: Int? = null
    var invoice_no: String? = null
    var supplier: String? = null
    var warehouse: String? = null
    // The three doubles start at 0.0 rather than null because the reflective path passes them into
    // primitive double slots. An unset one is ignored there because its mask bit stays set.
    var total: Double? = 0.0
    var paid: Double? = 0.0
    var balance: Double? = 0.0
    var payment_method: String? = null
    var status: String? = null
    var created_by: String? = null
    var date: String? = null
    // All 32 bits start set, one bit per constructor parameter position, and only bits 4, 5 and 6
    // (total, paid, balance) are ever cleared.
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
          // id has no default, so an explicit JSON null fails here and an absent key fails later
          // with missingProperty.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          // Nullable strings accept JSON null and leave the mask alone, so an absent key simply
          // passes null to the constructor.
          invoice_no = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          supplier = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          warehouse = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          total = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
          // Clearing bit 4 marks total as supplied, so the constructor keeps the read value
          // instead of its default.
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          paid = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paid", "paid", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          balance = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balance",
              "balance", reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          payment_method = nullableStringAdapter.fromJson(reader)
        }
        8 -> {
          status = nullableStringAdapter.fromJson(reader)
        }
        9 -> {
          created_by = nullableStringAdapter.fromJson(reader)
        }
        10 -> {
          date = nullableStringAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // 0xffffff8f is all bits except 0x70, so it is reached only when total, paid and balance were
    // all read. For example, JSON with only total leaves 0xffffffef, which sends paid and balance
    // through the reflective branch.
    if (mask0 == 0xffffff8f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ReportPurchaseDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        invoice_no = invoice_no,
        supplier = supplier,
        warehouse = warehouse,
        total = total!!,
        paid = paid!!,
        balance = balance!!,
        payment_method = payment_method,
        status = status,
        created_by = created_by,
        date = date
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ReportPurchaseDto> =
          this.constructorRef ?:
          ReportPurchaseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing mask tells the constructor which parameters to fill with defaults, and the
      // null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          invoice_no,
          supplier,
          warehouse,
          total,
          paid,
          balance,
          payment_method,
          status,
          created_by,
          date,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ReportPurchaseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("invoice_no")
    nullableStringAdapter.toJson(writer, value_.invoice_no)
    writer.name("supplier")
    nullableStringAdapter.toJson(writer, value_.supplier)
    writer.name("warehouse")
    nullableStringAdapter.toJson(writer, value_.warehouse)
    writer.name("total")
    doubleAdapter.toJson(writer, value_.total)
    writer.name("paid")
    doubleAdapter.toJson(writer, value_.paid)
    writer.name("balance")
    doubleAdapter.toJson(writer, value_.balance)
    writer.name("payment_method")
    nullableStringAdapter.toJson(writer, value_.payment_method)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("created_by")
    nullableStringAdapter.toJson(writer, value_.created_by)
    writer.name("date")
    nullableStringAdapter.toJson(writer, value_.date)
    writer.endObject()
  }

  /**
   * Capacity 39 is the exact length of the resulting text: 21 for the prefix, 17 for the class
   * name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ReportPurchaseDto").append(')') }
}
