/*
 * Converts ProductInitDto to and from a JSON object with Moshi, using per-type adapters obtained
 * once at construction. fromJson reads keys in any order into locals and tracks in a bit mask
 * which defaulted fields appeared. It then builds the object through the primary constructor, or
 * through a cached reflective constructor that fills in defaults when some of those fields were
 * absent. toJson writes all seven fields back in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductInitDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ProductInitDto>() {
    /**
     * Name order fixes the index that selectName returns, so the when branches below depend on it;
     * adding or reordering a name means renumbering them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "product_name",
        "sku", "warehouse_price", "distributor_price", "retail_price", "quantity")

    /**
     * Shared by id and quantity, just as doubleAdapter serves all three prices.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "product_name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "sku")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "warehouse_price")

    @Volatile
    private var constructorRef: Constructor<ProductInitDto>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ProductInitDto").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductInitDto {
        var id: Int? = null
        var product_name: String? = null
        var sku: String? = null
        // Primitive fields start at zero rather than null so the reflective call can still unbox
        // them when absent; a parameter whose mask bit stays set gets its default instead of this
        // value.
        var warehouse_price: Double? = 0.0
        var distributor_price: Double? = 0.0
        var retail_price: Double? = 0.0
        var quantity: Int? = 0
        // Starts with every bit set, meaning use-default for every parameter; each defaulted field
        // clears the bit of its parameter position when read, from sku at 0x04 through quantity at
        // 0x40.
        var mask0 = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if(id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    product_name = stringAdapter.fromJson(reader)
                    if(product_name == null) {
                        throw Util.unexpectedNull("product_name", "product_name", reader)
                    }
                }

                2 -> {
                    sku = nullableStringAdapter.fromJson(reader)
                    // A JSON null for sku still clears the bit, so an explicit null replaces the
                    // default rather than falling back to it.
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    warehouse_price = doubleAdapter.fromJson(reader)
                    if(warehouse_price == null) {
                        throw Util.unexpectedNull("warehouse_price", "warehouse_price", reader)
                    }
                    mask0 = mask0 and 0x00000008.inv()
                }

                4 -> {
                    distributor_price = doubleAdapter.fromJson(reader)
                    if(distributor_price == null) {
                        throw Util.unexpectedNull("distributor_price", "distributor_price", reader)
                    }
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    retail_price = doubleAdapter.fromJson(reader)
                    if(retail_price == null) {
                        throw Util.unexpectedNull("retail_price", "retail_price", reader)
                    }
                    mask0 = mask0 and 0x00000020.inv()
                }

                6 -> {
                    quantity = intAdapter.fromJson(reader)
                    if(quantity == null) {
                        throw Util.unexpectedNull("quantity", "quantity", reader)
                    }
                    mask0 = mask0 and 0x00000040.inv()
                }

                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // payload are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Every parameter with a default value was read, so the primary constructor can be used
        if(mask0 == 0xFFFFFF83.toInt()) {
            return ProductInitDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                product_name = product_name ?: throw Util.missingProperty("product_name",
                    "product_name", reader),
                sku = sku,
                warehouse_price = warehouse_price as Double,
                distributor_price = distributor_price as Double,
                retail_price = retail_price as Double,
                quantity = quantity as Int
            )
        } else {
            // Example: if only quantity was missing, mask0 is 0xFFFFFFC3, bit 0x40 stays set, and
            // the Kotlin defaults constructor supplies quantity's default while using the read
            // values for the rest.
            val localConstructor: Constructor<ProductInitDto> = this.constructorRef ?:
            ProductInitDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }

            // The trailing null fills the marker parameter; id and product_name must still be
            // present, or missingProperty is thrown.
            return localConstructor.newInstance(id?:throw Util.missingProperty("id", "id", reader),
                product_name?:throw Util.missingProperty("product_name", "product_name", reader),
                sku, warehouse_price, distributor_price, retail_price, quantity,
            mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductInitDto?) {
        // This adapter rejects null values; callers that need them wrap it with nullSafe.
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("product_name")
        stringAdapter.toJson(writer, value_.product_name)

        writer.name("sku")
        nullableStringAdapter.toJson(writer, value_.sku)

        writer.name("warehouse_price")
        doubleAdapter.toJson(writer, value_.warehouse_price)

        writer.name("distributor_price")
        doubleAdapter.toJson(writer, value_.distributor_price)

        writer.name("retail_price")
        doubleAdapter.toJson(writer, value_.retail_price)

        writer.name("quantity")
        intAdapter.toJson(writer, value_.quantity)

        writer.endObject()
    }
}
