/*
 * Common response envelope: a status flag, a message and optional typed data.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
data class ApiResponse<T>(
    val status: Boolean,
    val message: String,
    val data: T? = null
)
