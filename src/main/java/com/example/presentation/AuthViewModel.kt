/*
 * Holds login, session and profile state for screens, turning repository calls into Resource
 * values exposed as read-only state flows. The session and logged-in flows mirror repository
 * flows, which run only while collected and for five seconds after the last collector leaves. Each
 * action checks its input first and posts an Error without calling the repository when a check
 * fails. Otherwise it emits Loading and then the repository's result. The login and profile-edit
 * states start as null to mean idle, and callers reset them with clearLoginState and
 * clearProfileStates.
 */
package com.example.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.core.datastore.UserSession
import com.example.core.network.ChangePasswordRequest
import com.example.core.network.LoginResponseData
import com.example.core.network.Resource
import com.example.core.network.UserProfile
import com.example.data.repository.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AuthViewModel(private val authRepository: AuthRepository) : ViewModel() {

    /**
     * Reads null until the repository flow first emits.
     */
    val userSession: StateFlow<UserSession?> = authRepository.userSession
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Reads false before the first emission, so a screen can briefly see a logged-out value.
     */
    val isLoggedIn: StateFlow<Boolean> = authRepository.isLoggedIn
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    private val _loginState = MutableStateFlow<Resource<LoginResponseData>?>(null)
    val loginState: StateFlow<Resource<LoginResponseData>?> = _loginState.asStateFlow()

    // Profile states
    private val _profileState = MutableStateFlow<Resource<UserProfile>>(Resource.Loading)
    /**
     * Unlike the other states, this starts at Loading rather than null, so it stays loading until
     * loadProfile first completes.
     */
    val profileState: StateFlow<Resource<UserProfile>> = _profileState.asStateFlow()

    private val _updateProfileState = MutableStateFlow<Resource<Unit>?>(null)
    val updateProfileState: StateFlow<Resource<Unit>?> = _updateProfileState.asStateFlow()

    private val _changePasswordState = MutableStateFlow<Resource<Unit>?>(null)
    val changePasswordState: StateFlow<Resource<Unit>?> = _changePasswordState.asStateFlow()

    fun login(username: String, password: String) {
        // Whitespace-only input counts as blank: "  " posts an Error and launches nothing. The
        // username reaches the repository trimmed, the password as typed, so a password set with
        // outer spaces (changePassword keeps them) still matches.
        if (username.trim().isEmpty() || password.trim().isEmpty()) {
            _loginState.value = Resource.Error("Credentials cannot be blank.")
            return
        }

        viewModelScope.launch {
            _loginState.value = Resource.Loading
            _loginState.value = authRepository.login(username.trim(), password)
        }
    }

    /**
     * Without this reset, a past Success or Error stays as the current value for any new
     * collector.
     */
    fun clearLoginState() {
        _loginState.value = null
    }

    /**
     * loginState is left unchanged here.
     */
    fun logout() {
        viewModelScope.launch {
            authRepository.logout()
        }
    }

    /**
     * There is no guard against overlapping calls; each call writes Loading and then its own
     * result.
     */
    fun loadProfile() {
        viewModelScope.launch {
            _profileState.value = Resource.Loading
            _profileState.value = authRepository.getProfile()
        }
    }

    fun updateProfile(fullname: String, email: String, phone: String) {
        if (fullname.trim().isEmpty()) {
            _updateProfileState.value = Resource.Error("Fullname is required")
            return
        }

        viewModelScope.launch {
            _updateProfileState.value = Resource.Loading
            // Only fullname is required; email and phone are trimmed but may be empty.
            val res = authRepository.updateProfile(fullname.trim(), email.trim(), phone.trim())
            _updateProfileState.value = res
            // The reload runs as a separate coroutine, so profileState returns to Loading after
            // updateProfileState already holds Success.
            if (res is Resource.Success) {
                loadProfile() // reload the profile after a successful update
            }
        }
    }

    fun changePassword(request: ChangePasswordRequest) {
        // Checks run in order and the first failure wins. With new "12345" and confirm "54321",
        // the length message is shown, not the mismatch. Passwords are not trimmed, so six spaces
        // pass.
        if (request.current_password.isEmpty()) {
            _changePasswordState.value = Resource.Error("Current password is required")
            return
        }
        if (request.new_password.isEmpty()) {
            _changePasswordState.value = Resource.Error("New password is required")
            return
        }
        if (request.new_password.length < 6) {
            _changePasswordState.value = Resource.Error("Password must be at least 6 characters")
            return
        }
        if (request.new_password != request.confirm_password) {
            _changePasswordState.value = Resource.Error("Passwords do not match")
            return
        }

        viewModelScope.launch {
            _changePasswordState.value = Resource.Loading
            _changePasswordState.value = authRepository.changePassword(request)
        }
    }

    /**
     * loginState and profileState are not touched.
     */
    fun clearProfileStates() {
        _updateProfileState.value = null
        _changePasswordState.value = null
    }
}
