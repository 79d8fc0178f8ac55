/*
 * Data class that Moshi serializes through a generated adapter; the two entity fields are optional
 * and default to null.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecordSupplyRequest(
    val sale_id: Int,
    val access_code: String,
    val items: List<SupplyItemRequest>,
    val entity_type: String? = null,
    val entity_id: Int? = null
)
