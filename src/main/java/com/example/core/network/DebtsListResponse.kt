/*
 * Wraps the list of debt entries carried in a JSON response.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DebtsListResponse(
    val debts: List<DebtDto>
)
