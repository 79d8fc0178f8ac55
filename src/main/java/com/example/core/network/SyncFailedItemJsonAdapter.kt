/*
 * Converts a SyncFailedItem to and from a JSON object with the keys local_id, module and error.
 * fromJson starts every field as null and fills only the keys that appear. It skips unknown keys
 * and calls the constructor directly, because nothing is required. An empty object {} therefore
 * gives all three fields null. toJson writes the keys in the same fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SyncFailedItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SyncFailedItem>() {
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SyncFailedItem").append(')')
    }

    /**
     * selectName returns a position in this list, which is why 0, 1 and 2 below mean local_id,
     * module and error.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("local_id", "module", "error")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "local_id")

    /**
     * This one adapter serves both module and error; the name passed in only labels it in error
     * messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "module")

    public override fun fromJson(reader: JsonReader): SyncFailedItem {
        var local_id: Int? = null
        var module: String? = null
        var error: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and a repeated key overwrites the value read earlier.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> local_id = nullableIntAdapter.fromJson(reader)
                1 -> module = nullableStringAdapter.fromJson(reader)
                2 -> error = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return SyncFailedItem(
            local_id = local_id,
            module = module,
            error = error
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SyncFailedItem?) {
        // Only a non-null item can be written here. Callers holding a possibly null item must wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("local_id")
        nullableIntAdapter.toJson(writer, value_.local_id)
        writer.name("module")
        nullableStringAdapter.toJson(writer, value_.module)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
