/*
 * Holds a debt id, a payment amount and a payment method, all required.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PayDebtRequest(
    val debt_id: Int,
    val payment_amount: Double,
    val payment_method: String,
)
