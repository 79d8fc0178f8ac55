/*
 * Converts RecordSupplyRequest to and from JSON with Moshi. fromJson reads names in any order and
 * uses a bit mask to record which optional fields appeared. It then builds the object either with
 * the primary constructor or with Kotlin's synthetic defaults constructor, which is looked up once
 * and cached. toJson writes all five names in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RecordSupplyRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RecordSupplyRequest>() {
    /**
     * Names are matched by index, so this order must stay aligned with the when branches in
     * fromJson. A name not in this list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "sale_id", "access_code", "items", "entity_type", "entity_id",
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sale_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "access_code")
    private val listOfSupplyItemRequestAdapter: JsonAdapter<List<SupplyItemRequest>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SupplyItemRequest::class.java), emptySet(), "items",
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "entity_type")
    /**
     * Uses the boxed Int type so that a JSON null can be read as a null entity_id, unlike the
     * primitive intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "entity_id")

    /**
     * Filled by the first fromJson call that needs defaults. Two threads racing here only repeat
     * the same lookup.
     */
    @Volatile private var constructorRef: Constructor<RecordSupplyRequest>? = null

    override fun fromJson(reader: JsonReader): RecordSupplyRequest {
        var saleId: Int? = null
        var accessCode: String? = null
        var items: List<SupplyItemRequest>? = null
        var entityType: String? = null
        var entityId: Int? = null
        // Every bit starts set, meaning "use the default". Bit 3 (0x8) belongs to entity_type and
        // bit 4 (0x10) to entity_id. Each is cleared when its name appears, even if the value is
        // null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails here. An absent required field
                // fails only after the object is closed.
                0 -> saleId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sale_id", "sale_id", reader)
                1 -> accessCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("access_code", "access_code", reader)
                2 -> items = listOfSupplyItemRequestAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                3 -> { entityType = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x8.inv() }
                4 -> { entityId = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x10.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Both optional fields present: call the primary constructor directly.
        if (mask0 == 0xFFFFFFE7.toInt()) {
            return RecordSupplyRequest(
                sale_id = saleId ?: throw Util.missingProperty("sale_id", "sale_id", reader),
                access_code = accessCode ?: throw Util.missingProperty("access_code", "access_code", reader),
                items = items ?: throw Util.missingProperty("items", "items", reader),
                entity_type = entityType, entity_id = entityId,
            )
        }
        // For example, JSON with entity_type but no entity_id leaves mask0 at 0xFFFFFFF7, which
        // misses the fast path. This constructor is then used, and bit 4 tells it to apply
        // entity_id's default.
        val ctor = constructorRef ?: RecordSupplyRequest::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, String::class.java,
            List::class.java, String::class.java, Int::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // The trailing null fills the marker parameter that only sets this constructor's signature
        // apart from the primary one.
        return ctor.newInstance(
            saleId ?: throw Util.missingProperty("sale_id", "sale_id", reader),
            accessCode ?: throw Util.missingProperty("access_code", "access_code", reader),
            items ?: throw Util.missingProperty("items", "items", reader),
            entityType, entityId, mask0, null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: RecordSupplyRequest?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("sale_id"); intAdapter.toJson(writer, value_.sale_id)
        writer.name("access_code"); stringAdapter.toJson(writer, value_.access_code)
        writer.name("items"); listOfSupplyItemRequestAdapter.toJson(writer, value_.items)
        // Null optional fields are still handed to the writer, which drops or emits them according
        // to its serializeNulls setting.
        writer.name("entity_type"); nullableStringAdapter.toJson(writer, value_.entity_type)
        writer.name("entity_id"); nullableIntAdapter.toJson(writer, value_.entity_id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RecordSupplyRequest)"
}
