/*
 * Holds a host address typed on a setup screen and saves it through the auth repository. Each edit
 * goes through onHostChange, which also clears any shown error. submitHost trims the input and
 * rejects a blank value; otherwise it saves in a coroutine, then sets setupSuccess or, on an
 * exception, an error message.
 */
package com.example.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.data.repository.AuthRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class HostSetupViewModel(
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _hostInput = MutableStateFlow("")
    val hostInput: StateFlow<String> = _hostInput.asStateFlow()

    private val _setupSuccess = MutableStateFlow(false)
    val setupSuccess: StateFlow<Boolean> = _setupSuccess.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    fun onHostChange(input: String) {
        _hostInput.value = input
        _errorMessage.value = null
    }

    fun submitHost() {
        // After trimming, input like "   " counts as empty and is never saved.
        val input = _hostInput.value.trim()
        if (input.isEmpty()) {
            _errorMessage.value = "Host address cannot be empty"
            return
        }
        viewModelScope.launch {
            try {
                authRepository.saveHost(input)
                // Once true this stays true, since no code in this class sets it back.
                _setupSuccess.value = true
            } catch (e: Exception) {
                _errorMessage.value = "Error saving base URL: ${e.localizedMessage}"
            }
        }
    }
}
