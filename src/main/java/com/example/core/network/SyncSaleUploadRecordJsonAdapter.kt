/*
 * Converts SyncSaleUploadRecord to and from JSON with Moshi, reusing one adapter per field type.
 * Reading matches each name against a fixed option table and collects values into nullable locals.
 * It then calls the primary constructor or, when either defaulted field was absent, the Kotlin
 * constructor that fills in defaults, found once by reflection and cached. Writing emits every
 * property under its own name. Missing required fields and explicit nulls in non-null fields both
 * raise errors naming the property.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SyncSaleUploadRecordJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SyncSaleUploadRecord>() {
  /**
   * The order here fixes the indexes selectName returns, so the when branches in fromJson must
   * keep the same numbering; -1 means an unrecognised name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("local_id", "invoice_no",
      "customer_type", "walk_in_customer_name", "walk_in_customer_phone", "warehouse_id",
      "distributor_id", "outlet_id", "customer_id", "payment_method", "paid_amount", "items",
      "entity_type", "entity_id")

  /**
   * Shared by every required Int property, which here is only local_id.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "local_id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "invoice_no")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customer_type")

  /**
   * Boxed Int type, so the four ids and entity_id can carry JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "warehouse_id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "paid_amount")

  /**
   * Built from a parameterized List type so each element goes through the item record's own
   * adapter.
   */
  private val listOfSyncSaleItemUploadRecordAdapter:
      JsonAdapter<List<SyncSaleItemUploadRecord>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SyncSaleItemUploadRecord::class.java), emptySet(), "items")

  /**
   * Looked up lazily on the first read that needs defaults and volatile so other threads see the
   * cached value; concurrent first reads at worst each look it up and store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<SyncSaleUploadRecord>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SyncSaleUploadRecord").append(')') 
  }

  override fun fromJson(reader: JsonReader): SyncSaleUploadRecord {
    var local_id: Int? = null
    var invoice_no: String? = null
    var customer_type: String? = null
    var walk_in_customer_name: String? = null
    var walk_in_customer_phone: String? = null
    var warehouse_id: Int? = null
    var distributor_id: Int? = null
    var outlet_id: Int? = null
    var customer_id: Int? = null
    var payment_method: String? = null
    var paid_amount: Double? = null
    var items: List<SyncSaleItemUploadRecord>? = null
    var entity_type: String? = null
    var entity_id: Int? = null
    // Bit 12 stands for entity_type and bit 13 for entity_id; starting from all ones, a bit stays
    // set while that property should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a non-null property fails at once with unexpectedNull, before
        // the rest of the object is read.
        0 -> local_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("local_id",
            "local_id", reader)
        1 -> invoice_no = nullableStringAdapter.fromJson(reader)
        2 -> customer_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "customer_type", "customer_type", reader)
        3 -> walk_in_customer_name = nullableStringAdapter.fromJson(reader)
        4 -> walk_in_customer_phone = nullableStringAdapter.fromJson(reader)
        5 -> warehouse_id = nullableIntAdapter.fromJson(reader)
        6 -> distributor_id = nullableIntAdapter.fromJson(reader)
        7 -> outlet_id = nullableIntAdapter.fromJson(reader)
        8 -> customer_id = nullableIntAdapter.fromJson(reader)
        9 -> payment_method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "payment_method", "payment_method", reader)
        10 -> paid_amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paid_amount",
            "paid_amount", reader)
        11 -> items = listOfSyncSaleItemUploadRecordAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("items", "items", reader)
        12 -> {
          // Even a JSON null here counts as present, so the bit is cleared and null is passed
          // rather than the default.
          entity_type = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          entity_id = nullableIntAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 0x2000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName then skipValue drops the whole unknown pair so the loop can move on to the
          // next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -12289 is -1 with 0x1000 and 0x2000 cleared (0xFFFFCFFF), meaning both defaulted fields were
    // read and the plain constructor suffices; with only entity_type read the mask is -4097 and
    // the else branch runs.
    if (mask0 == -12289) {
      return SyncSaleUploadRecord(
        local_id = local_id ?: throw Util.missingProperty("local_id", "local_id", reader),
        invoice_no = invoice_no,
        customer_type = customer_type ?: throw Util.missingProperty("customer_type",
            "customer_type", reader),
        walk_in_customer_name = walk_in_customer_name,
        walk_in_customer_phone = walk_in_customer_phone,
        warehouse_id = warehouse_id,
        distributor_id = distributor_id,
        outlet_id = outlet_id,
        customer_id = customer_id,
        payment_method = payment_method ?: throw Util.missingProperty("payment_method",
            "payment_method", reader),
        paid_amount = paid_amount ?: throw Util.missingProperty("paid_amount", "paid_amount",
            reader),
        items = items ?: throw Util.missingProperty("items", "items", reader),
        entity_type = entity_type,
        entity_id = entity_id
      )
    } else {
      // The lookup lists all fourteen property types, then the mask as a primitive Int and the
      // marker type, matching the arguments passed below.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SyncSaleUploadRecord> = this.constructorRef ?:
          SyncSaleUploadRecord::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, Double::class.javaPrimitiveType,
          List::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required properties that never appeared raise missingProperty here; set bits in mask0 make
      // the constructor supply defaults for those parameters.
      return localConstructor.newInstance(
          local_id ?: throw Util.missingProperty("local_id", "local_id", reader),
          invoice_no,
          customer_type ?: throw Util.missingProperty("customer_type", "customer_type", reader),
          walk_in_customer_name,
          walk_in_customer_phone,
          warehouse_id,
          distributor_id,
          outlet_id,
          customer_id,
          payment_method ?: throw Util.missingProperty("payment_method", "payment_method", reader),
          paid_amount ?: throw Util.missingProperty("paid_amount", "paid_amount", reader),
          items ?: throw Util.missingProperty("items", "items", reader),
          entity_type,
          entity_id,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SyncSaleUploadRecord?) {
    // Null records are refused; callers that need null must wrap this adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, nullable ones included, in the same order as the options table.
    writer.beginObject()
    writer.name("local_id")
    intAdapter.toJson(writer, value_.local_id)
    writer.name("invoice_no")
    nullableStringAdapter.toJson(writer, value_.invoice_no)
    writer.name("customer_type")
    stringAdapter.toJson(writer, value_.customer_type)
    writer.name("walk_in_customer_name")
    nullableStringAdapter.toJson(writer, value_.walk_in_customer_name)
    writer.name("walk_in_customer_phone")
    nullableStringAdapter.toJson(writer, value_.walk_in_customer_phone)
    writer.name("warehouse_id")
    nullableIntAdapter.toJson(writer, value_.warehouse_id)
    writer.name("distributor_id")
    nullableIntAdapter.toJson(writer, value_.distributor_id)
    writer.name("outlet_id")
    nullableIntAdapter.toJson(writer, value_.outlet_id)
    writer.name("customer_id")
    nullableIntAdapter.toJson(writer, value_.customer_id)
    writer.name("payment_method")
    stringAdapter.toJson(writer, value_.payment_method)
    writer.name("paid_amount")
    doubleAdapter.toJson(writer, value_.paid_amount)
    writer.name("items")
    listOfSyncSaleItemUploadRecordAdapter.toJson(writer, value_.items)
    writer.name("entity_type")
    nullableStringAdapter.toJson(writer, value_.entity_type)
    writer.name("entity_id")
    nullableIntAdapter.toJson(writer, value_.entity_id)
    writer.endObject()
  }
}
