/*
 * Wraps the list of payment logs carried under the logs key.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentsListResponse(
    val logs: List<PaymentLogDto>,
)
