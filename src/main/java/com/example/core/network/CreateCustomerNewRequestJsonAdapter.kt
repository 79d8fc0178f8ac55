/*
 * Converts CreateCustomerNewRequest to and from a JSON object with nine fields: five text and four
 * numeric. fromJson matches each name against the options table and decodes the value with the
 * shared String, Int or Double adapter. For each numeric field it reads, it clears a bit in mask0.
 * When all four numeric fields were present it calls the constructor directly. Otherwise it passes
 * the mask to a defaults constructor, found by reflection and cached in constructorRef, so the
 * missing fields take the class's defaults. toJson writes every field back out in one fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateCustomerNewRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateCustomerNewRequest>() {
    /**
     * The position of each name here is the index that selectName returns, so it must match the
     * numbered branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fullname", "phone", "email",
        "address", "customer_type", "outlet_id", "warehouse_id", "distributor_id",
        "credit_limit")

    /**
     * One String adapter serves all five text fields, even though it is requested under the name
     * fullname.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "fullname")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "outlet_id")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "credit_limit")

    /**
     * Caches the reflective constructor so it is looked up only once. If two threads race, both
     * look up the same constructor and one write wins, which is harmless.
     */
    @Volatile
    private var constructorRef: Constructor<CreateCustomerNewRequest>? = null

    /**
     * The capacity 46 is the exact output length: 21 characters of prefix, 24 of type name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CreateCustomerNewRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): CreateCustomerNewRequest {
        var fullname: String? = null
        var phone: String? = null
        var email: String? = null
        var address: String? = null
        var customer_type: String? = null
        // The numeric locals start at placeholder values rather than null. On the reflective path
        // these placeholders are passed but ignored wherever the mask bit is still set.
        var outlet_id: Int? = 0
        var warehouse_id: Int? = 0
        var distributor_id: Int? = 0
        var credit_limit: Double? = 0.0
        // Bit n stands for constructor parameter n. All bits start set, meaning "use default", and
        // a bit is cleared when that parameter is read. Only bits 5 to 8, for the numeric fields,
        // are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown properties are consumed and ignored, so extra server fields never
                    // fail parsing.
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for this non-null property throws here, instead of
                    // being treated as absent.
                    fullname = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("fullname", "fullname", reader)
                }
                1 -> {
                    phone = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("phone", "phone", reader)
                }
                2 -> {
                    email = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("email", "email", reader)
                }
                3 -> {
                    address = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("address", "address", reader)
                }
                4 -> {
                    customer_type = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("customer_type", "customer_type", reader)
                }
                5 -> {
                    outlet_id = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("outlet_id", "outlet_id", reader)
                    // 0x20 is bit 5, matching outlet_id's position as the sixth constructor
                    // parameter.
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    warehouse_id = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("warehouse_id", "warehouse_id", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    distributor_id = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("distributor_id", "distributor_id", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    credit_limit = doubleAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("credit_limit", "credit_limit", reader)
                    mask0 = mask0 and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffe1f is all ones with bits 5 to 8 cleared, so it matches only when all four
        // numeric fields were read. For example, if credit_limit is missing, mask0 stays
        // 0xffffff1f and the reflective path runs. Absent text fields are not tracked in the mask;
        // they are caught by the null checks below.
        if (mask0 == 0xfffffe1f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CreateCustomerNewRequest(
                fullname = fullname ?: throw Util.missingProperty("fullname", "fullname", reader),
                phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
                email = email ?: throw Util.missingProperty("email", "email", reader),
                address = address ?: throw Util.missingProperty("address", "address", reader),
                customer_type = customer_type ?: throw Util.missingProperty("customer_type", "customer_type", reader),
                outlet_id = outlet_id!!,
                warehouse_id = warehouse_id!!,
                distributor_id = distributor_id!!,
                credit_limit = credit_limit!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CreateCustomerNewRequest> =
                this.constructorRef ?:
                CreateCustomerNewRequest::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Stores the looked-up constructor so later calls skip the lookup.
                    this.constructorRef = it } 
            // The mask tells this constructor which parameters to replace with their declared
            // defaults. The trailing null fills the marker parameter. Missing text fields still
            // throw before the call is made.
            return localConstructor.newInstance(
                fullname ?: throw Util.missingProperty("fullname", "fullname", reader),
                phone ?: throw Util.missingProperty("phone", "phone", reader),
                email ?: throw Util.missingProperty("email", "email", reader),
                address ?: throw Util.missingProperty("address", "address", reader),
                customer_type ?: throw Util.missingProperty("customer_type", "customer_type", reader),
                outlet_id,
                warehouse_id,
                distributor_id,
                credit_limit,
                mask0,
                /* DefaultConstructorMarker */ null)
        }
    }

    /**
     * A null value is rejected; nullable use needs the adapter wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: CreateCustomerNewRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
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
        writer.endObject()
    }
}
