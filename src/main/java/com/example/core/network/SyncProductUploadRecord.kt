/*
 * Describes one product sent for upload, with Moshi generating its JSON adapter. Nullable fields
 * are optional in JSON, and the image defaults to null so callers may omit it.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncProductUploadRecord(
    val local_id: Int,
    val category_id: Int,
    val supplier_id: Int,
    val product_name: String,
    val size: String,
    val barcode: String?,
    val sku: String?,
    val unit: String?,
    val cost_price: Double,
    val warehouse_price: Double,
    val distributor_price: Double,
    val retail_price: Double,
    val quantity: Int,
    val reorder_level: Int,
    val expiry_date: String?,
    val product_image_base64: String? = null
)
