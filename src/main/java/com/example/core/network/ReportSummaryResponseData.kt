/*
 * Holds the report summary read from the JSON key "summary".
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportSummaryResponseData(val summary: ReportSummary)
