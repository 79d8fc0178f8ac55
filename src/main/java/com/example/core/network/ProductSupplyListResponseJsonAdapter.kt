/*
 * Reads and writes the JSON wrapper {"supplies": [...]} for ProductSupplyListResponse. Each
 * element goes through the ProductSupplyDto adapter that Moshi resolves for the list type. Unknown
 * keys are skipped, and the supplies key is required and must not be null.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductSupplyListResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductSupplyListResponse>() {

    private val options: JsonReader.Options = JsonReader.Options
        .of("supplies")

    /**
     * Built from the parameterized type List<ProductSupplyDto>, so every element is decoded by the
     * ProductSupplyDto adapter.
     */
    private val listOfProductSupplyDtoAdapter: JsonAdapter<List<ProductSupplyDto>> =
            moshi.adapter<List<ProductSupplyDto>>(Types.newParameterizedType(List::class.java, ProductSupplyDto::class.java), emptySet(), "supplies")

    /**
     * 47 = 21 for "GeneratedJsonAdapter(" + 25 for "ProductSupplyListResponse" + 1 for ")".
     */
    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("ProductSupplyListResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): ProductSupplyListResponse {
        var supplies: List<ProductSupplyDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null list throws unexpectedNull, while an empty array gives an empty
                // list.
                0 -> supplies = this.listOfProductSupplyDtoAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("supplies", "supplies", reader)
            }
        }
        reader.endObject()
        // missingProperty is thrown only when the supplies key never appeared in the object.
        return ProductSupplyListResponse(
            supplies = supplies ?: throw Util.missingProperty("supplies", "supplies", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductSupplyListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("supplies")
        this.listOfProductSupplyDtoAdapter.toJson(writer, value_.supplies)
        writer.endObject()
    }
}
