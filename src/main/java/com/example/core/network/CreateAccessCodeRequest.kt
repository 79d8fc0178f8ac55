/*
 * Holds an invoice number, approved amount and reason as one request.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateAccessCodeRequest(
    val invoice_no: String,
    val approved_amount: Double,
    val reason: String
)
