/*
 * Holds one stock row for a product, where name and sku are optional and default to null.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportStockDto(
    val id: Int, val entity_type: String, val entity_id: Int,
    val product_id: Int, val product_name: String? = null,
    val sku: String? = null, val quantity: Int
)
