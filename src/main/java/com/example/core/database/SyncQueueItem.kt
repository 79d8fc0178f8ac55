/*
 * Describes one sync_queue row: new items start pending, with zero attempts, no error, a creation
 * time in milliseconds, and a database-assigned id.
 */
package com.example.core.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sync_queue")
data class SyncQueueItem(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val module: String,
    val record_local_id: Int,
    val status: String = "pending",
    val attempts: Int = 0,
    val last_error: String? = null,
    val created_at: Long = System.currentTimeMillis()
)
