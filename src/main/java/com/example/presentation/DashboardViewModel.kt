/*
 * Exposes the dashboard data and the signed-in session to the UI as state flows. Construction
 * starts a fetch at once, and loadDashboard can be called again to refresh. Each call moves the
 * state to Loading and then to whatever Resource the repository returns.
 */
package com.example.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.core.datastore.UserSession
import com.example.core.network.DashboardResponseData
import com.example.core.network.Resource
import com.example.data.repository.AuthRepository
import com.example.data.repository.WorkflowRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

class DashboardViewModel(
    private val workflowRepository: WorkflowRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * Upstream is collected only while the UI observes it, and kept for 5000 ms after the last
     * observer leaves; the value is null until the repository emits.
     */
    val userSession: StateFlow<UserSession?> = authRepository.userSession
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    private val _dashboardState = MutableStateFlow<Resource<DashboardResponseData>>(Resource.Loading)
    val dashboardState: StateFlow<Resource<DashboardResponseData>> = _dashboardState.asStateFlow()

    init {
        loadDashboard()
    }

    fun loadDashboard() {
        viewModelScope.launch {
            // Resetting to Loading makes a refresh show progress instead of the previous result.
            _dashboardState.value = Resource.Loading
            _dashboardState.value = workflowRepository.getDashboard()
        }
    }
}
