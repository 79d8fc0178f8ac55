/*
 * Reads and writes ProductListResponse as a JSON object with a single required products array,
 * delegating the elements to a list adapter that Moshi resolves for ProductDto. Unknown keys are
 * skipped on read.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProductListResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("products")

    /**
     * MutableList maps to the same Java List type as Kotlin's List, so this resolves the adapter
     * for List<ProductDto>.
     */
    private val listOfProductDtoAdapter: JsonAdapter<List<ProductDto>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, ProductDto::class.java),
        emptySet(), "products")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ProductListResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductListResponse {
        var products: List<ProductDto>? = null
        reader.beginObject()
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                // An explicit null array fails here with unexpectedNull; a missing key passes the
                // loop and fails at construction with missingProperty.
                0 -> products = listOfProductDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("products", "products", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return ProductListResponse(products?:throw Util.missingProperty("products",
            "products", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ProductListResponse?) {
        // Null values are rejected; wrap the adapter with nullSafe to write them.
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("products")
        listOfProductDtoAdapter.toJson(writer, value_.products)
        writer.endObject()
    }
}
