/*
 * Top-level sync-init payload; each list defaults to empty, and server_time to null, when absent
 * from JSON.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncInitResponseData(
    val products: List<SyncInitProductDto> = emptyList(),
    val suppliers: List<SyncInitSupplierDto> = emptyList(),
    val prices: List<SyncInitPriceDto> = emptyList(),
    val server_time: String? = null
)
