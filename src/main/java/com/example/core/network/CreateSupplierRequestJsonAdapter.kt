/*
 * Converts CreateSupplierRequest to and from JSON. fromJson reads the four required strings and
 * the optional category_id, tracking in a bit mask whether category_id appeared. If it did, the
 * ordinary constructor is called. Otherwise the synthetic default-argument constructor is looked
 * up once by reflection, cached, and told by the mask to apply the default. toJson writes all five
 * members in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateSupplierRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateSupplierRequest>() {
    /**
     * selectName returns an index into this list, and both the when branches and the mask bit for
     * category_id (bit 4) depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("supplier_name",
            "phone", "email", "address", "category_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "supplier_name")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "category_id")

    /**
     * Cached after the first lookup so that later reads which omit category_id skip reflection. It
     * is volatile for visibility across threads.
     */
    @Volatile
    private var constructorRef: Constructor<CreateSupplierRequest>? = null

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("CreateSupplierRequest").append(')')
        }

    override fun fromJson(reader: JsonReader): CreateSupplierRequest {
        var supplier_name: String? = null
        var phone: String? = null
        var email: String? = null
        var address: String? = null
        var category_id: Int? = null
        // All bits start set and only bit 4 can be cleared, so the mask ends as either -1
        // (category_id absent) or 0xffffffef (present).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The four strings have no defaults. A JSON null fails here, and an absent member
                // fails after the loop through missingProperty.
                0 -> {
                    // supplier_name
                    supplier_name = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("supplier_name", "supplier_name", reader)
                }

                1 -> {
                    // phone
                    phone = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("phone", "phone", reader)
                }

                2 -> {
                    // email
                    email = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("email", "email", reader)
                }

                3 -> {
                    // address
                    address = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("address", "address", reader)
                }

                4 -> {
                    // category_id
                    category_id = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even for JSON null, so an explicit null is kept rather
                    // than replaced by the default.
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown members are dropped. Skipping only the name would leave its value to
                    // be read as the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xffffffef.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CreateSupplierRequest(
                supplier_name = supplier_name ?: throw
                        Util.missingProperty("supplier_name", "supplier_name", reader),
                phone = phone ?: throw
                        Util.missingProperty("phone", "phone", reader),
                email = email ?: throw
                        Util.missingProperty("email", "email", reader),
                address = address ?: throw
                        Util.missingProperty("address", "address", reader),
                category_id = category_id
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The signature is the five properties, then an Int mask and the
                // DefaultConstructorMarker, in the synthetic constructor's order.
                localConstructor =
                        CreateSupplierRequest::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        Int::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // With mask -1 every bit is set, but only the bit for category_id affects the result:
            // the constructor substitutes its default of null.
            return localConstructor.newInstance(
                supplier_name ?: throw
                        Util.missingProperty("supplier_name", "supplier_name", reader),
                phone ?: throw
                        Util.missingProperty("phone", "phone", reader),
                email ?: throw
                        Util.missingProperty("email", "email", reader),
                address ?: throw
                        Util.missingProperty("address", "address", reader),
                category_id,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CreateSupplierRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // category_id is written even when it is null, and the writer's serializeNulls setting
        // decides whether it appears.
        writer.beginObject()
        writer.name("supplier_name")
        stringAdapter.toJson(writer, value_.supplier_name)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("address")
        stringAdapter.toJson(writer, value_.address)
        writer.name("category_id")
        nullableIntAdapter.toJson(writer, value_.category_id)
        writer.endObject()
    }
}
