/*
 * Holds the access-code reply fields, each nullable and defaulting to null.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateAccessCodeResponseData(
    val access_code: String? = null,
    val invoice_no: String? = null,
    val approved_amount: Double? = null,
    val balance_amount: Double? = null
)
