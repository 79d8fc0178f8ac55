/*
 * Groups the sales, finance, inventory and entities summaries into one report object that Moshi
 * parses.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewReportSummary(
    val sales: SalesSummaryInfo,
    val finance: FinanceSummaryInfo,
    val inventory: InventorySummaryInfo,
    val entities: EntitiesSummaryInfo
)
