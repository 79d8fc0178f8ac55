/*
 * Holds product, quantity and price; Moshi generates SaleItemDtoJsonAdapter from this declaration.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SaleItemDto(
    val product_id: Int,
    val quantity: Int,
    val selling_price: Double
)
