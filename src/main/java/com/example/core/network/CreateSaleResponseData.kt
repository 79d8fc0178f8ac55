/*
 * Sale id and invoice number, read through a generated Moshi adapter.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateSaleResponseData(
    val sale_id: Int,
    val invoice_no: String
)
