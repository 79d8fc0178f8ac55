/*
 * One payment record with every field required; created_at stays an unparsed string.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentLogDto(
    val id: Int,
    val sale_id: Int,
    val invoice_no: String,
    val payment_amount: Double,
    val payment_method: String,
    val created_at: String,
)
