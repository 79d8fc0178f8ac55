/*
 * Carries a product's cost and retail prices for JSON; warehouse and distributor prices default to
 * 0.0 when not given.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdatePriceRequest(
    val product_id: Int,
    val cost_price: Double,
    val retail_price: Double,
    val warehouse_price: Double = 0.0,
    val distributor_price: Double = 0.0
)
