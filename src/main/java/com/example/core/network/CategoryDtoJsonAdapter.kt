/*
 * Converts CategoryDto to and from JSON with Moshi, using the snake_case property names as keys.
 * fromJson reads the object field by field through per-type delegate adapters and records in a
 * bitmask which optional fields appeared. It then builds the object through the primary
 * constructor if every optional field appeared. Otherwise it uses Kotlin's default-argument
 * constructor, which it finds by reflection once and caches. toJson writes all four fields in a
 * fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoryDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryDto>() {

    /**
     * The order of these names fixes the indexes that selectName returns, so the when branches in
     * fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "category_name", "status", "created_at")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "category_name")

    /**
     * The boxed Int type lets a JSON null be read as null for status instead of throwing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "status")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "created_at")

    /**
     * Caches the default-argument constructor. Volatile makes a lookup done on one thread visible
     * to others; a race only repeats the reflection lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CategoryDto>? = null

    /**
     * Capacity 33 is exactly the length of "GeneratedJsonAdapter(CategoryDto)".
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("CategoryDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): CategoryDto {
        var id: Int? = null
        var category_name: String? = null
        var status: Int? = null
        var created_at: String? = null
        // Every bit starts set. Clearing a bit marks the matching constructor parameter as
        // supplied, and bits still set tell the default-argument constructor to use that
        // parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // id
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    // category_name
                    category_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category_name",
                        "category_name", reader)
                }

                2 -> {
                    // status
                    status = nullableIntAdapter.fromJson(reader)
                    // Clears bit 2, since status is parameter index 2. The bit is cleared even
                    // when the JSON value is null, so an explicit null counts as supplied.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    // created_at
                    created_at = nullableStringAdapter.fromJson(reader)
                    // Clears bit 3 for created_at, which is parameter index 3.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Drops the unknown field's whole value, including nested objects and arrays,
                    // so the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 means bits 2 and 3 were both cleared, so every optional field appeared and no
        // defaults are needed. For example, JSON with only id and category_name leaves the mask at
        // -1 and takes the reflective path.
        if (mask0 == 0xfffffff3.toInt()) {
            return CategoryDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                category_name = category_name ?: throw Util.missingProperty("category_name", "category_name", reader),
                status = status,
                created_at = created_at,
            )
        } else {
            // The lookup uses the four property types plus the int mask and a marker argument,
            // which is the shape of Kotlin's default-argument constructor.
            val localConstructor = this.constructorRef
                ?: (CategoryDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
                    Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
            // The trailing null fills the marker slot. A missing id or category_name still throws
            // before the call is made.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                category_name ?: throw Util.missingProperty("category_name", "category_name", reader),
                status,
                created_at,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every field, including null optionals. Whether a null one appears in the output
     * depends on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value_: CategoryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("category_name")
        stringAdapter.toJson(writer, value_.category_name)
        writer.name("status")
        nullableIntAdapter.toJson(writer, value_.status)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.created_at)
        writer.endObject()
    }
}
