/*
 * Wraps a report summary under a single JSON key, summary.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewReportSummaryResponse(
    val summary: NewReportSummary
)
