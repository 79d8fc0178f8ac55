/*
 * Holds one access code issued against an invoice, with its approved amount and reason; status,
 * usage figures and creator may be absent.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessCodeDto(
    val id: Int,
    val access_code: String,
    val invoice_no: String,
    val approved_amount: Double,
    val reason: String,
    val status: String? = null,
    val used_amount: Double? = null,
    val balance_amount: Double? = null,
    val created_by: String? = null,
    val used_at: String? = null,
    val created_at: String
)
