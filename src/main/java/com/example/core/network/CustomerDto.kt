/*
 * Customer record read through Moshi; phone and email may be absent or null.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerDto(
    val id: Int,
    val customer_name: String,
    val phone: String? = null,
    val email: String? = null,
)
