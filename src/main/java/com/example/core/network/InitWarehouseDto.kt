/*
 * Carries one warehouse record from JSON; both id and name are required.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InitWarehouseDto(val id: Int, val warehouse_name: String)
