/*
 * Sends login, profile and password requests through safeApiCall and keeps the local session store
 * in line with the server. Each call returns a Resource, and only a Success result leads to a
 * write to sessionManager. Session state is read back through flows rather than returned by the
 * calls.
 */
package com.example.data.repository

import com.example.core.common.BaseRepository
import com.example.core.datastore.SessionManager
import com.example.core.datastore.UserSession
import com.example.core.network.ApiService
import com.example.core.network.ChangePasswordRequest
import com.example.core.network.LoginRequest
import com.example.core.network.LoginResponseData
import com.example.core.network.Resource
import com.example.core.network.UpdateProfileRequest
import com.example.core.network.UserProfile
import com.example.core.utils.normalizeHost

import kotlinx.coroutines.flow.Flow

class AuthRepository(
    private val apiService: ApiService,
    private val sessionManager: SessionManager
) : BaseRepository() {

    /**
     * Both flows come straight from sessionManager, so they reflect the writes made by login,
     * updateProfile and logout.
     */
    val userSession: Flow<UserSession> = sessionManager.userSessionFlow
    val isLoggedIn: Flow<Boolean> = sessionManager.isLoggedInFlow

    suspend fun saveHost(host: String) {
        // The host is stored only in the form that normalizeHost returns, not as the caller typed
        // it.
        val normalized = normalizeHost(host)
        sessionManager.saveBaseUrl(normalized)
    }

    suspend fun login(username: String, password: String): Resource<LoginResponseData> {
        val result = safeApiCall {
            apiService.login(LoginRequest(username, password))
        }
        // The session is saved only on Success. Missing optional user fields are stored as "" or
        // 0, so a user with a null phone is saved with phone "".
        if (result is Resource.Success) {
            val data = result.data
            // Simpan sesi ke DataStore
            sessionManager.saveSession(
                token = data.token,
                userId = data.user.id,
                fullname = data.user.fullname,
                username = data.user.username,
                email = data.user.email,
                role = data.user.role,
                phone = data.user.phone ?: "",
                entity_type = data.user.entity_type ?: "",
                entity_id = data.user.entity_id ?: 0
            )
        }
        return result
    }

    suspend fun logout() {
        sessionManager.logout()
    }

    suspend fun getProfile(): Resource<UserProfile> {
        // Success is unwrapped to its profile field, and Error keeps only its message.
        return when (val result = safeApiCall { apiService.getProfile() }) {
            is Resource.Success -> Resource.Success(result.data.profile)
            is Resource.Error -> Resource.Error(result.message)
            is Resource.Loading -> Resource.Loading
        }
    }

    suspend fun updateProfile(fullname: String, email: String, phone: String): Resource<Unit> {
        val result = safeApiCall {
            apiService.updateProfile(UpdateProfileRequest(fullname, email, phone))
        }
        // The local copy changes only after the server accepts the update, so a failed request
        // leaves the stored profile unchanged.
        if (result is Resource.Success) {
            sessionManager.updateProfile(fullname, email, phone)
        }
        return result
    }

    suspend fun changePassword(request: ChangePasswordRequest): Resource<Unit> {
        // No session data is written here, and the result is returned unchanged.
        return safeApiCall {
            apiService.changePassword(request)
        }
    }
}
