/*
 * Converts between JSON objects and PurchaseDto with Moshi. It holds one adapter each for Int,
 * String and Double, taken from Moshi at construction and shared by the fields of that type.
 * fromJson matches each name against a fixed table, keeps values in nullable locals and builds the
 * DTO after endObject. All five fields are required and non-null, and toJson writes them in one
 * fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchaseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchaseDto>() {

    /**
     * Positions 0 to 4 here match the when branches below; for example "payment_method" gives 3.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("id", "supplier_name", "total_amount", "payment_method", "created_at")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "id")

    /**
     * Non-null string adapter shared by supplier_name, payment_method and created_at.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "supplier_name")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
            emptySet(), "total_amount")

    /**
     * 33 = 21 for "GeneratedJsonAdapter(" + 11 for "PurchaseDto" + 1 for ")".
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("PurchaseDto").append(')')
        }

    override fun fromJson(reader: JsonReader): PurchaseDto {
        var id: Int? = null
        var supplier_name: String? = null
        var total_amount: Double? = null
        var payment_method: String? = null
        var created_at: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Any name not in options gives -1, and both its name and value are skipped so parsing
            // can continue.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                // An explicit null for any field fails at once with unexpectedNull, because no
                // field here is nullable.
                1 -> supplier_name = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("supplier_name", "supplier_name", reader)
                2 -> total_amount = this.doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("total_amount", "total_amount", reader)
                3 -> payment_method = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("payment_method", "payment_method", reader)
                4 -> created_at = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("created_at", "created_at", reader)
            }
        }
        reader.endObject()
        // A key that never appeared throws missingProperty; because the arguments are evaluated in
        // order, the first absent field is the one reported.
        return PurchaseDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            supplier_name = supplier_name ?: throw Util.missingProperty("supplier_name",
                    "supplier_name", reader),
            total_amount = total_amount ?: throw Util.missingProperty("total_amount",
                    "total_amount", reader),
            payment_method = payment_method ?: throw Util.missingProperty("payment_method",
                    "payment_method", reader),
            created_at = created_at ?: throw Util.missingProperty("created_at", "created_at",
                    reader)
        )
    }

    /**
     * Passing null throws rather than writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: PurchaseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("supplier_name")
        this.stringAdapter.toJson(writer, value_.supplier_name)
        writer.name("total_amount")
        this.doubleAdapter.toJson(writer, value_.total_amount)
        writer.name("payment_method")
        this.stringAdapter.toJson(writer, value_.payment_method)
        writer.name("created_at")
        this.stringAdapter.toJson(writer, value_.created_at)
        writer.endObject()
    }
}
