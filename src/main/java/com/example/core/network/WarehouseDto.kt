/*
 * Holds a warehouse's id and name, both required when parsed.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WarehouseDto(
    val id: Int,
    val warehouse_name: String
)
