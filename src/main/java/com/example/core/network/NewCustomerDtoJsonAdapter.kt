/*
 * Converts NewCustomerDto to and from a JSON object with snake_case keys, handing each value to
 * one shared Moshi adapter per type. fromJson walks the object once, rejects JSON null for
 * non-null properties and records in mask0 which defaultable properties appeared. If all of them
 * appeared it calls the primary constructor; otherwise it passes the mask to Kotlin's
 * default-argument constructor, which is found by reflection once and cached in constructorRef.
 * toJson writes all thirteen properties in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NewCustomerDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NewCustomerDto>() {
  /**
   * selectName returns an index into this list, so the when branches 0 to 12 must keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "fullname", "phone", "email",
      "address", "customer_type", "credit_limit", "current_balance", "outlet_id", "warehouse_id",
      "distributor_id", "status", "created_at")

  /**
   * One adapter serves every Int property; the name argument labels Moshi's error messages and
   * does not choose a property.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "fullname")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "phone")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "credit_limit")

  /**
   * Volatile so a constructor cached by one thread is seen by the others; a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<NewCustomerDto>? = null

  /**
   * Capacity 36 is the exact length of the result: 21 characters for the prefix, 14 for the type
   * name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("NewCustomerDto").append(')')
  }

  override fun fromJson(reader: JsonReader): NewCustomerDto {
    var id: Int? = null
    var fullname: String? = null
    var phone: String? = null
    var email: String? = null
    var address: String? = null
    var customerType: String? = null
    // These start non-null because newInstance cannot pass null to the primitive double and int
    // parameters when a key is absent; the bit left set makes the constructor use its default
    // instead.
    var creditLimit: Double? = 0.0
    var currentBalance: Double? = 0.0
    var outletId: Int? = 0
    var warehouseId: Int? = 0
    var distributorId: Int? = 0
    var status: Int? = 0
    var createdAt: String? = null
    // Each optional parameter that is read clears its bit; set bits tell the constructor to use defaults
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null throws here through unexpectedNull; an absent key throws later through
          // missingProperty.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          fullname = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("fullname", "fullname", reader)
        }
        2 -> {
          // An explicit JSON null still clears bit 0x4, so the result holds null rather than the
          // property's default.
          phone = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          address = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          // Required, so no bit is cleared: 0x20 stays set, as do 0x1 and 0x2 for id and fullname.
          customerType = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("customer_type", "customer_type", reader)
        }
        6 -> {
          creditLimit = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("credit_limit", "credit_limit", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          currentBalance = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("current_balance", "current_balance", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          outletId = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("outlet_id", "outlet_id", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          warehouseId = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("warehouse_id", "warehouse_id", reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          distributorId = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("distributor_id", "distributor_id", reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          status = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("status", "status", reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        else -> {}
      }
    }
    reader.endObject()
    // All optional parameters were present, so the primary constructor can be used directly
    if (mask0 == -8157) {
      // -8157 is -1 with the ten optional bits cleared (0x4 through 0x1000, skipping 0x20), which
      // sum to 8156, so every !! below has a value that was read.
      return NewCustomerDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        fullname = fullname ?: throw Util.missingProperty("fullname", "fullname", reader),
        phone = phone,
        email = email,
        address = address,
        customer_type = customerType ?: throw Util.missingProperty("customer_type", "customer_type",
            reader),
        credit_limit = creditLimit!!,
        current_balance = currentBalance!!,
        outlet_id = outletId!!,
        warehouse_id = warehouseId!!,
        distributor_id = distributorId!!,
        status = status!!,
        created_at = createdAt
      )
    } else {
      // For example, if only phone is absent, mask0 is -8157 + 4 = -8153, so this path runs and
      // phone takes its default.
      var constructorRef = this.constructorRef
      if (constructorRef == null) {
        // Matches the default-argument constructor: the thirteen properties, then an int mask and
        // a DefaultConstructorMarker.
        constructorRef = NewCustomerDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructorRef
      }
      // mask0 tells the constructor which arguments to replace with defaults; the final null fills
      // the marker parameter.
      return constructorRef.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        fullname ?: throw Util.missingProperty("fullname", "fullname", reader),
        phone,
        email,
        address,
        customerType ?: throw Util.missingProperty("customer_type", "customer_type", reader),
        creditLimit,
        currentBalance,
        outletId,
        warehouseId,
        distributorId,
        status,
        createdAt,
        mask0,
        null
      )
    }
  }

  /**
   * Writes every property in options order; whether a null phone, email, address or created_at
   * appears in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: NewCustomerDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("fullname")
    stringAdapter.toJson(writer, value_.fullname)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value_.phone)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("address")
    nullableStringAdapter.toJson(writer, value_.address)
    writer.name("customer_type")
    stringAdapter.toJson(writer, value_.customer_type)
    writer.name("credit_limit")
    doubleAdapter.toJson(writer, value_.credit_limit)
    writer.name("current_balance")
    doubleAdapter.toJson(writer, value_.current_balance)
    writer.name("outlet_id")
    intAdapter.toJson(writer, value_.outlet_id)
    writer.name("warehouse_id")
    intAdapter.toJson(writer, value_.warehouse_id)
    writer.name("distributor_id")
    intAdapter.toJson(writer, value_.distributor_id)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.created_at)
    writer.endObject()
  }
}
