/*
 * Builds the presentation view models for ViewModelProvider, taking repositories and the sync
 * manager from the application's shared container. create tests the requested class against each
 * known view model in turn and passes in what that model needs.
 */
package com.example.presentation

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.StockErpApplication
import com.example.core.common.AppContainer

class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    /**
     * Lazy, so the cast happens only on the first create; a context whose application is not
     * StockErpApplication throws ClassCastException there.
     */
    private val container: AppContainer by lazy {
        (context.applicationContext as StockErpApplication).container
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when the requested class is the listed class or a supertype of
        // it, so the first matching branch wins.
        return when {
            modelClass.isAssignableFrom(HostSetupViewModel::class.java) ->
                HostSetupViewModel(container.authRepository) as T

            modelClass.isAssignableFrom(AuthViewModel::class.java) ->
                AuthViewModel(container.authRepository) as T

            modelClass.isAssignableFrom(DashboardViewModel::class.java) ->
                DashboardViewModel(container.workflowRepository, container.authRepository) as T

            modelClass.isAssignableFrom(ProductViewModel::class.java) ->
                ProductViewModel(container.productRepository, container.authRepository) as T

            modelClass.isAssignableFrom(SalesViewModel::class.java) ->
                SalesViewModel(
                    container.salesRepository,
                    container.productRepository,
                    container.authRepository,
                    container.syncManager
                ) as T

            modelClass.isAssignableFrom(WorkflowViewModel::class.java) ->
                WorkflowViewModel(container.workflowRepository, container.authRepository, container.syncManager) as T

            else -> throw IllegalArgumentException("Unknown ViewModel class Exception: ${modelClass.name}")
        }
    }
}
