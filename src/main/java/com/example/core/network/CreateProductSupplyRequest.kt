/*
 * Request body carrying a product id, quantity, cost price and notes, all required and non-null.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateProductSupplyRequest(
    val product_id: Int,
    val quantity: Int,
    val cost_price: Double,
    val notes: String,
)
