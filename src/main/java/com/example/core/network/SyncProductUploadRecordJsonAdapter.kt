/*
 * Converts SyncProductUploadRecord values to and from JSON objects using Moshi's streaming reader
 * and writer, with snake_case keys that match the property names. fromJson matches each key
 * against a prebuilt options table and reads the value through one of four shared delegate
 * adapters. It holds every result in a nullable local until the object closes. A bitmask records
 * whether product_image_base64 was seen, and that decides between the primary constructor and a
 * defaults constructor found by reflection and cached in constructorRef.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SyncProductUploadRecordJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SyncProductUploadRecord>() {
    /**
     * The order of these keys fixes the indices that selectName returns and that the when branches
     * in fromJson test, so inserting or reordering a key shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("local_id",
        "category_id", "supplier_id", "product_name", "size", "barcode", "sku", "unit",
        "cost_price", "warehouse_price", "distributor_price", "retail_price", "quantity",
        "reorder_level", "expiry_date", "product_image_base64")

    /**
     * One Int delegate serves local_id, category_id, supplier_id, quantity and reorder_level; the
     * name argument only labels the lookup, and the same holds for the other delegates.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "local_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "product_name")

    /**
     * This is kept apart from stringAdapter because it lets JSON null through, so barcode, sku,
     * unit, expiry_date and product_image_base64 may be null while product_name and size may not.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "barcode")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "cost_price")

    @Volatile
    private var constructorRef: Constructor<SyncProductUploadRecord>? = null

    /**
     * The capacity of 45 is the exact length of the result: 21 characters of prefix, 23 of class
     * name and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("SyncProductUploadRecord").append(')')
    }

    override fun fromJson(reader: JsonReader): SyncProductUploadRecord {
        // After the loop, null means the key never appeared or held JSON null; the two cases look
        // the same here, which is why product_image_base64 also needs mask0.
        var local_id: Int? = null
        var category_id: Int? = null
        var supplier_id: Int? = null
        var product_name: String? = null
        var size: String? = null
        var barcode: String? = null
        var sku: String? = null
        var unit: String? = null
        var cost_price: Double? = null
        var warehouse_price: Double? = null
        var distributor_price: Double? = null
        var retail_price: Double? = null
        var quantity: Int? = null
        var reorder_level: Int? = null
        var expiry_date: String? = null
        var product_image_base64: String? = null
        // All 32 bits start set, and bit 15 (0x0000_8000) is the only one the loop ever clears.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read twice and the later value wins; a JSON null for a
            // non-null property fails at once through unexpectedNull.
            when (reader.selectName(options)) {
                0 -> local_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("local_id", "local_id", reader)

                1 -> category_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("category_id", "category_id", reader)

                2 -> supplier_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("supplier_id", "supplier_id", reader)

                3 -> product_name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("product_name", "product_name", reader)

                4 -> size = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("size", "size", reader)

                5 -> barcode = nullableStringAdapter.fromJson(reader)
                6 -> sku = nullableStringAdapter.fromJson(reader)
                7 -> unit = nullableStringAdapter.fromJson(reader)
                8 -> cost_price = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("cost_price", "cost_price", reader)

                9 -> warehouse_price = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("warehouse_price", "warehouse_price", reader)

                10 -> distributor_price = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("distributor_price", "distributor_price", reader)

                11 -> retail_price = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("retail_price", "retail_price", reader)

                12 -> quantity = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("quantity", "quantity", reader)

                13 -> reorder_level = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("reorder_level", "reorder_level", reader)

                14 -> expiry_date = nullableStringAdapter.fromJson(reader)
                // Clears bit 15 even when the value is JSON null, so an explicit null is passed on
                // as null rather than replaced by a default.
                15 -> {
                    product_image_base64 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_8000.inv()
                }

                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // whole value, nested arrays or objects included, must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Absent required keys are caught only below, by missingProperty, which reports the first
        // missing one in argument order.
        reader.endObject()
        // Every defaulted property was present, so the primary constructor can be used directly.
        if (mask0 == 0xffff7fff.toInt()) {
            return SyncProductUploadRecord(
                local_id = local_id ?: throw Util.missingProperty("local_id", "local_id", reader),
                category_id = category_id ?: throw Util.missingProperty("category_id", "category_id", reader),
                supplier_id = supplier_id ?: throw Util.missingProperty("supplier_id", "supplier_id", reader),
                product_name = product_name ?: throw Util.missingProperty("product_name", "product_name", reader),
                size = size ?: throw Util.missingProperty("size", "size", reader),
                barcode = barcode,
                sku = sku,
                unit = unit,
                cost_price = cost_price ?: throw Util.missingProperty("cost_price", "cost_price", reader),
                warehouse_price = warehouse_price ?: throw Util.missingProperty("warehouse_price", "warehouse_price", reader),
                distributor_price = distributor_price ?: throw Util.missingProperty("distributor_price", "distributor_price", reader),
                retail_price = retail_price ?: throw Util.missingProperty("retail_price", "retail_price", reader),
                quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
                reorder_level = reorder_level ?: throw Util.missingProperty("reorder_level", "reorder_level", reader),
                expiry_date = expiry_date,
                product_image_base64 = product_image_base64,
            )
        } else {
            // The parameter list must match the Kotlin defaults constructor: the sixteen property
            // types, with Int and Double as primitives, then an Int bitmask and the marker class;
            // a mismatch in count, order or primitive versus boxed type makes
            // getDeclaredConstructor throw NoSuchMethodException.
            val localConstructor: Constructor<SyncProductUploadRecord> = this.constructorRef ?:
                SyncProductUploadRecord::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                        Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Bit 15 still set in mask0 tells the constructor to ignore the null
            // product_image_base64 argument and use the declared default; the trailing null fills
            // the marker parameter.
            return localConstructor.newInstance(
                local_id ?: throw Util.missingProperty("local_id", "local_id", reader),
                category_id ?: throw Util.missingProperty("category_id", "category_id", reader),
                supplier_id ?: throw Util.missingProperty("supplier_id", "supplier_id", reader),
                product_name ?: throw Util.missingProperty("product_name", "product_name", reader),
                size ?: throw Util.missingProperty("size", "size", reader),barcode, sku, unit, 
                cost_price ?: throw Util.missingProperty("cost_price", "cost_price", reader), 
                warehouse_price ?: throw Util.missingProperty("warehouse_price", "warehouse_price", reader), 
                distributor_price ?: throw Util.missingProperty("distributor_price", "distributor_price", reader), 
                retail_price ?: throw Util.missingProperty("retail_price", "retail_price", reader), 
                quantity ?: throw Util.missingProperty("quantity", "quantity", reader), 
                reorder_level ?: throw Util.missingProperty("reorder_level", "reorder_level", reader), 
                expiry_date, product_image_base64, mask0, null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SyncProductUploadRecord?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All sixteen keys are written each time, in options order; whether a null nullable field
        // keeps its name depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("local_id")
        intAdapter.toJson(writer, value_.local_id)  
        writer.name("category_id")
        intAdapter.toJson(writer, value_.category_id)
        writer.name("supplier_id")
        intAdapter.toJson(writer, value_.supplier_id)
        writer.name("product_name")
        stringAdapter.toJson(writer, value_.product_name)
        writer.name("size")
        stringAdapter.toJson(writer, value_.size)
        writer.name("barcode")
        nullableStringAdapter.toJson(writer, value_.barcode)
        writer.name("sku")
        nullableStringAdapter.toJson(writer, value_.sku)
        writer.name("unit")
        nullableStringAdapter.toJson(writer, value_.unit)
        writer.name("cost_price")
        doubleAdapter.toJson(writer, value_.cost_price)
        writer.name("warehouse_price")
        doubleAdapter.toJson(writer, value_.warehouse_price)
        writer.name("distributor_price")
        doubleAdapter.toJson(writer, value_.distributor_price)
        writer.name("retail_price")
        doubleAdapter.toJson(writer, value_.retail_price)
        writer.name("quantity")
        intAdapter.toJson(writer, value_.quantity)
        writer.name("reorder_level")
        intAdapter.toJson(writer, value_.reorder_level)
        writer.name("expiry_date")
        nullableStringAdapter.toJson(writer, value_.expiry_date)
        writer.name("product_image_base64")
        nullableStringAdapter.toJson(writer, value_.product_image_base64)
        writer.endObject()
    }
}
