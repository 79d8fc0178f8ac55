/*
 * Holds the product_id returned after creating a product.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateProductResponseData(
    val product_id: Int
)
