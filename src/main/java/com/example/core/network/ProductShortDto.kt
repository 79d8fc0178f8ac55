/*
 * Holds a product's id, name and optional SKU, with a Moshi-generated adapter.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductShortDto(val id: Int, val product_name: String, val sku: String?)
