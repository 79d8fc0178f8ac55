/*
 * Holds the five lists returned for sales initialisation, each defaulting to an empty list when
 * its JSON key is absent.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SalesInitResponseData(
    val warehouses: List<WarehouseDto> = emptyList(),
    val distributors: List<DistributorDto> = emptyList(),
    val outlets: List<OutletDto> = emptyList(),
    val customers: List<SalesInitCustomerDto> = emptyList(),
    val products: List<ProductInitDto> = emptyList()
)
