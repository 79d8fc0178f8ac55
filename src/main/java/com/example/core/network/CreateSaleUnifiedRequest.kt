/*
 * Request body for creating a sale, with a Moshi-generated adapter, so a key missing from JSON
 * takes the default shown. Only customer_type and paid_amount have no default and must be present.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateSaleUnifiedRequest(
    val customer_type: String,
    val warehouse_id: Int? = null,
    val distributor_id: Int? = null,
    val outlet_id: Int? = null,
    val customer_id: Int? = null,
    val walk_in_customer_name: String? = null,
    val walk_in_customer_phone: String? = null,
    val paid_amount: Double,
    val payment_method: String = "Cash",
    val items: List<SalesItemRequest> = emptyList(),
    val entity_type: String? = null,
    val entity_id: Int? = null,
    val source_type: String? = null,
    val source_id: Int? = null
)
