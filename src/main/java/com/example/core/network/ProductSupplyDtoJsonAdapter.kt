/*
 * Converts between JSON objects and ProductSupplyDto with Moshi. At construction it gets one
 * adapter per value type from the given Moshi instance, and the fields of that type share it.
 * fromJson looks up each name's position in a fixed table, stores the decoded value in a local,
 * and builds the DTO only after the object closes. toJson always writes all eleven names in one
 * fixed order. id, product_id, quantity and cost_price must be present and non-null; the seven
 * string fields accept null or absence.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductSupplyDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductSupplyDto>() {

    /**
     * selectName returns a position in this list, and the when branches in fromJson depend on that
     * order; for example "sku" gives 4 and "cost_price" gives 7, so adding or reordering a name
     * means changing its branch too.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("id", "product_id", "product_name", "size", "sku", "barcode",
                "quantity", "cost_price", "notes", "supplied_by", "created_at")

    /**
     * Shared by id, product_id and quantity.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            emptySet(), "id")

    /**
     * Shared by every nullable string field: product_name, size, sku, barcode, notes, supplied_by
     * and created_at.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "product_name")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
            emptySet(), "cost_price")

    /**
     * The capacity of 38 is the exact length: 21 characters for "GeneratedJsonAdapter(", 16 for
     * "ProductSupplyDto" and 1 for ")".
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("ProductSupplyDto").append(')')
        }

    override fun fromJson(reader: JsonReader): ProductSupplyDto {
        // Every local starts as null, so once the loop ends a null required field means its key
        // never appeared.
        var id: Int? = null
        var product_id: Int? = null
        var product_name: String? = null
        var size: String? = null
        var sku: String? = null
        var barcode: String? = null
        var quantity: Int? = null
        var cost_price: Double? = null
        var notes: String? = null
        var supplied_by: String? = null
        var created_at: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its value are both skipped so the reader stays on the next
                    // name; an unknown nested object or array is skipped whole.
                    reader.skipValue()
                }
                // An explicit JSON null for a required field fails here with unexpectedNull, which
                // is reported apart from a key that is missing.
                0 -> id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> product_id = this.intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("product_id", "product_id", reader)
                // For nullable fields, an explicit null and an absent key both leave the local
                // null.
                2 -> product_name = this.nullableStringAdapter.fromJson(reader)
                3 -> size = this.nullableStringAdapter.fromJson(reader)
                4 -> sku = this.nullableStringAdapter.fromJson(reader)
                5 -> barcode = this.nullableStringAdapter.fromJson(reader)
                6 -> quantity = this.intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("quantity", "quantity", reader)
                7 -> cost_price = this.doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("cost_price", "cost_price", reader)
                8 -> notes = this.nullableStringAdapter.fromJson(reader)
                9 -> supplied_by = this.nullableStringAdapter.fromJson(reader)
                10 -> created_at = this.nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Each required field that never appeared raises missingProperty, and the error names the
        // first such field in argument order.
        return ProductSupplyDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            product_id = product_id ?: throw Util.missingProperty("product_id", "product_id",
                    reader),
            product_name = product_name,
            size = size,
            sku = sku,
            barcode = barcode,
            quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
            cost_price = cost_price ?: throw Util.missingProperty("cost_price", "cost_price",
                    reader),
            notes = notes,
            supplied_by = supplied_by,
            created_at = created_at
        )
    }

    /**
     * A null value is rejected rather than written; the message points callers to nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ProductSupplyDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable fields are handed to the string adapter even when null, so this code never
        // drops their names itself.
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("product_id")
        this.intAdapter.toJson(writer, value_.product_id)
        writer.name("product_name")
        this.nullableStringAdapter.toJson(writer, value_.product_name)
        writer.name("size")
        this.nullableStringAdapter.toJson(writer, value_.size)
        writer.name("sku")
        this.nullableStringAdapter.toJson(writer, value_.sku)
        writer.name("barcode")
        this.nullableStringAdapter.toJson(writer, value_.barcode)
        writer.name("quantity")
        this.intAdapter.toJson(writer, value_.quantity)
        writer.name("cost_price")
        this.doubleAdapter.toJson(writer, value_.cost_price)
        writer.name("notes")
        this.nullableStringAdapter.toJson(writer, value_.notes)
        writer.name("supplied_by")
        this.nullableStringAdapter.toJson(writer, value_.supplied_by)
        writer.name("created_at")
        this.nullableStringAdapter.toJson(writer, value_.created_at)
        writer.endObject()
    }
}
