/*
 * Converts SupplierDto to and from JSON objects for Moshi, matching keys by index through one
 * shared option table. fromJson fills local variables as keys arrive in any order, skips unknown
 * keys, and records in a bit mask which defaulted fields were seen. When every defaulted field was
 * present it calls the constructor directly. Otherwise it uses the Kotlin defaults constructor,
 * looked up once by reflection and cached, so absent fields take their declared defaults. toJson
 * writes all seven keys in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SupplierDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupplierDto>() {
    /**
     * The order matters because selectName returns the index of the matched key, and the when
     * branches in fromJson rely on id being 0 through category_name being 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "supplier_name",
            "phone", "email", "address", "category_id", "category_name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "supplier_name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "phone")

    /**
     * Uses the boxed Int type so a JSON null reads as a null category_id, where the primitive
     * intAdapter would not allow it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "category_id")

    /**
     * Holds the cached reflective constructor; it is volatile so a value stored by one thread
     * becomes visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<SupplierDto>? = null

    override fun toString(): String =
            buildString(33) {
                append("GeneratedJsonAdapter(").append("SupplierDto").append(')')
            }

    override fun fromJson(reader: JsonReader): SupplierDto {
        var id: Int? = null
        var supplier_name: String? = null
        var phone: String? = null
        var email: String? = null
        var address: String? = null
        var category_id: Int? = null
        var category_name: String? = null
        // Bits 2 to 6 stand for the defaulted parameters phone through category_name, matching
        // their constructor positions, and each key seen clears its bit. With all five present, -1
        // with 0x7C cleared gives -125, which selects the direct constructor.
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
                    // A JSON null for id fails here with unexpectedNull, while an absent id fails
                    // later with missingProperty when the object is built.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    supplier_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("supplier_name",
                            "supplier_name", reader)
                }
                2 -> {
                    phone = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null is
                    // kept rather than replaced by the default.
                    mask0 = mask0 and (0x00000004).inv()
                }
                3 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000008).inv()
                }
                4 -> {
                    address = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000010).inv()
                }
                5 -> {
                    category_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000020).inv()
                }
                6 -> {
                    category_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000040).inv()
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were present, so the primary constructor can be used directly.
        return if (mask0 == -125) {
            SupplierDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                supplier_name = supplier_name ?: throw Util.missingProperty("supplier_name",
                        "supplier_name", reader),
                phone = phone,
                email = email,
                address = address,
                category_id = category_id,
                category_name = category_name
            )
        } else {
            // The defaults constructor takes the seven fields, then the mask as an Int, then a
            // marker parameter; the lookup runs only while constructorRef is still null.
            val localConstructor: Constructor<SupplierDto> = this.constructorRef ?:
                    SupplierDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Parameters whose mask bit is still set get their declared default, so the nulls
            // passed for them are ignored.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                supplier_name ?: throw Util.missingProperty("supplier_name", "supplier_name",
                        reader),
                phone,
                email,
                address,
                category_id,
                category_name,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SupplierDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("supplier_name")
        stringAdapter.toJson(writer, value_.supplier_name)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value_.address)
        writer.name("category_id")
        nullableIntAdapter.toJson(writer, value_.category_id)
        writer.name("category_name")
        nullableStringAdapter.toJson(writer, value_.category_name)
        writer.endObject()
    }
}
