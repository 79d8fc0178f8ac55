/*
 * Sale request naming a sale id, with an optional entity type and entity id that default to null.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupplySaleRequest(
    val sale_id: Int,
    val entity_type: String? = null,
    val entity_id: Int? = null
)
