/*
 * Converts UpdateCustomerNewRequest to and from JSON with Moshi, using each property name as its
 * JSON key. fromJson reads keys in any order into nullable locals and tracks in a bitmask which of
 * the five defaulted fields appeared. It then builds the object either through the primary
 * constructor or through Kotlin's defaults constructor, found by reflection and cached. toJson
 * always writes all eleven fields in declaration order. The three value adapters are taken from
 * the Moshi instance once and shared by every field of their type.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateCustomerNewRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateCustomerNewRequest>() {
  /**
   * Positions in this list are the indexes selectName returns, so the when branches 0 to 10 depend
   * on this order; an unlisted key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "fullname", "phone", "email", "address", "customer_type", "outlet_id", "warehouse_id", "distributor_id", "credit_limit", "status")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "fullname")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "credit_limit")

  /**
   * The defaults constructor is looked up on first use and kept here; volatile so other threads
   * see the cached reference, and a race only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<UpdateCustomerNewRequest>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("UpdateCustomerNewRequest").append(')')
  }
  /**
   * Requires a JSON object. A key given twice keeps its last value. An explicit null for any field
   * throws at once, while an absent required field throws only after the whole object is read.
   */
  override fun fromJson(reader: JsonReader): UpdateCustomerNewRequest {
    var id: Int? = null
    var fullname: String? = null
    var phone: String? = null
    var email: String? = null
    var address: String? = null
    var customerType: String? = null
    // These starting values are only placeholders: when the key is absent its mask bit stays set
    // and the defaults constructor substitutes the data class default, so status ends up 1, not 0.
    var outletId: Int? = 0
    var warehouseId: Int? = 0
    var distributorId: Int? = 0
    var creditLimit: Double? = 0.0
    var status: Int? = 0
    // Starts with every bit set; each defaulted parameter clears the bit at its constructor
    // position (outlet_id bit 6 through status bit 10) once its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // id
            id = intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            // fullname
            fullname = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("fullname", "fullname", reader)
        }
        2 -> {
            // phone
            phone = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("phone", "phone", reader)
        }
        3 -> {
            // email
            email = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("email", "email", reader)
        }
        4 -> {
            // address
            address = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("address", "address", reader)
        }
        5 -> {
            // customer_type
            customerType = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("customer_type", "customer_type", reader)
        }
        6 -> {
            // outlet_id
            outletId = intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("outlet_id", "outlet_id", reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            // warehouse_id
            warehouseId = intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("warehouse_id", "warehouse_id", reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
            // distributor_id
            distributorId = intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("distributor_id", "distributor_id", reader)
            mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
            // credit_limit
            creditLimit = doubleAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("credit_limit", "credit_limit", reader)
            mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
            // status
            status = intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("status", "status", reader)
            mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well leaves the reader at the next name, so unknown keys never
          // fail the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff83f is -1 with bits 6 to 10 cleared, so this matches only when all five defaulted
    // keys were present. Example: if the JSON has only outlet_id and status among them, mask0 is
    // 0xfffffbbf, the check fails, and the reflective path runs with bits 7, 8 and 9 still set.
    if (mask0 == 0xfffff83f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UpdateCustomerNewRequest(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        fullname = fullname ?: throw Util.missingProperty("fullname", "fullname", reader),
        phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
        email = email ?: throw Util.missingProperty("email", "email", reader),
        address = address ?: throw Util.missingProperty("address", "address", reader),
        customer_type = customerType ?: throw Util.missingProperty("customer_type", "customer_type", reader),
        outlet_id = outletId ?: throw Util.missingProperty("outlet_id", "outlet_id", reader),
        warehouse_id = warehouseId ?: throw Util.missingProperty("warehouse_id", "warehouse_id",
            reader),
        distributor_id = distributorId ?: throw Util.missingProperty("distributor_id",
            "distributor_id", reader),
        credit_limit = creditLimit ?: throw Util.missingProperty("credit_limit", "credit_limit",
            reader),
        status = status ?: throw Util.missingProperty("status", "status", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UpdateCustomerNewRequest> = this.constructorRef ?:
          UpdateCustomerNewRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameter order, then mask0, whose set bits make the
      // constructor ignore the passed placeholder and use the default, then the null marker that
      // completes the signature. Required fields are still checked here.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          fullname ?: throw Util.missingProperty("fullname", "fullname", reader),
          phone ?: throw Util.missingProperty("phone", "phone", reader),
          email ?: throw Util.missingProperty("email", "email", reader),
          address ?: throw Util.missingProperty("address", "address", reader),
          customerType ?: throw Util.missingProperty("customer_type", "customer_type", reader),
          outletId,
          warehouseId,
          distributorId,
          creditLimit,
          status,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Refuses null rather than writing a JSON null. Values equal to their defaults are still
   * written, so reading this output back always takes the direct-constructor path.
   */
  override fun toJson(writer: JsonWriter, value_: UpdateCustomerNewRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("fullname")
    stringAdapter.toJson(writer, value_.fullname)
    writer.name("phone")
    stringAdapter.toJson(writer, value_.phone)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("customer_type")
    stringAdapter.toJson(writer, value_.customer_type)
    writer.name("outlet_id")
    intAdapter.toJson(writer, value_.outlet_id)
    writer.name("warehouse_id")
    intAdapter.toJson(writer, value_.warehouse_id)
    writer.name("distributor_id")
    intAdapter.toJson(writer, value_.distributor_id)
    writer.name("credit_limit")
    doubleAdapter.toJson(writer, value_.credit_limit)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
