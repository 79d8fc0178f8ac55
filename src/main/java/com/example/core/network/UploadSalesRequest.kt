/*
 * Sales upload body whose module defaults to "sales"; records has no default.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadSalesRequest(
    val module: String = "sales",
    val records: List<SyncSaleUploadRecord>
)
