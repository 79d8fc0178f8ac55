/*
 * Holds one sale for upload: who bought it, where, how and how much was paid, plus its item lines;
 * entity_type and entity_id default to null when absent.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncSaleUploadRecord(
    val local_id: Int,
    val invoice_no: String?,
    val customer_type: String,
    val walk_in_customer_name: String?,
    val walk_in_customer_phone: String?,
    val warehouse_id: Int?,
    val distributor_id: Int?,
    val outlet_id: Int?,
    val customer_id: Int?,
    val payment_method: String,
    val paid_amount: Double,
    val items: List<SyncSaleItemUploadRecord>,
    val entity_type: String? = null,
    val entity_id: Int? = null
)
