/*
 * Converts a SupplySaleRequest to and from a JSON object with the keys sale_id, entity_type and
 * entity_id. fromJson gathers known keys into locals, skips unknown ones and records in a bit mask
 * which optional keys appeared. It then builds the object through the plain constructor, or
 * through a cached reflective constructor that fills in defaults. toJson always writes the three
 * keys in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupplySaleRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupplySaleRequest>() {
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SupplySaleRequest").append(')')
    }

    /**
     * The order matters because selectName returns a position in this list, so cases 0, 1 and 2 in
     * fromJson stand for these names in turn.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sale_id", "entity_type",
            "entity_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "sale_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "entity_type")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "entity_id")

    /**
     * This is looked up on first need and then reused. If two threads race, each may look it up
     * once, with an equivalent result.
     */
    @Volatile
    private var constructorRef: Constructor<SupplySaleRequest>? = null

    public override fun fromJson(reader: JsonReader): SupplySaleRequest {
        var sale_id: Int? = null
        var entity_type: String? = null
        var entity_id: Int? = null
        // All bits start set. Reading entity_type clears bit 1 and reading entity_id clears bit 2.
        // With both keys present, -1 and 0xfffffffd and 0xfffffffb give 0xfffffff9.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null fails here at once; a key that is absent is caught only
                // after the whole object has been read.
                0 -> sale_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sale_id",
                        "sale_id", reader)

                1 -> {
                    entity_type = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null is
                    // kept rather than replaced by a default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    entity_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Both optional keys were seen, so the plain constructor can take every value exactly as
        // read.
        if (mask0 == 0xfffffff9.toInt()) {
            return SupplySaleRequest(
                sale_id = sale_id ?: throw Util.missingProperty("sale_id", "sale_id", reader),
                entity_type = entity_type,
                entity_id = entity_id
            )
        } else {
            // Otherwise each bit still set tells Kotlin's defaults constructor to use that
            // parameter's declared default. For example, {"sale_id":5,"entity_type":"a"} leaves
            // the mask at 0xfffffffd, so entity_id takes its default. The trailing null fills the
            // marker parameter.
            val localConstructor: Constructor<SupplySaleRequest> = this.constructorRef ?:
                    SupplySaleRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                sale_id ?: throw Util.missingProperty("sale_id", "sale_id", reader),
                entity_type,
                entity_id,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: SupplySaleRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sale_id")
        intAdapter.toJson(writer, value_.sale_id)
        // Null optional values are written or dropped according to the writer's serializeNulls
        // setting.
        writer.name("entity_type")
        nullableStringAdapter.toJson(writer, value_.entity_type)
        writer.name("entity_id")
        nullableIntAdapter.toJson(writer, value_.entity_id)
        writer.endObject()
    }
}
