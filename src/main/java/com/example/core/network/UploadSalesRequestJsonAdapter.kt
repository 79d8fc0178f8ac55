/*
 * Converts UploadSalesRequest values to and from JSON objects with the keys module and records.
 * fromJson reads keys in any order and tracks in a bit mask whether module appeared. It then calls
 * the constructor directly, or calls a reflected defaults constructor cached in constructorRef.
 * toJson always writes both keys.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UploadSalesRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UploadSalesRequest>() {
    /**
     * selectName returns the index in this list, 0 for module and 1 for records, and the when
     * branches in fromJson depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("module", "records")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "module")

    private val listOfSyncSaleUploadRecordAdapter: JsonAdapter<List<SyncSaleUploadRecord>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        SyncSaleUploadRecord::class.java), emptySet(), "records")

    @Volatile
    private var constructorRef: Constructor<UploadSalesRequest>? = null

    /**
     * The capacity is the exact length: 21 prefix characters, 18 for UploadSalesRequest and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("UploadSalesRequest").append(')') }

    override fun fromJson(reader: JsonReader): UploadSalesRequest {
        var module: String? = null
        var records: List<SyncSaleUploadRecord>? = null
        // Each cleared bit marks a parameter with a default that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and overwrites the earlier value. An explicit JSON null
            // for either key throws instead of being stored.
            when (reader.selectName(options)) {
                0 -> {
                    module = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("module",
                            "module", reader)
                    // Clearing bit 0 moves mask0 from -1 to -2, the value tested after the loop.
                    mask0 = mask0 and 1.inv()
                }
                1 -> records = listOfSyncSaleUploadRecordAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("records", "records", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask0 is -2 only when module was read, so the cast cannot fail. records has no default
        // and must appear on both paths.
        if (mask0 == -2) {
            // All parameters with defaults are set, invoke the constructor directly.
            return UploadSalesRequest(
                module = module as String,
                records = records ?: throw Util.missingProperty("records", "records", reader),
            )
        }
        // Use the synthetic defaults constructor so missing values get their defaults.
        val localConstructor: Constructor<UploadSalesRequest> = this.constructorRef
            ?: UploadSalesRequest::class.java.getDeclaredConstructor(String::class.java,
                List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The mask comes last but one, and its still-set bit 0 makes the constructor use module's
        // default. null fills the marker parameter.
        return localConstructor.newInstance(
            module,
            records ?: throw Util.missingProperty("records", "records", reader),
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UploadSalesRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("module")
        stringAdapter.toJson(writer, value_.module)
        writer.name("records")
        listOfSyncSaleUploadRecordAdapter.toJson(writer, value_.records)
        writer.endObject()
    }
}
