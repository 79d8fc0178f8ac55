/*
 * Turns a purchase-creation request into a JSON object and back, with five required keys: two
 * ints, a string, a double and a list of NewPurchaseItemDto. The options table and the four
 * delegate adapters are built once in the constructor. Both directions reuse them. fromJson reads
 * the keys in any order into nullable locals and builds the request only after the object closes.
 * toJson always writes all five keys in one fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NewCreatePurchaseRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewCreatePurchaseRequest>() {
    /**
     * The order here must match the when branches in fromJson, because selectName returns the
     * position of the matched key (supplier_id 0 through items 4), or -1 for a key not in this
     * table.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("supplier_id", "warehouse_id",
        "payment_method", "paid_amount", "items")

    /**
     * This single Int adapter serves both supplier_id and warehouse_id.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "supplier_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "payment_method")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "paid_amount")

    private val listOfNewPurchaseItemDtoAdapter:
            JsonAdapter<List<NewPurchaseItemDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        NewPurchaseItemDto::class.java), emptySet(), "items")

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("NewCreatePurchaseRequest").append(')') }

    override fun fromJson(reader: JsonReader): NewCreatePurchaseRequest {
        // Null here means the key has not been seen yet. A JSON null is rejected inside the loop,
        // so null can only mean absent once the loop ends.
        var supplier_id: Int? = null
        var warehouse_id: Int? = null
        var payment_method: String? = null
        var paid_amount: Double? = null
        var items: List<NewPurchaseItemDto>? = null
         reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                 0 -> {
                     supplier_id = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("supplier_id", "supplier_id", reader)
                }
                 1 -> {
                     warehouse_id = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("warehouse_id", "warehouse_id", reader)
                }
                 2 -> {
                     payment_method = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("payment_method", "payment_method", reader)
                }
                 3 -> {
                     paid_amount = doubleAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("paid_amount", "paid_amount", reader)
                }
                 4 -> items = listOfNewPurchaseItemDtoAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("items", "items", reader)
                 -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every key is required, even a present empty "items" list is accepted. For example,
        // {"supplier_id":4,"items":[]} has no warehouse_id, so construction stops at warehouse_id
        // and throws a missing-property error.
        return NewCreatePurchaseRequest(
            supplier_id = supplier_id ?: throw Util.missingProperty("supplier_id",
                    "supplier_id", reader),
            warehouse_id = warehouse_id ?: throw Util.missingProperty("warehouse_id",
                    "warehouse_id", reader),
            payment_method = payment_method ?: throw Util.missingProperty("payment_method",
                    "payment_method", reader),
            paid_amount = paid_amount ?: throw Util.missingProperty("paid_amount", "paid_amount",
                    reader),
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NewCreatePurchaseRequest?) {
        // Null is refused rather than written as JSON null; callers wanting nulls must use the
        // nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("supplier_id")
        intAdapter.toJson(writer, value_.supplier_id)
        writer.name("warehouse_id")
        intAdapter.toJson(writer, value_.warehouse_id)
        writer.name("payment_method")
        stringAdapter.toJson(writer, value_.payment_method)
        writer.name("paid_amount")
        doubleAdapter.toJson(writer, value_.paid_amount)
        writer.name("items")
        listOfNewPurchaseItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
