/*
 * Room entity for one locally stored product row; a local_id of 0 lets the database assign the id,
 * and new rows start with sync_status pending.
 */
package com.example.core.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "offline_products")
data class OfflineProduct(
    @PrimaryKey(autoGenerate = true) val local_id: Int = 0,
    val product_name: String,
    val size: String,
    val quantity: Int,
    val cost_price: Double = 0.0,
    val retail_price: Double = 0.0,
    val sync_status: String = "pending",
    val created_at: Long = System.currentTimeMillis(),
    val updated_at: Long = System.currentTimeMillis()
)
