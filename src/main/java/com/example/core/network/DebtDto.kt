/*
 * One customer debt as the server lists it: the sale and invoice it came from, the customer, the
 * amount owed at the start, what has been paid since, the balance still owed and its status.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DebtDto(
    val id: Int,
    val sale_id: Int?,
    val invoice_no: String?,
    val customer_name: String?,
    val customer_phone: String?,
    val total_amount: Double,
    val paid_amount: Double,
    val balance: Double,
    val status: String?,
    val created_at: String?
)
