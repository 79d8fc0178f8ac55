/*
 * Wraps a purchase count and list, each defaulting when missing.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportPurchasesResponse(val count: Int = 0, val purchases: List<ReportPurchaseDto> = emptyList())
