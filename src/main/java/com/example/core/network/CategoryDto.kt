/*
 * Holds one category record: a required id and name, plus an optional status and timestamp.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryDto(
    val id: Int,
    val category_name: String,
    val status: Int? = null,
    val created_at: String? = null
)
