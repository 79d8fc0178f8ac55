/*
 * Sale data for a generated Moshi adapter: an omitted customer_id becomes 0, and omitted walk-in
 * fields and outlet_id become null.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateSaleRequest(
    val customer_type: String,
    val customer_id: Int = 0,
    val walk_in_customer_name: String? = null,
    val walk_in_customer_phone: String? = null,
    val payment_method: String,
    val paid_amount: Double,
    val items: List<SaleItemDto>,
    val outlet_id: Int? = null
)
