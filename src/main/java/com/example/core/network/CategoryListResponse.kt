/*
 * Wraps the list of categories carried in one JSON object.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryListResponse(
    val categories: List<CategoryDto>
)
