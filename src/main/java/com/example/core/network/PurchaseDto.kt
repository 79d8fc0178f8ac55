package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseDto(
    val id: Int,
    val supplier_name: String,
    val total_amount: Double,
    val payment_method: String,
    val created_at: String
)
