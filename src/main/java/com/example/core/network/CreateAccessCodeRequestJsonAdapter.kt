/*
 * Converts a CreateAccessCodeRequest to and from a JSON object with the keys invoice_no,
 * approved_amount and reason through Moshi. fromJson matches each key against a prebuilt options
 * table, reads the value with a shared String or Double adapter, and builds the object only after
 * the closing brace, so all three fields must be present and non-null. toJson always writes the
 * three keys in the same fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateAccessCodeRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<CreateAccessCodeRequest>() {
    /**
     * The order here sets the indexes that selectName returns: 0 is invoice_no, 1 is
     * approved_amount and 2 is reason. Reordering it means changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("invoice_no", "approved_amount",
        "reason")

    /**
     * This one String adapter reads and writes both invoice_no and reason.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "invoice_no")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "approved_amount")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CreateAccessCodeRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): CreateAccessCodeRequest {
        var invoice_no: String? = null
        var approved_amount: Double? = null
        var reason: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for any key fails at once instead of leaving the field
                // unset. If a key appears twice, the later value overwrites the earlier one.
                0 -> invoice_no = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("invoice_no", "invoice_no", reader)
                1 -> approved_amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("approved_amount", "approved_amount", reader)
                2 -> reason = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason", "reason", reader)
            }
        }
        reader.endObject()
        // A key absent from the input is still null here, which raises a missing-property error.
        // For example, {"invoice_no":"A1","reason":"x"} fails on approved_amount.
        return CreateAccessCodeRequest(
            invoice_no = invoice_no ?: throw Util.missingProperty("invoice_no", "invoice_no", reader),
            approved_amount = approved_amount ?: throw Util.missingProperty("approved_amount", "approved_amount", reader),
            reason = reason ?: throw Util.missingProperty("reason", "reason", reader)
        )
    }

    override fun toJson(writer: JsonWriter, `value_`: CreateAccessCodeRequest?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("invoice_no")
        stringAdapter.toJson(writer, `value_`.invoice_no)
        writer.name("approved_amount")
        doubleAdapter.toJson(writer, `value_`.approved_amount)
        writer.name("reason")
        stringAdapter.toJson(writer, `value_`.reason)
        writer.endObject()
    }
}
