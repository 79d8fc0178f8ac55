/*
 * Holds five lists, each defaulting to an empty list, so the JSON may omit any of them without
 * failing.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerInitResponse(
    val warehouses: List<InitWarehouseDto> = emptyList(),
    val distributors: List<InitDistributorDto> = emptyList(),
    val outlets: List<InitOutletDto> = emptyList(),
    val customers: List<InitCustomerDto> = emptyList(),
    val products: List<InitProductDto> = emptyList()
)
