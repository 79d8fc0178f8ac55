/*
 * One product row of sync-init data: id is required, all other fields nullable.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncInitProductDto(
    val id: Int,
    val product_name: String?,
    val size: String?,
    val quantity: Int?,
    val cost_price: String?,
    val retail_price: String?
)
