/*
 * Converts UploadProductsRequest to and from JSON with the keys module and records. records is
 * required and is decoded as a list through a parameterized Moshi adapter. module is optional, and
 * bit 0 of a mask tracks whether it was read. When module is absent, fromJson goes through a
 * constructor found by reflection and cached, which applies the declared default.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UploadProductsRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UploadProductsRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("module", "records")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "module")

    /**
     * Built from List<SyncProductUploadRecord>, so each element is decoded by the adapter Moshi
     * supplies for that record type.
     */
    private val listOfSyncProductUploadRecordAdapter: JsonAdapter<List<SyncProductUploadRecord>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            SyncProductUploadRecord::class.java), emptySet(), "records")

    /**
     * Shared across calls and filled on the first body that has no module key.
     */
    @Volatile
    private var constructorRef: Constructor<UploadProductsRequest>? = null

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("UploadProductsRequest").append(')') }

    override fun fromJson(reader: JsonReader): UploadProductsRequest {
        var module: String? = null
        var records: List<SyncProductUploadRecord>? = null
        // Bit 0 set means module was not read and should take its default.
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
                    module = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("module",
                            "module", reader)
                    // Clears bit 0: 0xfffffffe is -1 with the lowest bit off.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> records = listOfSyncProductUploadRecordAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "records", "records", reader)
            }
        }
        reader.endObject()
        // This holds only when module was present, so module is non-null and the cast holds. For
        // {"records":[]} the mask stays -1 and the reflective path runs.
        if (mask0 == 0xfffffffe.toInt()) {
            @Suppress("UNCHECKED_CAST") return UploadProductsRequest(
                module as String,
                records ?: throw Util.missingProperty("records", "records", reader)
            )
        }
        val localConstructor: Constructor<UploadProductsRequest> = this.constructorRef ?:
                UploadProductsRequest::class.java.getDeclaredConstructor(String::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // module is null here when bit 0 is set; the mask makes the constructor substitute the
        // declared default.
        return localConstructor.newInstance(
            module,
            records ?: throw Util.missingProperty("records", "records", reader),
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: UploadProductsRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // module is always written, even when it holds its default.
        writer.name("module")
        stringAdapter.toJson(writer, value_.module)
        writer.name("records")
        listOfSyncProductUploadRecordAdapter.toJson(writer, value_.records)
        writer.endObject()
    }
}
