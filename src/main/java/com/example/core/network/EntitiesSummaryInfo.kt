/*
 * Counts of four entity kinds, each defaulting to zero when not given.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntitiesSummaryInfo(
    val warehouses: Int = 0,
    val distributors: Int = 0,
    val outlets: Int = 0,
    val customers: Int = 0
)
