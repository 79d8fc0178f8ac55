/*
 * Reads and writes SyncSaleItemUploadRecord as a JSON object with the keys product_id, quantity
 * and selling_price. fromJson gathers each value into a nullable local and skips unknown keys. It
 * builds the record once the object closes, while toJson writes the three keys in that same order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SyncSaleItemUploadRecordJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SyncSaleItemUploadRecord>() {
    /**
     * The indices 0, 1 and 2 that selectName returns follow this key order and must match the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id", "quantity",
        "selling_price")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "product_id")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "selling_price")

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("SyncSaleItemUploadRecord").append(')')
    }

    override fun fromJson(reader: JsonReader): SyncSaleItemUploadRecord {
        var product_id: Int? = null
        var quantity: Int? = null
        var selling_price: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Every property is required and non-null, so a JSON null fails here through
            // unexpectedNull, and a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> product_id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("product_id", "product_id", reader)
                1 -> quantity = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("quantity", "quantity", reader)
                2 -> selling_price = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("selling_price", "selling_price", reader)
                -1 -> {
                    // Needed because selectName does not consume a name it fails to match.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // There are no default values, so the constructor is called directly; for example
        // {"product_id":3,"quantity":2} fails with missingProperty for selling_price.
        return SyncSaleItemUploadRecord(
            product_id = product_id ?: throw Util.missingProperty("product_id", "product_id",
                    reader),
            quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
            selling_price = selling_price ?: throw Util.missingProperty("selling_price",
                    "selling_price", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SyncSaleItemUploadRecord?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        intAdapter.toJson(writer, value_.product_id)
        writer.name("quantity")
        intAdapter.toJson(writer, value_.quantity)
        writer.name("selling_price")
        doubleAdapter.toJson(writer, value_.selling_price)
        writer.endObject()
    }
}
