/*
 * Wraps a list of purchases under one required JSON key.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchasesListResponse(
    val purchases: List<PurchaseDto>
)
