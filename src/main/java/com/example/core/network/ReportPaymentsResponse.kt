/*
 * Holds an integer total and a list of ReportPaymentDto, defaulting to 0 and an empty list when
 * absent.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportPaymentsResponse(
    val total: Int = 0,
    val payments: List<ReportPaymentDto> = emptyList(),
)
