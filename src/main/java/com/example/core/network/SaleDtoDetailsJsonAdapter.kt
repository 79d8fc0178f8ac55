/*
 * Converts between JSON objects and SaleDtoDetails in both directions for Moshi. fromJson walks
 * the object once and matches each key against a fixed name table. It reads values through three
 * shared nullable adapters and clears one bit per property seen. It then builds the result through
 * the plain constructor when all fifteen keys appeared, or otherwise through a reflectively found
 * defaults constructor. toJson writes the fifteen properties in declaration order, and the only
 * mutable state is the cached constructor.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SaleDtoDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<SaleDtoDetails>() {
    /**
     * The order of these names fixes the indices that selectName returns. Index n pairs with bit 1
     * shl n in the presence mask, so the names, the when branches and the bit values must stay in
     * step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sale_id", "id", "invoice_no", "customer_name", "customer_phone", "customer_type", "total_amount", "paid_amount", "balance", "payment_method", "sale_status", "supply_status", "cashier", "sold_by", "created_at")
    /**
     * Shared by sale_id and id. javaObjectType requests the boxed Integer so the adapter can
     * return null. The name argument is just the first property that uses this adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "sale_id")
    /**
     * Shared by the ten String properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "invoice_no")
    /**
     * Shared by total_amount, paid_amount and balance.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "total_amount")

    /**
     * Filled on the first read that lacks some key. Volatile makes a stored reference visible to
     * other threads; two threads racing here each look up the same constructor and store it.
     */
    @Volatile
    private var constructorRef: Constructor<SaleDtoDetails>? = null

    /**
     * Keys may arrive in any order. A repeated key keeps its last value. A key holding JSON null
     * still counts as present and passes null explicitly.
     */
    public override fun fromJson(reader: JsonReader): SaleDtoDetails {
        var sale_id: Int? = null
        var id: Int? = null
        var invoice_no: String? = null
        var customer_name: String? = null
        var customer_phone: String? = null
        var customer_type: String? = null
        var total_amount: Double? = null
        var paid_amount: Double? = null
        var balance: Double? = null
        var payment_method: String? = null
        var sale_status: String? = null
        var supply_status: String? = null
        var cashier: String? = null
        var sold_by: String? = null
        var created_at: String? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName gives -1 for a name not in options, so both the name and its
                    // value are skipped. Extra keys are therefore ignored rather than causing a
                    // failure.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sale_id = this.nullableIntAdapter.fromJson(reader)
                    // Case n clears bit 2 to the power n. For example, reading only sale_id and id
                    // takes the mask from -1 to -1 and not 3, which is -4.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    id = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    invoice_no = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    customer_name = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    customer_phone = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    customer_type = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    total_amount = this.nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    paid_amount = this.nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    balance = this.nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    payment_method = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    sale_status = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    supply_status = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    cashier = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    sold_by = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    created_at = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }
            }
        }
        // Throws if the object is not properly closed, so a truncated body fails here instead of
        // yielding a partial object.
        reader.endObject()
        // All properties present: use the primary constructor directly
        if (mask0 == -32768) {
            return SaleDtoDetails(sale_id, id, invoice_no, customer_name, customer_phone, customer_type, total_amount, paid_amount, balance, payment_method, sale_status, supply_status, cashier, sold_by, created_at)
        }
        // Otherwise use the synthetic defaults constructor so missing properties get their default values
        val constructor: Constructor<SaleDtoDetails> = this.constructorRef
            ?: SaleDtoDetails::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // The defaults constructor takes the fifteen values, then the mask, then a marker argument
        // passed as null. A set bit makes Kotlin substitute the declared default, so with -4 the
        // thirteen missing properties get null. Since every default here is null, a missing key
        // and an explicit null give the same field value.
        return constructor.newInstance(sale_id, id, invoice_no, customer_name, customer_phone, customer_type, total_amount, paid_amount, balance, payment_method, sale_status, supply_status, cashier, sold_by, created_at, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: SaleDtoDetails?) {
        // A null value throws, so callers that may pass null must wrap this adapter with
        // nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Every property is written, nulls included. Whether a null shows up as a key with null or
        // is dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("sale_id")
        this.nullableIntAdapter.toJson(writer, value_.sale_id)
        writer.name("id")
        this.nullableIntAdapter.toJson(writer, value_.id)
        writer.name("invoice_no")
        this.nullableStringAdapter.toJson(writer, value_.invoice_no)
        writer.name("customer_name")
        this.nullableStringAdapter.toJson(writer, value_.customer_name)
        writer.name("customer_phone")
        this.nullableStringAdapter.toJson(writer, value_.customer_phone)
        writer.name("customer_type")
        this.nullableStringAdapter.toJson(writer, value_.customer_type)
        writer.name("total_amount")
        this.nullableDoubleAdapter.toJson(writer, value_.total_amount)
        writer.name("paid_amount")
        this.nullableDoubleAdapter.toJson(writer, value_.paid_amount)
        writer.name("balance")
        this.nullableDoubleAdapter.toJson(writer, value_.balance)
        writer.name("payment_method")
        this.nullableStringAdapter.toJson(writer, value_.payment_method)
        writer.name("sale_status")
        this.nullableStringAdapter.toJson(writer, value_.sale_status)
        writer.name("supply_status")
        this.nullableStringAdapter.toJson(writer, value_.supply_status)
        writer.name("cashier")
        this.nullableStringAdapter.toJson(writer, value_.cashier)
        writer.name("sold_by")
        this.nullableStringAdapter.toJson(writer, value_.sold_by)
        writer.name("created_at")
        this.nullableStringAdapter.toJson(writer, value_.created_at)
        writer.endObject()
    }

    public override fun toString(): String {
        // Builds the text GeneratedJsonAdapter(SaleDtoDetails), which names this adapter when it
        // is printed.
        return buildString(36) { append("GeneratedJsonAdapter(").append("SaleDtoDetails").append(')') }
    }
}
