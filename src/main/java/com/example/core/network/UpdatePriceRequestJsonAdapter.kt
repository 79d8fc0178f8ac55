/*
 * Converts UpdatePriceRequest to and from a JSON object with five snake_case keys using Moshi.
 * fromJson reads the keys in any order and skips unknown ones. It also tracks in a bit mask which
 * of the two optional prices it has seen. toJson writes all five keys in a fixed order. The
 * constructor lookup is cached in a field shared by all calls.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdatePriceRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UpdatePriceRequest>() {
    /**
     * The key order fixes the index that selectName returns: 0 for product_id through 4 for
     * distributor_price. Reordering these strings would send values into the wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id",
            "cost_price", "retail_price", "warehouse_price", "distributor_price")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "product_id")

    /**
     * One Double adapter serves all four price fields.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "cost_price")

    @Volatile
    private var constructorRef: Constructor<UpdatePriceRequest>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("UpdatePriceRequest").append(')') }

    override fun fromJson(reader: JsonReader): UpdatePriceRequest {
        var product_id: Int? = null
        var cost_price: Double? = null
        var retail_price: Double? = null
        // These values are placeholders. Whenever either key is not read, the mask below tells the
        // constructor to ignore the placeholder and apply the declared default.
        var warehouse_price: Double? = 0.0
        var distributor_price: Double? = 0.0
        // Every bit starts set, which means "use the default". Bit 3 is warehouse_price and bit 4
        // is distributor_price; each is cleared when its key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here at once through unexpectedNull. An absent
                    // key is only reported after the object ends, and a repeated key overwrites
                    // the earlier value.
                    product_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product_id",
                            "product_id", reader)
                }
                1 -> {
                    cost_price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cost_price",
                            "cost_price", reader)
                }
                2 -> {
                    retail_price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("retail_price",
                            "retail_price", reader)
                }
                3 -> {
                    warehouse_price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("warehouse_price",
                            "warehouse_price", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    distributor_price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distributor_price",
                            "distributor_price", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE7 is all bits set except 3 and 4. So this holds only when both optional prices
        // were present, and the plain constructor can be called. For example, a body with only
        // warehouse_price leaves the mask at 0xFFFFFFF7 and falls through.
        if (mask0 == 0xFFFFFFE7.toInt()) {
            @Suppress("UNCHECKED_CAST") return UpdatePriceRequest(
                product_id ?: throw Util.missingProperty("product_id", "product_id",
                    reader),
                cost_price ?: throw Util.missingProperty("cost_price", "cost_price",
                    reader),
                retail_price ?: throw Util.missingProperty("retail_price",
                    "retail_price", reader),
                warehouse_price!!,
                distributor_price!!
            )
        }
        // The parameter list is the five fields, an Int mask and a marker. Set bits in the mask
        // make Kotlin's default-argument constructor use the declared default for that parameter.
        val localConstructor: Constructor<UpdatePriceRequest> = this.constructorRef ?:
                UpdatePriceRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // Required fields still throw missingProperty here. The two optional prices are passed as
        // they are, because their mask bits decide whether the values are used.
        return localConstructor.newInstance(
            product_id ?: throw Util.missingProperty("product_id", "product_id",
                    reader),
            cost_price ?: throw Util.missingProperty("cost_price", "cost_price",
                    reader),
            retail_price ?: throw Util.missingProperty("retail_price", "retail_price",
                    reader),
            warehouse_price,
            distributor_price,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdatePriceRequest?) {
        if (value_ == null) {
            // Null is rejected rather than written as JSON null; callers that need null go through
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All five keys are always written, defaults included, in the same order as options.
        writer.name("product_id")
        intAdapter.toJson(writer, value_.product_id)
        writer.name("cost_price")
        doubleAdapter.toJson(writer, value_.cost_price)
        writer.name("retail_price")
        doubleAdapter.toJson(writer, value_.retail_price)
        writer.name("warehouse_price")
        doubleAdapter.toJson(writer, value_.warehouse_price)
        writer.name("distributor_price")
        doubleAdapter.toJson(writer, value_.distributor_price)
        writer.endObject()
    }
}
