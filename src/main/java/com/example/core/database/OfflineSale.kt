/*
 * Defines the Room row for a sale saved on the device in offline_sales. A new sale starts with
 * sync_status "pending", and both timestamps are set when the object is built.
 */
package com.example.core.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leave local_id at 0 so Room assigns a new key when the row is inserted.
 */
@Entity(tableName = "offline_sales")
data class OfflineSale(
    @PrimaryKey(autoGenerate = true) val local_id: Int = 0,
    val invoice_no: String = "",
    val customer_type: String,
    val walk_in_customer_name: String,
    val walk_in_customer_phone: String,
    val payment_method: String,
    val paid_amount: Double,
    val total_amount: Double,
    val sync_status: String = "pending",
    val created_at: Long = System.currentTimeMillis(),
    val updated_at: Long = System.currentTimeMillis()
)
