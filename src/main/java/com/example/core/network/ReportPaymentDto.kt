/*
 * Payment record that Moshi reads from JSON. id, sale_id, invoice_no and created_at are required,
 * the amounts default to 0.0, and the other strings default to null.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportPaymentDto(
    val id: Int,
    val sale_id: Int,
    val invoice_no: String,
    val transaction_reference: String? = null,
    val payment_reference: String? = null,
    val amount: Double = 0.0,
    val amount_paid: Double = 0.0,
    val payment_method: String? = null,
    val payment_status: String? = null,
    val processed_status: String? = null,
    val created_at: String
)
