/*
 * Describes one uploaded record; every field is nullable and none has a default.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncUploadedItem(
    val local_id: Int?,
    val server_id: Int?,
    val module: String?,
    val status: String?,
)
