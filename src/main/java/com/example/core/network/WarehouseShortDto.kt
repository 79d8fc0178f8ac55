/*
 * Carries a warehouse id and name as exchanged in JSON through Moshi.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WarehouseShortDto(
    val id: Int,
    val warehouse_name: String
)
