/*
 * Describes one sold item: product id, quantity and selling price.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SalesItemRequest(
    val product_id: Int,
    val quantity: Int,
    val selling_price: Double
)
