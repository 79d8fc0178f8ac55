/*
 * Converts CreateProductSupplyResponseData to and from a three-field JSON object. fromJson walks
 * the object's keys and dispatches each by its index in the options table to the Int or Double
 * adapter. It skips keys it doesn't know and constructs the result only after every field is
 * present. toJson writes the same three names back in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateProductSupplyResponseDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateProductSupplyResponseData>() {
    /**
     * Here quantity_added is index 1, unlike in the request adapter, so each adapter's options
     * list and when branches must be kept in step separately.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("product_id", "quantity_added", "cost_price")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "product_id")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "cost_price")

    public override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("CreateProductSupplyResponseData").append(')') }

    public override fun fromJson(reader: JsonReader): CreateProductSupplyResponseData {
        var product_id: Int? = null
        var quantity_added: Int? = null
        var cost_price: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> product_id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product_id",
                    "product_id", reader)
                // quantity_added reuses the Int adapter resolved for product_id, since both are
                // plain JSON numbers.
                1 -> quantity_added = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity_added",
                    "quantity_added", reader)
                2 -> cost_price = this.doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cost_price",
                    "cost_price", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards a nested object or array whole, so an extra field such as
                    // {"meta":{"a":1}} does not break the loop.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields throw missingProperty; for example, {"product_id":4,"cost_price":1.5}
        // fails on quantity_added.
        return CreateProductSupplyResponseData(
            product_id = product_id ?: throw Util.missingProperty("product_id", "product_id", reader),
            quantity_added = quantity_added ?: throw Util.missingProperty("quantity_added",
                "quantity_added", reader),
            cost_price = cost_price ?: throw Util.missingProperty("cost_price", "cost_price", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CreateProductSupplyResponseData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        this.intAdapter.toJson(writer, value_.product_id)
        writer.name("quantity_added")
        this.intAdapter.toJson(writer, value_.quantity_added)
        writer.name("cost_price")
        this.doubleAdapter.toJson(writer, value_.cost_price)
        writer.endObject()
    }
}
