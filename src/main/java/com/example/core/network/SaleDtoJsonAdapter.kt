/*
 * Converts SaleDto objects to and from JSON objects whose snake_case keys match its constructor
 * parameters. fromJson reads the keys once and matches each against options. It fills a local for
 * each property and clears a mask bit for each optional property it sees; a required property
 * throws if it is null or absent. When every optional key appeared, the primary constructor is
 * called directly. Otherwise a reflected Kotlin default-arguments constructor, cached in
 * constructorRef, receives the mask so that absent properties take their declared defaults; toJson
 * writes every property back under the same keys.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Uses Moshi only to fetch the delegate adapters once at construction, so one instance can be
 * reused for many reads and writes.
 */
class SaleDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SaleDto>() {
    /**
     * Filled lazily on the first read that needs defaults. It is volatile so other threads see the
     * cached constructor, and a race only means a repeated lookup of the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SaleDto>? = null

    /**
     * The order matters: selectName returns the index into this list, and fromJson's when branches
     * and mask bits rely on these positions, e.g. customer_name is index 2 and uses bit 0x4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "invoice_no", "customer_name", "total_amount", "paid_amount", "balance",
        "payment_method", "status", "created_at", "customer_type", "walk_in_customer_name",
        "walk_in_customer_phone", "supply_status", "sale_status", "sold_by",
        "source_type", "source_id", "warehouse_id", "distributor_id", "outlet_id",
        "customer_id"
    )

    /**
     * One delegate per value type is shared by every property of that type; the name given is only
     * the first such property.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "invoice_no")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "customer_name")
    private val doubleAdapter = moshi.adapter<Double>(Double::class.java, emptySet(), "total_amount")
    /**
     * Uses the boxed Int type so source_id and the other ids can hold null; the primitive
     * intAdapter is used only for the required id.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "source_id")

    override fun toString(): String {
        return "GeneratedJsonAdapter(SaleDto)"
    }

    /**
     * Returns a non-null SaleDto or throws. A JSON null on a required key throws unexpectedNull
     * during the loop, while a required key that never appears throws missingProperty after it.
     */
    override fun fromJson(reader: JsonReader): SaleDto {
        // Every local starts null, so after the loop a null required local means its key never
        // appeared.
        var id: Int? = null
        var invoice_no: String? = null
        var customer_name: String? = null
        var total_amount: Double? = null
        var paid_amount: Double? = null
        var balance: Double? = null
        var payment_method: String? = null
        var status: String? = null
        var created_at: String? = null
        var customer_type: String? = null
        var walk_in_customer_name: String? = null
        var walk_in_customer_phone: String? = null
        var supply_status: String? = null
        var sale_status: String? = null
        var sold_by: String? = null
        var source_type: String? = null
        var source_id: Int? = null
        var warehouse_id: Int? = null
        var distributor_id: Int? = null
        var outlet_id: Int? = null
        var customer_id: Int? = null
        // Each optional property read from JSON clears its bit; set bits select constructor defaults
        var mask0 = -1
        // Expects a JSON object here; any other token at this position makes beginObject throw.
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value and clears the same bit again, so the
            // last occurrence wins.
            when (reader.selectName(options)) {
                // Required keys touch no bit, because their absence cannot fall back to a default;
                // it is checked after the loop.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> invoice_no = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("invoice_no", "invoice_no", reader)
                2 -> {
                    customer_name = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // overrides the constructor default for customer_name.
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> total_amount = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("total_amount", "total_amount", reader)
                4 -> paid_amount = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("paid_amount", "paid_amount", reader)
                5 -> balance = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("balance", "balance", reader)
                6 -> {
                    payment_method = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> created_at = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("created_at", "created_at", reader)
                9 -> {
                    customer_type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    walk_in_customer_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    walk_in_customer_phone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    supply_status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    sale_status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    sold_by = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    source_type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    // Read with the boxed adapter, so a JSON null source_id is kept as null and
                    // still clears bit 0x10000.
                    source_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }
                17 -> {
                    warehouse_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000.inv()
                }
                18 -> {
                    distributor_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40000.inv()
                }
                19 -> {
                    outlet_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80000.inv()
                }
                20 -> {
                    customer_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100000.inv()
                }
                -1 -> {
                    // Unknown keys are discarded together with their whole value, including nested
                    // objects or arrays, so extra fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Closes the object before building, so the reader stands after this object even when
        // construction then throws.
        reader.endObject()
        // -2096837 is -1 with bits 0x4, 0x40, 0x80 and 0x200 through 0x100000 cleared (together
        // 0x1FFEC4 = 2096836, and -1 - 2096836 = -2096837). So this branch runs only when every
        // optional key was seen, no defaults are needed and reflection is skipped.
        if (mask0 == -2096837) {
            // All optional properties were present
            return SaleDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                invoice_no = invoice_no ?: throw Util.missingProperty("invoice_no", "invoice_no", reader),
                customer_name = customer_name,
                total_amount = total_amount ?: throw Util.missingProperty("total_amount", "total_amount", reader),
                paid_amount = paid_amount ?: throw Util.missingProperty("paid_amount", "paid_amount", reader),
                balance = balance ?: throw Util.missingProperty("balance", "balance", reader),
                payment_method = payment_method,
                status = status,
                created_at = created_at ?: throw Util.missingProperty("created_at", "created_at", reader),
                customer_type = customer_type,
                walk_in_customer_name = walk_in_customer_name,
                walk_in_customer_phone = walk_in_customer_phone,
                supply_status = supply_status,
                sale_status = sale_status,
                sold_by = sold_by,
                source_type = source_type,
                source_id = source_id,
                warehouse_id = warehouse_id,
                distributor_id = distributor_id,
                outlet_id = outlet_id,
                customer_id = customer_id
            )
        }
        // The parameter types mirror SaleDto's 21 properties in order, followed by the Int mask
        // and the marker type that select Kotlin's default-arguments constructor. Any change to
        // SaleDto's parameters must be matched in this list, in options, and in the mask bits.
        val localConstructor: Constructor<SaleDto> = constructorRef
            ?: SaleDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // Passes mask0 so that set bits make the constructor use the declared defaults. For
        // example, with only customer_id missing, bit 0x100000 stays set and customer_id takes its
        // default. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            invoice_no ?: throw Util.missingProperty("invoice_no", "invoice_no", reader),
            customer_name,
            total_amount ?: throw Util.missingProperty("total_amount", "total_amount", reader),
            paid_amount ?: throw Util.missingProperty("paid_amount", "paid_amount", reader),
            balance ?: throw Util.missingProperty("balance", "balance", reader),
            payment_method,
            status,
            created_at ?: throw Util.missingProperty("created_at", "created_at", reader),
            customer_type,
            walk_in_customer_name,
            walk_in_customer_phone,
            supply_status,
            sale_status,
            sold_by,
            source_type,
            source_id,
            warehouse_id,
            distributor_id,
            outlet_id,
            customer_id,
            mask0,
            null
        )
    }

    /**
     * Writes all 21 properties in options order, under the same keys that fromJson reads; nullable
     * properties are handed to their delegates even when null.
     */
    override fun toJson(writer: JsonWriter, value_: SaleDto?) {
        // fromJson never yields null either, so this adapter covers only non-null SaleDto values.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("invoice_no")
        stringAdapter.toJson(writer, value_.invoice_no)
        writer.name("customer_name")
        nullableStringAdapter.toJson(writer, value_.customer_name)
        writer.name("total_amount")
        doubleAdapter.toJson(writer, value_.total_amount)
        writer.name("paid_amount")
        doubleAdapter.toJson(writer, value_.paid_amount)
        writer.name("balance")
        doubleAdapter.toJson(writer, value_.balance)
        writer.name("payment_method")
        nullableStringAdapter.toJson(writer, value_.payment_method)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("created_at")
        stringAdapter.toJson(writer, value_.created_at)
        writer.name("customer_type")
        nullableStringAdapter.toJson(writer, value_.customer_type)
        writer.name("walk_in_customer_name")
        nullableStringAdapter.toJson(writer, value_.walk_in_customer_name)
        writer.name("walk_in_customer_phone")
        nullableStringAdapter.toJson(writer, value_.walk_in_customer_phone)
        writer.name("supply_status")
        nullableStringAdapter.toJson(writer, value_.supply_status)
        writer.name("sale_status")
        nullableStringAdapter.toJson(writer, value_.sale_status)
        writer.name("sold_by")
        nullableStringAdapter.toJson(writer, value_.sold_by)
        writer.name("source_type")
        nullableStringAdapter.toJson(writer, value_.source_type)
        writer.name("source_id")
        nullableIntAdapter.toJson(writer, value_.source_id)
        writer.name("warehouse_id")
        nullableIntAdapter.toJson(writer, value_.warehouse_id)
        writer.name("distributor_id")
        nullableIntAdapter.toJson(writer, value_.distributor_id)
        writer.name("outlet_id")
        nullableIntAdapter.toJson(writer, value_.outlet_id)
        writer.name("customer_id")
        nullableIntAdapter.toJson(writer, value_.customer_id)
        writer.endObject()
    }
}
