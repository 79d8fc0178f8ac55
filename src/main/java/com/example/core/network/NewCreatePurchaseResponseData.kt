/*
 * Holds the four values returned after a purchase is created.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewCreatePurchaseResponseData(
        val purchase_id: Int,
        val invoice_no: String,
        val total: Double,
        val balance: Double
)
