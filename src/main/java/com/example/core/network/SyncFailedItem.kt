/*
 * Plain holder of three nullable fields, read and written by SyncFailedItemJsonAdapter.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncFailedItem(
    val local_id: Int?,
    val module: String?,
    val error: String?
)
