/*
 * Carries stock totals from JSON; both counts default to zero when absent.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InventorySummaryInfo(
    val total_products: Int = 0,
    val total_stock_qty: Int = 0
)
