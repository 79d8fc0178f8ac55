/*
 * Holds three sales totals as doubles, each defaulting to 0.0 when absent.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SalesSummaryInfo(
    val total_sales: Double = 0.0,
    val total_paid: Double = 0.0,
    val total_balance: Double = 0.0
)
