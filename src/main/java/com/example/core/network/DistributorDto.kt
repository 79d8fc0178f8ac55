/*
 * Pairs a distributor's numeric id with its business name from JSON.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DistributorDto(
    val id: Int,
    val business_name: String
)
