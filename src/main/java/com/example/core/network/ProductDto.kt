/*
 * Holds one product record as parsed from JSON, with property names matching the snake_case keys
 * so no name mapping is needed; absent keys fall back to the defaults shown.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

/**
 * Moshi builds this adapter at compile time; a missing id or product_name makes parsing throw
 * JsonDataException.
 */
@JsonClass(generateAdapter = true)
data class ProductDto(
    val id: Int,
    val category_id: Int? = null,
    val category_name: String? = null,
    val supplier_id: Int? = null,
    val supplier_name: String? = null,
    val product_name: String,
    val size: String? = null,
    val barcode: String? = null,
    val sku: String? = null,
    val unit: String? = null,
    val cost_price: Double = 0.0,
    val warehouse_price: Double = 0.0,
    val distributor_price: Double = 0.0,
    val retail_price: Double = 0.0,
    val quantity: Int = 0,
    val reorder_level: Int? = null,
    val expiry_date: String? = null,
    val product_image: String? = null,
    val status: Int? = null,
    val created_at: String? = null
)
