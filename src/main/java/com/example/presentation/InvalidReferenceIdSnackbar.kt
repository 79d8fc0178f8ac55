/*
 * Shows the fixed invalid Reference ID message on the given host, suspending until the snackbar is
 * dismissed.
 */
package com.example.presentation

import androidx.compose.material3.SnackbarHostState

/**
 * Show a snackbar when the user tries to search with an invalid reference ID.
 */
suspend fun showInvalidReferenceIdSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Please enter a valid Reference ID")
}
