/*
 * Wraps a purchases array, which defaults to empty when absent.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnifiedPurchasesListResponse(
    val purchases: List<UnifiedPurchaseDto> = emptyList()
)
