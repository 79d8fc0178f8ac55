/*
 * Reads and writes CreateAccessCodeResponseData as JSON, where every field is nullable and has a
 * default. fromJson records which of the four keys appeared in a bit mask. If all four appeared,
 * it calls the constructor directly. Otherwise it calls, through reflection, a constructor that
 * also takes the mask and substitutes defaults for the absent fields. That constructor is looked
 * up once and cached. toJson writes the four keys in a fixed order through the nullable adapters.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateAccessCodeResponseDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<CreateAccessCodeResponseData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("access_code", "invoice_no",
        "approved_amount", "balance_amount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "access_code")

    /**
     * javaObjectType asks for the boxed Double, so a JSON null can be held rather than requiring a
     * primitive.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "approved_amount")

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("CreateAccessCodeResponseData").append(')')
    }

    @Volatile
    private var constructorRef: Constructor<CreateAccessCodeResponseData>? = null

    override fun fromJson(reader: JsonReader): CreateAccessCodeResponseData? {
        var access_code: String? = null
        var invoice_no: String? = null
        var approved_amount: Double? = null
        var balance_amount: Double? = null
        // mask0 starts with every bit set. Each key read clears its own bit: 1 for access_code, 2
        // for invoice_no, 4 for approved_amount and 8 for balance_amount. A bit that is still set
        // marks a parameter that should take its default.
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
                    access_code = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null
                    // counts as supplied.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    invoice_no = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    approved_amount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    balance_amount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 has only the low four bits clear, which means all four keys were seen. JSON
        // holding only access_code and invoice_no leaves 0xfffffffc, so the reflective branch
        // runs.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CreateAccessCodeResponseData(
                access_code = access_code,
                invoice_no = invoice_no,
                approved_amount = approved_amount,
                balance_amount = balance_amount
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor, which coerces defaulted
            // parameters to their default values
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CreateAccessCodeResponseData> =
                    this.constructorRef ?: CreateAccessCodeResponseData::class.java.getDeclaredConstructor(String::class.java, String::class.java, Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments follow the looked-up signature: the four values, then the mask, then
            // null for the marker parameter. The lookup names boxed Double and a primitive int so
            // that it matches that constructor exactly.
            return localConstructor.newInstance(
                access_code,
                invoice_no,
                approved_amount,
                balance_amount,
                mask0,
                null
            )
        }
    }

    /**
     * Without nullSafe() a null value throws here rather than writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, `value_`: CreateAccessCodeResponseData?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_code")
        nullableStringAdapter.toJson(writer, `value_`.access_code)
        writer.name("invoice_no")
        nullableStringAdapter.toJson(writer, `value_`.invoice_no)
        writer.name("approved_amount")
        nullableDoubleAdapter.toJson(writer, `value_`.approved_amount)
        writer.name("balance_amount")
        nullableDoubleAdapter.toJson(writer, `value_`.balance_amount)
        writer.endObject()
    }
}
