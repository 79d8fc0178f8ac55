/*
 * Holds one purchase record decoded from JSON. Only id is required; every other field is nullable,
 * and the snake_case property names match the JSON keys exactly.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnifiedPurchaseDto(
    val id: Int,
    val supplier_id: Int?,
    val warehouse_id: Int?,
    val user_id: Int?,
    val invoice_no: String?,
    val total_amount: Double?,
    val paid_amount: Double?,
    val balance: Double?,
    val payment_method: String?,
    val purchase_status: String?,
    val created_at: String?,
    val supplier_name: String?,
    val warehouse_name: String?,
    val created_by: String?
)
