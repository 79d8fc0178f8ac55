/*
 * Carries one purchase line's product id, quantity and cost price as JSON fields.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseItemDto(
    val product_id: Int,
    val quantity: Int,
    val cost_price: Double
)
