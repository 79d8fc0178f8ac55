/*
 * Holds one purchase line as a product id, a quantity and a cost price.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewPurchaseItemDto(
    val product_id: Int,
    val quantity: Int,
    val cost_price: Double
)
