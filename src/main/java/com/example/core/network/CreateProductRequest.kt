/*
 * Defines the body sent to create a product. Moshi turns it into JSON with a generated adapter.
 * Only category_id, supplier_id, product_name and size have no default value.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateProductRequest(
    val category_id: Int,
    val supplier_id: Int,
    val product_name: String,
    val size: String,
    val barcode: String = "",
    val sku: String = "",
    val unit: String = "pcs",
    val cost_price: Double = 0.0,
    val warehouse_price: Double = 0.0,
    val distributor_price: Double = 0.0,
    val retail_price: Double = 0.0,
    val quantity: Int = 0,
    val reorder_level: Int = 0,
    val expiry_date: String = "",
    val product_image: String = ""
)
