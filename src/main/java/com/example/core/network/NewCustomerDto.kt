package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewCustomerDto(
    val id: Int,
    val fullname: String,
    val phone: String? = null,
    val email: String? = null,
    val address: String? = null,
    val customer_type: String,
    val credit_limit: Double = 0.0,
    val current_balance: Double = 0.0,

    val outlet_id: Int = 0,
    val warehouse_id: Int = 0,
    val distributor_id: Int = 0,

    val status: Int = 1,
    val created_at: String? = null
)
