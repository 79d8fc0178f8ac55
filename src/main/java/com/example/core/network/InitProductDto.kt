/*
 * Carries one product record from JSON; id and name are required, while prices and quantity
 * default to zero.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InitProductDto(
    val id: Int,
    val product_name: String,
    val retail_price: Double = 0.0,
    val distributor_price: Double = 0.0,
    val warehouse_price: Double = 0.0,
    val quantity: Int = 0
)
