/*
 * Request body for creating a customer: the five text fields are required, while the three ids and
 * credit_limit default to zero.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateCustomerNewRequest(
    val fullname: String,
    val phone: String,
    val email: String,
    val address: String,
    val customer_type: String,
    val outlet_id: Int = 0,
    val warehouse_id: Int = 0,
    val distributor_id: Int = 0,
    val credit_limit: Double = 0.0
)
