/*
 * Holds a product's id, name, optional SKU, three prices and quantity, with a Moshi-generated JSON
 * adapter.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductInitDto(
    val id: Int,
    val product_name: String,
    val sku: String? = null,
    val warehouse_price: Double = 0.0,
    val distributor_price: Double = 0.0,
    val retail_price: Double = 0.0,
    val quantity: Int = 0
)
