/*
 * Holds one purchase record: id is required, total, paid and balance default to 0.0, and the other
 * text fields are nullable but must still be passed to the constructor.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportPurchaseDto(
    val id: Int,
    val invoice_no: String?,
    val supplier: String?,
    val warehouse: String?,
    val total: Double = 0.0,
    val paid: Double = 0.0,
    val balance: Double = 0.0,
    val payment_method: String?,
    val status: String?,
    val created_by: String?,
    val date: String?,
)
