/*
 * An integer total and a stock list, both defaulting when their JSON keys are absent.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportStockResponse(
    val total: Int = 0,
    val stocks: List<ReportStockDto> = emptyList()
)
