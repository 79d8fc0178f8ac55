/*
 * Purchase payload with supplier, warehouse, payment method, paid amount and items; the JSON keys
 * match the property names.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewCreatePurchaseRequest(
    val supplier_id: Int,
    val warehouse_id: Int,
    val payment_method: String,
    val paid_amount: Double,
    val items: List<NewPurchaseItemDto>
)
