/*
 * Converts CreateSaleUnifiedRequest to and from a JSON object whose member names match the
 * constructor parameters. fromJson reads each recognised member into a local variable and records
 * in a bit mask which defaulted parameters were present. It then builds the object in one of two
 * ways. If all defaulted parameters were present, it calls the normal constructor. Otherwise it
 * calls Kotlin's synthetic default-argument constructor, which it looks up by reflection once and
 * caches. toJson writes every property in a fixed order through per-type delegate adapters, which
 * are created from the Moshi instance when this adapter is built.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateSaleUnifiedRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateSaleUnifiedRequest>() {
    /**
     * selectName returns indexes in this list's order. Each when branch in fromJson and each mask
     * bit position depend on that order, so reordering or inserting a name shifts all of them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("customer_type",
            "warehouse_id", "distributor_id", "outlet_id", "customer_id",
            "walk_in_customer_name", "walk_in_customer_phone", "paid_amount",
            "payment_method", "items", "entity_type", "entity_id", "source_type",
            "source_id")

    /**
     * One delegate serves every property of its type, and the trailing name is only the first
     * property it serves.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "customer_type")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "warehouse_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "walk_in_customer_name")

    /**
     * Requested for the primitive double type, matching the non-null paid_amount.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
            emptySet(), "paid_amount")

    private val listOfSalesItemRequestAdapter:
            JsonAdapter<List<SalesItemRequest>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            SalesItemRequest::class.java), emptySet(), "items")

    /**
     * Filled lazily by the first fromJson call that needs defaults. It is volatile so that a
     * constructor stored by one thread is seen by others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CreateSaleUnifiedRequest>? = null

    /**
     * The capacity 46 is exactly the length of the resulting string.
     */
    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("CreateSaleUnifiedRequest").append(')')
        }

    override fun fromJson(reader: JsonReader): CreateSaleUnifiedRequest {
        var customer_type: String? = null
        var warehouse_id: Int? = null
        var distributor_id: Int? = null
        var outlet_id: Int? = null
        var customer_id: Int? = null
        var walk_in_customer_name: String? = null
        var walk_in_customer_phone: String? = null
        var paid_amount: Double? = null
        var payment_method: String? = null
        var items: List<SalesItemRequest>? = null
        var entity_type: String? = null
        var entity_id: Int? = null
        var source_type: String? = null
        var source_id: Int? = null
        // Starts with all 32 bits set. Bit n is cleared when the member at options index n is
        // read, so a bit still set later tells the synthetic constructor to use that parameter's
        // default. Bits 0 and 7 belong to the required customer_type and paid_amount and are never
        // cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is rejected here at once, while an absent member is only reported
                // after the loop by missingProperty.
                0 -> {
                    // customer_type
                    customer_type = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("customer_type", "customer_type", reader)
                }

                1 -> {
                    // warehouse_id
                    warehouse_id = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces the default instead of falling back to it.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    // distributor_id
                    distributor_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    // outlet_id
                    outlet_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    // customer_id
                    customer_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    // walk_in_customer_name
                    walk_in_customer_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    // walk_in_customer_phone
                    walk_in_customer_phone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    // paid_amount
                    paid_amount = doubleAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("paid_amount", "paid_amount", reader)
                }

                8 -> {
                    // payment_method
                    payment_method = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("payment_method", "payment_method", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    // items
                    items = listOfSalesItemRequestAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    // entity_type
                    entity_type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    // entity_id
                    entity_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                12 -> {
                    // source_type
                    source_type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    // source_id
                    source_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name keeps the reader aligned on the next
                    // member.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader is left positioned after this object.
        reader.endObject()
        // 0xffffc081 is -1 with bits 1 to 6 and 8 to 13 cleared, meaning every defaulted parameter
        // was present. If only source_id is missing, bit 13 stays set, mask0 is 0xffffe081, and
        // the reflective branch runs.
        if (mask0 == 0xffffc081.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return CreateSaleUnifiedRequest(
                customer_type = customer_type ?: throw
                        Util.missingProperty("customer_type", "customer_type", reader),
                warehouse_id = warehouse_id,
                distributor_id = distributor_id,
                outlet_id = outlet_id,
                customer_id = customer_id,
                walk_in_customer_name = walk_in_customer_name,
                walk_in_customer_phone = walk_in_customer_phone,
                paid_amount = paid_amount ?: throw
                        Util.missingProperty("paid_amount", "paid_amount", reader),
                payment_method = payment_method as String,
                items = items as List<SalesItemRequest>,
                entity_type = entity_type,
                entity_id = entity_id,
                source_type = source_type,
                source_id = source_id
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter types must match the synthetic constructor exactly: the fourteen
                // properties (boxed Int for nullable ints, primitive double for paid_amount), then
                // an Int mask and the DefaultConstructorMarker.
                localConstructor =
                        CreateSaleUnifiedRequest::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaObjectType, Int::class.javaObjectType,
                        Int::class.javaObjectType, Int::class.javaObjectType,
                        String::class.java, String::class.java,
                        Double::class.javaPrimitiveType, String::class.java,
                        List::class.java, String::class.java, Int::class.javaObjectType,
                        String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Absent members are passed as null here. The constructor ignores any argument whose
            // mask bit is still set and computes its default instead, and the final null fills the
            // marker slot.
            return localConstructor.newInstance(
                customer_type ?: throw
                        Util.missingProperty("customer_type", "customer_type", reader),
                warehouse_id,
                distributor_id,
                outlet_id,
                customer_id,
                walk_in_customer_name,
                walk_in_customer_phone,
                paid_amount ?: throw
                        Util.missingProperty("paid_amount", "paid_amount", reader),
                payment_method,
                items,
                entity_type,
                entity_id,
                source_type,
                source_id,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CreateSaleUnifiedRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including nullable ones. Whether a null reaches the output is
        // decided by the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("customer_type")
        stringAdapter.toJson(writer, value_.customer_type)
        writer.name("warehouse_id")
        nullableIntAdapter.toJson(writer, value_.warehouse_id)
        writer.name("distributor_id")
        nullableIntAdapter.toJson(writer, value_.distributor_id)
        writer.name("outlet_id")
        nullableIntAdapter.toJson(writer, value_.outlet_id)
        writer.name("customer_id")
        nullableIntAdapter.toJson(writer, value_.customer_id)
        writer.name("walk_in_customer_name")
        nullableStringAdapter.toJson(writer, value_.walk_in_customer_name)
        writer.name("walk_in_customer_phone")
        nullableStringAdapter.toJson(writer, value_.walk_in_customer_phone)
        writer.name("paid_amount")
        doubleAdapter.toJson(writer, value_.paid_amount)
        writer.name("payment_method")
        stringAdapter.toJson(writer, value_.payment_method)
        writer.name("items")
        listOfSalesItemRequestAdapter.toJson(writer, value_.items)
        writer.name("entity_type")
        nullableStringAdapter.toJson(writer, value_.entity_type)
        writer.name("entity_id")
        nullableIntAdapter.toJson(writer, value_.entity_id)
        writer.name("source_type")
        nullableStringAdapter.toJson(writer, value_.source_type)
        writer.name("source_id")
        nullableIntAdapter.toJson(writer, value_.source_id)
        writer.endObject()
    }
}
