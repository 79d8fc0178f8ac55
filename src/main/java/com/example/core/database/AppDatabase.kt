/*
 * Declares the Room database that stores offline products, sales, suppliers, prices and the sync
 * queue. It caches the database that getDatabase builds in a companion field, and callers reach
 * each table only through the DAO accessors.
 */
package com.example.core.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * With no migrations supplied, raising the version makes Room drop and recreate every table, which
 * also wipes pending sync queue items.
 */
@Database(
    entities = [OfflineProduct::class, OfflineSale::class, SyncQueueItem::class, OfflineSupplier::class, OfflinePrice::class],
    version = 8,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun offlineProductDao(): OfflineProductDao
    abstract fun offlineSaleDao(): OfflineSaleDao
    abstract fun syncQueueDao(): SyncQueueDao
    abstract fun offlineSupplierDao(): OfflineSupplierDao
    abstract fun offlinePriceDao(): OfflinePriceDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // It uses the application context so that the cached database never holds on to an
                // Activity.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "stock_erp_database"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
