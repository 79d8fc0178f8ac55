/*
 * One invoice line from JSON; every field is nullable and defaults to null, so any key may be
 * absent.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvoiceItemDto(
    val product_id: Int? = null,
    val product_name: String? = null,
    val quantity: Int? = null,
    val retail_price: Double? = null,
    val selling_price: Double? = null,
    val total_amount: Double? = null,
    val subtotal: Double? = null
)
