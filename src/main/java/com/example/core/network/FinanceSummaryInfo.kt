/*
 * Holds three finance totals as doubles, each defaulting to 0.0 if not passed.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinanceSummaryInfo(
    val total_expenses: Double = 0.0,
    val total_debt: Double = 0.0,
    val net_income: Double = 0.0
)
