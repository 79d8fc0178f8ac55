/*
 * Converts CreateCustomerRequest to and from a JSON object with three required string fields.
 * fromJson collects each known field into a nullable local, skips unknown names and builds the
 * object only after the whole object has been consumed. If any field is absent or null, it throws
 * instead of returning a partial value. toJson writes the three fields in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateCustomerRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateCustomerRequest>() {
    /**
     * The index of each name here is the branch number used in fromJson, so both must change
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("customer_name", "phone",
        "email")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "customer_name")

    /**
     * The capacity 43 is 21 characters of prefix, 21 of type name and 1 parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CreateCustomerRequest").append(')')
    }

    /**
     * If a key repeats, the later value overwrites the earlier one, because each branch simply
     * reassigns its local.
     */
    override fun fromJson(reader: JsonReader): CreateCustomerRequest {
        var customer_name: String? = null
        var phone: String? = null
        var email: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A return of -1 means the name is not in options; the whole name and value pair is
            // then discarded.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    customer_name = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("customer_name", "customer_name", reader)
                }
                1 -> {
                    phone = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("phone", "phone", reader)
                }
                2 -> {
                    email = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("email", "email", reader)
                }
            }
        }
        reader.endObject()
        // Each field is checked in declaration order, so with several fields missing, the error
        // names customer_name first.
        return CreateCustomerRequest(
            customer_name = customer_name ?: throw Util.missingProperty("customer_name",
                    "customer_name", reader),
            phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
        )
    }

    /**
     * Output always contains all three keys; a null value throws unless the adapter is wrapped
     * with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: CreateCustomerRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customer_name")
        stringAdapter.toJson(writer, value_.customer_name)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }
}
