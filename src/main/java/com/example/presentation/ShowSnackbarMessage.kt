/*
 * Shows a text-only snackbar and suspends the caller until the snackbar is dismissed.
 */
package com.example.presentation

import androidx.compose.material3.SnackbarHostState

suspend fun showSnackbarMessage(state: SnackbarHostState, message: String) {
    state.showSnackbar(
        message = message
    )}
