/*
 * Request body for a purchase from a supplier, with its total amount, payment method and list of
 * items.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreatePurchaseRequest(
    val supplier_id: Int,
    val total_amount: Double,
    val payment_method: String,
    val items: List<PurchaseItemDto>,
)
