/*
 * Declares sync-queue storage operations: observe the pending queue as a Flow, then insert, update
 * and delete items.
 */
package com.example.core.database

import kotlinx.coroutines.flow.Flow

interface SyncQueueDao {
    fun getPendingQueue(): Flow<List<SyncQueueItem>>

    suspend fun insertQueueItem(item: SyncQueueItem): Long

    suspend fun updateQueueItem(item: SyncQueueItem)

    suspend fun deleteQueueItem(id: Int)
}
