/*
 * Reads and writes PurchasesInitResponse JSON in which any of the three lists may be omitted and
 * then takes its empty default. fromJson records in a bit mask which keys arrived. If all three
 * arrived, it calls the constructor directly. Otherwise it passes the mask to a defaults
 * constructor found by reflection, so only the missing lists are defaulted. That constructor is
 * looked up once and cached in constructorRef for later reads.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PurchasesInitResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchasesInitResponse>() {
    @Volatile
    private var constructorRef: Constructor<PurchasesInitResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("suppliers", "products",
        "warehouses")

    private val listOfSupplierShortDtoAdapter: JsonAdapter<List<SupplierShortDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SupplierShortDto::class.java),
        emptySet(), "suppliers")

    private val listOfProductShortDtoAdapter: JsonAdapter<List<ProductShortDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProductShortDto::class.java),
        emptySet(), "products")

    private val listOfWarehouseShortDtoAdapter: JsonAdapter<List<WarehouseShortDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WarehouseShortDto::class.java),
        emptySet(), "warehouses")

    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("PurchasesInitResponse").append(')')
    }

    public override fun fromJson(reader: JsonReader): PurchasesInitResponse {
        var suppliers: List<SupplierShortDto>? = null
        var products: List<ProductShortDto>? = null
        var warehouses: List<WarehouseShortDto>? = null
        // All bits start set, and bits 0, 1 and 2 are cleared when suppliers, products and
        // warehouses are read, so a bit still set marks a parameter that needs its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Explicit null is rejected even though the property has a default; only an
                    // absent key yields the empty list.
                    suppliers = listOfSupplierShortDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("suppliers", "suppliers", reader)
                    // Clears bit 0 only, since 0xfffffffe keeps every other bit.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    products = listOfProductShortDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("products", "products", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    warehouses = listOfWarehouseShortDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("warehouses", "warehouses", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with the low three bits cleared, meaning all three keys were present;
        // input with only suppliers leaves mask0 at 0xfffffffe, so the else branch runs.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PurchasesInitResponse(
                suppliers = suppliers as List<SupplierShortDto>,
                products = products as List<ProductShortDto>,
                warehouses = warehouses as List<WarehouseShortDto>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PurchasesInitResponse> =
                this.constructorRef ?:
                        PurchasesInitResponse::class.java.getDeclaredConstructor(List::class.java,
                        List::class.java, List::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask and a null marker follow the three lists, and the Kotlin defaults
            // constructor replaces each argument whose bit is still set with its declared default,
            // here an empty list.
            return localConstructor.newInstance(
                suppliers,
                products,
                warehouses,
                mask0,
                null
            )
        }
    }

    /**
     * All three lists are written even when empty, so the output always has every key.
     */
    public override fun toJson(writer: JsonWriter, value_: PurchasesInitResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("suppliers")
        listOfSupplierShortDtoAdapter.toJson(writer, value_.suppliers)
        writer.name("products")
        listOfProductShortDtoAdapter.toJson(writer, value_.products)
        writer.name("warehouses")
        listOfWarehouseShortDtoAdapter.toJson(writer, value_.warehouses)
        writer.endObject()
    }
}
