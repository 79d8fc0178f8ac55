/*
 * Holds one sale line with its sold, supplied and balance quantities, and Moshi generates its JSON
 * adapter.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SaleItemDetailDto(
    val sale_item_id: Int,
    val product_id: Int,
    val product_name: String,
    val sku: String? = null,
    val sold_quantity: Int? = null,
    val supplied_quantity: Int = 0,
    val balance_quantity: Int? = null,
    val selling_price: Double? = null,
    val total_amount: Double? = null
) {
    /**
     * Treats an absent sold_quantity as zero, so callers always get a count; for example, null
     * gives 0.
     */
    val quantity: Int get() = sold_quantity ?: 0
}
