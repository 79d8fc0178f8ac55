/*
 * Holds the app's shared dependencies as lazily built singletons and wires them in dependency
 * order. The session manager and database come first, the API service is built from the session
 * manager, and the repositories and sync manager are composed from those. Each property is created
 * only on first access, so nothing is built until the main activity or a screen asks for it.
 */
package com.example.core.common

import android.content.Context
import com.example.core.database.AppDatabase
import com.example.core.datastore.SessionManager
import com.example.core.network.ApiClient
import com.example.core.network.ApiService
import com.example.core.utils.SyncManager
import com.example.data.repository.AuthRepository
import com.example.data.repository.ProductRepository
import com.example.data.repository.SalesRepository
import com.example.data.repository.WorkflowRepository

class AppContainer(private val context: Context) {

    val sessionManager: SessionManager by lazy {
        // The application context is passed everywhere, so these long-lived objects never hold an
        // activity.
        SessionManager(context.applicationContext)
    }

    val database: AppDatabase by lazy {
        AppDatabase.getDatabase(context.applicationContext)
    }

    val apiService: ApiService by lazy {
        ApiClient.createApiService(sessionManager)
    }

    val authRepository: AuthRepository by lazy {
        AuthRepository(apiService, sessionManager)
    }

    val productRepository: ProductRepository by lazy {
        ProductRepository(
            apiService = apiService,
            productDao = database.offlineProductDao(),
            priceDao = database.offlinePriceDao(),
            supplierDao = database.offlineSupplierDao(),
            context = context.applicationContext
        )
    }

    val salesRepository: SalesRepository by lazy {
        SalesRepository(apiService, database.offlineSaleDao(), context.applicationContext)
    }

    val workflowRepository: WorkflowRepository by lazy {
        WorkflowRepository(apiService)
    }

    val syncManager: SyncManager by lazy {
        SyncManager(
            apiService = apiService,
            database = database,
            sessionManager = sessionManager
        )
    }
}
