/*
 * Invoice lookup payload: an optional sale with item and supply-log lists that default to empty.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvoiceLookupResponseData(
    val sale: SaleDto?,
    val items: List<SaleItemDetailDto> = emptyList(),
    val supply_logs: List<SupplyLogDto> = emptyList()
)
