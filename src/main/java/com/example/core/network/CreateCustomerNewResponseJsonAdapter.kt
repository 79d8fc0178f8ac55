/*
 * Reads and writes CreateCustomerNewResponse as a JSON object with a single customer_id field.
 * Unknown fields are skipped. A missing or null id throws instead of falling back to a default.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateCustomerNewResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateCustomerNewResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("customer_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "customer_id")

    /**
     * The capacity 47 is 21 characters of prefix, 25 of type name and 1 parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("CreateCustomerNewResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): CreateCustomerNewResponse {
        // Starting at null lets the code tell an absent id apart from a real 0.
        var customer_id: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null value throws unexpectedNull here, while an absent key is
                    // reported later as missingProperty.
                    customer_id = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("customer_id", "customer_id", reader)
                }
            }
        }
        reader.endObject()
        return CreateCustomerNewResponse(
            customer_id = customer_id ?: throw Util.missingProperty("customer_id", "customer_id",
                    reader),
        )
    }

    /**
     * Writes exactly one property; a null value throws unless the adapter is wrapped with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: CreateCustomerNewResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customer_id")
        intAdapter.toJson(writer, value_.customer_id)
        writer.endObject()
    }
}
