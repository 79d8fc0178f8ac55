/*
 * Maps a sale record from JSON, with field names matching the snake_case keys. Fields without
 * defaults, such as id, invoice_no, the amounts and created_at, are required, and the others fall
 * back to null when absent.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SaleDto(
    val id: Int,
    val invoice_no: String,
    val customer_name: String? = null,
    val total_amount: Double,
    val paid_amount: Double,
    val balance: Double,
    val payment_method: String? = null,
    val status: String? = null,
    val created_at: String,
    val customer_type: String? = null,
    val walk_in_customer_name: String? = null,
    val walk_in_customer_phone: String? = null,
    val supply_status: String? = null,
    val sale_status: String? = null,
    val sold_by: String? = null,
    val source_type: String? = null,
    val source_id: Int? = null,
    val warehouse_id: Int? = null,
    val distributor_id: Int? = null,
    val outlet_id: Int? = null,
    val customer_id: Int? = null
) {
    /**
     * Blank strings count as missing, so a walk-in name of "  " with customer_name "B" gives "B",
     * and both blank gives the fixed fallback.
     */
    fun getResolvedCustomerName(): String {
        return when {
            !walk_in_customer_name.isNullOrBlank() -> walk_in_customer_name
            !customer_name.isNullOrBlank() -> customer_name
            else -> "Walk-in Customer"
        }
    }
}
