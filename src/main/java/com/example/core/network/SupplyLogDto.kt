/*
 * One supply log entry in which only id and created_at are required; the other fields default to
 * null when absent.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupplyLogDto(
    val id: Int,
    val product_name: String? = null,
    val supplied_quantity: Int? = null,
    val supplied_amount: Double? = null,
    val access_code: String? = null,
    val supplied_by: String? = null,
    val created_at: String
)
