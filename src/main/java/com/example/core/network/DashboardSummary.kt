/*
 * Holds dashboard totals, with counts as Int and amounts as Double; all fields are required and
 * none is nullable.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DashboardSummary(
    val products: Int,
    val customers: Int,
    val sales_count: Int,
    val sales_amount: Double,
    val paid_amount: Double,
    val balance_amount: Double,
    val debt_amount: Double,
    val pending_supply: Int,
    val expenses: Double,
)
