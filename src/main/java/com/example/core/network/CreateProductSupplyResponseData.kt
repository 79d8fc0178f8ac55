/*
 * Response data reporting the product, the quantity added and the cost price of a supply.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateProductSupplyResponseData(
    val product_id: Int,
    val quantity_added: Int,
    val cost_price: Double,
)
