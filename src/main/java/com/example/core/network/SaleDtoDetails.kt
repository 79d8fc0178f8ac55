/*
 * Holds one sale record parsed from a JSON object, covering customer, amounts, payment and status
 * fields. Every property is nullable and defaults to null.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

/**
 * Moshi reads and writes this class through SaleDtoDetailsJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class SaleDtoDetails(
    val sale_id: Int? = null,
    val id: Int? = null,
    val invoice_no: String? = null,
    val customer_name: String? = null,
    val customer_phone: String? = null,
    val customer_type: String? = null,
    val total_amount: Double? = null,
    val paid_amount: Double? = null,
    val balance: Double? = null,
    val payment_method: String? = null,
    val sale_status: String? = null,
    val supply_status: String? = null,
    val cashier: String? = null,
    val sold_by: String? = null,
    val created_at: String? = null
)
