/*
 * Product upload body whose module defaults to "products"; records has no default.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadProductsRequest (
    val module: String = "products",
    val records: List<SyncProductUploadRecord>
)
