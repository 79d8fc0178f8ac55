/*
 * Reads and writes ReportPaymentsResponse JSON with Moshi, decoding the payment entries through a
 * list adapter built on the ReportPaymentDto adapter that Moshi supplies. fromJson tracks in a
 * two-bit mask whether total and payments appeared. With both present, it calls the constructor
 * directly. Otherwise it uses the cached synthetic defaults constructor, so missing values become
 * 0 and an empty list. toJson always writes both keys.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportPaymentsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReportPaymentsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "total",
        "payments",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "total",
    )

    /**
     * Built from a parameterized List<ReportPaymentDto> type, so Moshi resolves the element
     * adapter and each payment is decoded through it.
     */
    private val listOfReportPaymentDtoAdapter: JsonAdapter<List<ReportPaymentDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ReportPaymentDto::class.java),
            emptySet(),
            "payments",
        )

    @Volatile
    private var constructorRef: Constructor<ReportPaymentsResponse>? = null

    override fun fromJson(reader: JsonReader): ReportPaymentsResponse {
        // total starts at 0 so the reflective call gets a non-null Int for its primitive slot when
        // the key is absent.
        var total: Int? = 0
        var payments: List<ReportPaymentDto>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    total = intAdapter.fromJson(reader)
                    // An explicit null is rejected even though both fields have defaults; only an
                    // absent key falls back to the default.
                    if (total == null) {
                        throw Util.unexpectedNull(
                            "total",
                            "total",
                            reader,
                        )
                    }
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    payments = listOfReportPaymentDtoAdapter.fromJson(reader)
                    if (payments == null) {
                        throw Util.unexpectedNull(
                            "payments",
                            "payments",
                            reader,
                        )
                    }
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC is -1 with bits 0 and 1 cleared, meaning both keys arrived. For example,
        // {"total":5} clears only bit 0 and leaves 0xFFFFFFFE, so the reflective branch runs and
        // payments becomes the empty list.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ReportPaymentsResponse(
                total = total!!,
                payments = payments!!,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ReportPaymentsResponse> =
                this.constructorRef ?: ReportPaymentsResponse::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // payments may still be null here; the set bit 1 in mask0 makes the constructor
            // substitute its default.
            return localConstructor.newInstance(
                total,
                payments,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ReportPaymentsResponse?) {
        // A null top-level value throws; wrap with nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("payments")
        listOfReportPaymentDtoAdapter.toJson(writer, value_.payments)
        writer.endObject()
    }

    /**
     * 44 = 21 characters of prefix + 22 of class name + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ReportPaymentsResponse").append(')')
    }
}
