/*
 * Converts PurchasesListResponse to and from a JSON object with one required "purchases" array,
 * passing each element to the adapter Moshi supplies for List<PurchaseDto>. Unknown keys are
 * skipped on read, and toJson writes only that one key.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PurchasesListResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchasesListResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("purchases")

    private val listOfPurchaseDtoAdapter: JsonAdapter<List<PurchaseDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PurchaseDto::class.java),
        emptySet(), "purchases")

    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("PurchasesListResponse").append(')')
    }

    public override fun fromJson(reader: JsonReader): PurchasesListResponse {
        var purchases: List<PurchaseDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null array throws here, and a later duplicate key replaces the earlier list.
                0 -> purchases = listOfPurchaseDtoAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("purchases", "purchases", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The property has no default, so a missing key throws: {} fails while {"purchases":[]}
        // gives an empty list.
        return PurchasesListResponse(
            purchases = purchases ?: throw Util.missingProperty("purchases", "purchases", reader)
        )
    }

    /**
     * Requires a non-null value and emits {"purchases":[...]}, with the list adapter writing each
     * element.
     */
    public override fun toJson(writer: JsonWriter, value_: PurchasesListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("purchases")
        listOfPurchaseDtoAdapter.toJson(writer, value_.purchases)
        writer.endObject()
    }
}
