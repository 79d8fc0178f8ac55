/*
 * Wraps the product list of a listing response for Moshi-generated JSON handling.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductListResponse(val products: List<ProductDto>)
