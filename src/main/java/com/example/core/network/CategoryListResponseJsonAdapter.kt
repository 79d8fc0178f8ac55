/*
 * Reads and writes CategoryListResponse as a JSON object with a single categories array. fromJson
 * scans the object's names, hands the categories value to a list adapter, and skips any other
 * name. The list adapter relies on whatever CategoryDto adapter Moshi resolves. The field is
 * required: an absent key and an explicit null both throw, with different errors.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CategoryListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryListResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("categories")

    /**
     * The element type is given through Types.newParameterizedType because the type argument of
     * List<CategoryDto> is erased at runtime.
     */
    private val listOfCategoryDtoAdapter: JsonAdapter<List<CategoryDto>> =
        moshi.adapter<List<CategoryDto>>(Types.newParameterizedType(List::class.java,
        CategoryDto::class.java), emptySet(), "categories")

    /**
     * Capacity 42 matches the 42-character string built below.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CategoryListResponse").append(')')
    }

    public override fun fromJson(reader: JsonReader): CategoryListResponse {
        var categories: List<CategoryDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // categories
                    categories = listOfCategoryDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categories",
                        "categories", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown fields are discarded, so extra keys do not make parsing fail.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CategoryListResponse(
            categories = categories ?: throw Util.missingProperty("categories", "categories", reader)
        )
    }

    /**
     * A null value throws; callers that need nullable output wrap this adapter with nullSafe.
     */
    public override fun toJson(writer: JsonWriter, value_: CategoryListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categories")
        listOfCategoryDtoAdapter.toJson(writer, value_.categories)
        writer.endObject()
    }
}
