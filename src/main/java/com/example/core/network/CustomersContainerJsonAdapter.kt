/*
 * Converts CustomersContainer to and from JSON with Moshi. fromJson matches each key by its index
 * in options and hands the value to the Int or list adapter. It also clears one bit of mask0 for
 * each key it sees. If both keys were seen, it calls the normal constructor; otherwise a
 * reflective constructor that takes the mask fills in the missing defaults. toJson always writes
 * both keys.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomersContainerJsonAdapter(moshi: Moshi) : JsonAdapter<CustomersContainer>() {
    /**
     * Index 0 is count and index 1 is customers, and the when branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "customers")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "count")

    private val listOfNewCustomerDtoAdapter: JsonAdapter<List<NewCustomerDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, NewCustomerDto::class.java),
            emptySet(),
            "customers"
        )

    /**
     * The reflective constructor is looked up on the first partial object and reused after that.
     * It is volatile so other threads see it, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CustomersContainer>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CustomersContainer").append(')')
    }

    override fun fromJson(reader: JsonReader): CustomersContainer {
        var count: Int? = 0
        var customers: List<NewCustomerDto>? = null
        // Bits stay set for properties absent from the JSON, so their defaults apply.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    count = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("count", "count", reader)
                    // Clears bit 0 so count is taken from the JSON; a JSON null for count throws
                    // instead of falling back to the default.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    customers = listOfNewCustomerDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("customers", "customers", reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, so both keys were present. If only count was
        // present, mask0 is -2, and bit 1 stays set so customers gets its default.
        if (mask0 == -4) {
            return CustomersContainer(
                count = count as Int,
                customers = customers as List<NewCustomerDto>
            )
        }
        // Some properties were missing: use the synthetic constructor that fills in defaults.
        val localConstructor: Constructor<CustomersContainer> = this.constructorRef
            ?: CustomersContainer::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask tells the constructor which arguments to replace with defaults, and the
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(count, customers, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: CustomersContainer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("customers")
        listOfNewCustomerDtoAdapter.toJson(writer, value_.customers)
        writer.endObject()
    }
}
