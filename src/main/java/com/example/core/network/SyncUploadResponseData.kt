/*
 * Carries a sync upload's uploaded and failed counts plus two item lists that default to empty.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncUploadResponseData(
    val uploaded_count: Int,
    val failed_count: Int,
    val uploaded: List<SyncUploadedItem> = emptyList(),
    val failed: List<SyncFailedItem> = emptyList(),
)
