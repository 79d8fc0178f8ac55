/*
 * Request body pairing a sale item id with a quantity, both required and serialized through Moshi.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupplyItemRequest(
    val sale_item_id: Int,
    val quantity: Int
)
