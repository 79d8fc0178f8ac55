/*
 * Room row for a supplier created on the device, kept in offline_suppliers. sync_status starts as
 * "pending" and both timestamps default to when the object is built.
 */
package com.example.core.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "offline_suppliers")
data class OfflineSupplier(
    @PrimaryKey(autoGenerate = true) val local_id: Int = 0,
    val supplier_name: String,
    val phone: String,
    val email: String,
    val address: String,
    val category_id: Int? = null,
    val sync_status: String = "pending",
    val created_at: Long = System.currentTimeMillis(),
    val updated_at: Long = System.currentTimeMillis()
)
