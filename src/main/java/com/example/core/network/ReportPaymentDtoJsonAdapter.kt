/*
 * Converts JSON payment objects to ReportPaymentDto and back with Moshi. fromJson matches each key
 * against a fixed name table and decodes its value with a per-type delegate adapter. It also
 * records in a bit mask which constructor parameters that have defaults were present. If all of
 * them arrived, it calls the constructor directly; otherwise it calls the Kotlin synthetic
 * defaults constructor, found once by reflection and cached, so absent fields take their declared
 * defaults. toJson writes every property back under the same snake_case keys in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportPaymentDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReportPaymentDto>() {
    /**
     * Name table for selectName: the index of each key is its case number in fromJson, so
     * reordering or inserting entries means renumbering those cases and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "sale_id",
        "invoice_no",
        "transaction_reference",
        "payment_reference",
        "amount",
        "amount_paid",
        "payment_method",
        "payment_status",
        "processed_status",
        "created_at",
    )

    /**
     * Delegates are resolved once, at construction, and each is shared by every property of its
     * type; the trailing string only labels the lookup for error reporting.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "id",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "invoice_no",
    )

    /**
     * Serves the optional text fields, whose results are stored without the null checks that
     * follow stringAdapter reads.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "transaction_reference",
    )

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.java,
        emptySet(),
        "amount",
    )

    @Volatile
    private var constructorRef: Constructor<ReportPaymentDto>? = null

    override fun fromJson(reader: JsonReader): ReportPaymentDto {
        var id: Int? = null
        var saleId: Int? = null
        var invoiceNo: String? = null
        var transactionReference: String? = null
        var paymentReference: String? = null
        // These start at 0.0 rather than null so that newInstance never gets null for a primitive
        // Double slot when the key is absent; the constructor ignores the value whenever the
        // matching mask bit stays set.
        var amount: Double? = 0.0
        var amountPaid: Double? = 0.0
        var paymentMethod: String? = null
        var paymentStatus: String? = null
        var processedStatus: String? = null
        var createdAt: String? = null
        // All bits start set, and clearing bit n marks constructor parameter n as read from JSON;
        // only parameters 3 through 9 ever get cleared here.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is consumed together with its value so that parsing continues
                    // past it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = intAdapter.fromJson(reader)
                    // Required field: an explicit JSON null fails here, while a missing key fails
                    // later through missingProperty; a duplicate key simply overwrites the earlier
                    // value.
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id",
                            "id",
                            reader,
                        )
                    }
                }

                1 -> {
                    saleId = intAdapter.fromJson(reader)
                    if (saleId == null) {
                        throw Util.unexpectedNull(
                            "sale_id",
                            "sale_id",
                            reader,
                        )
                    }
                }

                2 -> {
                    invoiceNo = stringAdapter.fromJson(reader)
                    if (invoiceNo == null) {
                        throw Util.unexpectedNull(
                            "invoice_no",
                            "invoice_no",
                            reader,
                        )
                    }
                }

                3 -> {
                    transactionReference = nullableStringAdapter.fromJson(reader)
                    // Clears bit 3, the position of transaction_reference; a JSON null still
                    // counts as supplied, so it overrides the default.
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    paymentReference = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }

                5 -> {
                    amount = doubleAdapter.fromJson(reader)
                    if (amount == null) {
                        throw Util.unexpectedNull(
                            "amount",
                            "amount",
                            reader,
                        )
                    }
                    // The bit is cleared only after the null check passes, so amount falls back to
                    // its default when absent but rejects an explicit null.
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    amountPaid = doubleAdapter.fromJson(reader)
                    if (amountPaid == null) {
                        throw Util.unexpectedNull(
                            "amount_paid",
                            "amount_paid",
                            reader,
                        )
                    }
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }

                7 -> {
                    paymentMethod = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }

                8 -> {
                    paymentStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }

                9 -> {
                    processedStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }

                10 -> {
                    createdAt = stringAdapter.fromJson(reader)
                    if (createdAt == null) {
                        throw Util.unexpectedNull(
                            "created_at",
                            "created_at",
                            reader,
                        )
                    }
                }
            }
        }
        reader.endObject()
        // 0xFFFFFC07 is -1 with bits 3 to 9 (0x3F8) cleared, meaning every parameter with a
        // default arrived. For example, a payload lacking only payment_status leaves bit 8 set and
        // takes the reflective branch.
        if (mask0 == 0xFFFFFC07.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ReportPaymentDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                sale_id = saleId ?: throw Util.missingProperty("sale_id", "sale_id", reader),
                invoice_no = invoiceNo ?: throw Util.missingProperty("invoice_no", "invoice_no",
                reader),
                transaction_reference = transactionReference,
                payment_reference = paymentReference,
                amount = amount!!,
                amount_paid = amountPaid!!,
                payment_method = paymentMethod,
                payment_status = paymentStatus,
                processed_status = processedStatus,
                created_at = createdAt ?: throw Util.missingProperty("created_at", "created_at",
                reader),
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ReportPaymentDto> = this.constructorRef ?:
            ReportPaymentDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
            // The trailing mask tells the synthetic constructor which arguments to replace with
            // defaults, and the final null fills its marker slot; required fields are still
            // checked because they have no mask bit.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                saleId ?: throw Util.missingProperty("sale_id", "sale_id", reader),
                invoiceNo ?: throw Util.missingProperty("invoice_no", "invoice_no", reader),
                transactionReference,
                paymentReference,
                amount,
                amountPaid,
                paymentMethod,
                paymentStatus,
                processedStatus,
                createdAt ?: throw Util.missingProperty("created_at", "created_at", reader),
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ReportPaymentDto?) {
        if (value_ == null) {
            // A null top-level value throws instead of writing JSON null; callers needing nulls
            // wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, optional ones included, so the output uses the same eleven
        // keys that fromJson reads.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("sale_id")
        intAdapter.toJson(writer, value_.sale_id)
        writer.name("invoice_no")
        stringAdapter.toJson(writer, value_.invoice_no)
        writer.name("transaction_reference")
        nullableStringAdapter.toJson(writer, value_.transaction_reference)
        writer.name("payment_reference")
        nullableStringAdapter.toJson(writer, value_.payment_reference)
        writer.name("amount")
        doubleAdapter.toJson(writer, value_.amount)
        writer.name("amount_paid")
        doubleAdapter.toJson(writer, value_.amount_paid)
        writer.name("payment_method")
        nullableStringAdapter.toJson(writer, value_.payment_method)
        writer.name("payment_status")
        nullableStringAdapter.toJson(writer, value_.payment_status)
        writer.name("processed_status")
        nullableStringAdapter.toJson(writer, value_.processed_status)
        writer.name("created_at")
        stringAdapter.toJson(writer, value_.created_at)
        writer.endObject()
    }

    /**
     * The capacity of 38 is the exact length: 21 characters of prefix, 16 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ReportPaymentDto").append(')')
    }
}
