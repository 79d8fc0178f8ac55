/*
 * Five report totals held as doubles, each defaulting to 0.0 when its JSON key is absent.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportSummary(
    val total_sales: Double = 0.0,
    val total_purchases: Double = 0.0,
    val total_profit: Double = 0.0,
    val tax: Double = 0.0,
    val net_income: Double = 0.0
)
