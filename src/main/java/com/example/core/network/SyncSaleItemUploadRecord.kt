/*
 * Holds one sale line's product id, quantity and selling price for upload.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncSaleItemUploadRecord(
    val product_id: Int,
    val quantity: Int,
    val selling_price: Double,
)
