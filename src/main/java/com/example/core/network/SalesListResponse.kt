/*
 * Wraps the list of sales returned by a listing call.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SalesListResponse(
    val sales: List<SaleDto>
)
