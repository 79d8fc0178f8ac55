/*
 * Holder of a record of ids and prices in which all four fields may be null and the prices are
 * kept as text.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncInitPriceDto(
    val id: Int?,
    val product_id: Int?,
    val cost_price: String?,
    val retail_price: String?
)
