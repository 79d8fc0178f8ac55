/*
 * Holds customer fields for JSON through Moshi; when not passed, outlet, warehouse and distributor
 * ids and credit limit default to zero, and status to 1.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateCustomerNewRequest(
    val id: Int,
    val fullname: String,
    val phone: String,
    val email: String,
    val address: String,
    val customer_type: String,
    val outlet_id: Int = 0,
    val warehouse_id: Int = 0,
    val distributor_id: Int = 0,
    val credit_limit: Double = 0.0,
    val status: Int = 1
)
