/*
 * Describes one outlet by its numeric id and outlet name.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OutletDto(
    val id: Int,
    val outlet_name: String
)
