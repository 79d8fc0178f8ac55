/*
 * Wraps the dashboard summary object, which must be present.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DashboardResponseData(
    val summary: DashboardSummary,
)
