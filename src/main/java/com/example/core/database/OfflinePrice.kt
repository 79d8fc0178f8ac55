/*
 * Room entity for one price change kept on the device; rows written while offline start pending,
 * rows whose online update failed are marked failed, and rows from the server's bootstrap synced.
 */
package com.example.core.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "offline_prices")
data class OfflinePrice(
    @PrimaryKey(autoGenerate = true) val local_id: Int = 0,
    val product_id: Int,
    val product_name: String,
    val cost_price: Double = 0.0,
    val retail_price: Double = 0.0,
    val sync_status: String = "pending",
    val created_at: Long = System.currentTimeMillis(),
    val updated_at: Long = System.currentTimeMillis()
)
