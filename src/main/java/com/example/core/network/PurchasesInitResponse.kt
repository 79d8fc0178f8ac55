/*
 * Bundles supplier, product and warehouse lists, each defaulting to empty when absent.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchasesInitResponse(
    val suppliers: List<SupplierShortDto> = emptyList(),
    val products: List<ProductShortDto> = emptyList(),
    val warehouses: List<WarehouseShortDto> = emptyList()
)
