/*
 * Describes a product supply entry with required ids, quantity and cost price, plus nullable
 * descriptive and timestamp text, using a Moshi-generated JSON adapter.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductSupplyDto(
    val id: Int,
    val product_id: Int,
    val product_name: String?,
    val size: String?,
    val sku: String?,
    val barcode: String?,
    val quantity: Int,
    val cost_price: Double,
    val notes: String?,
    val supplied_by: String?,
    val created_at: String?
)
