/*
 * Receipt payload: optional invoice and receipt details, plus invoice items that default to empty.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvoiceReceiptResponseData(
    val invoice: SaleDtoDetails?,
    val receipt: SaleDtoDetails?,
    val items: List<InvoiceItemDto> = emptyList()
)
