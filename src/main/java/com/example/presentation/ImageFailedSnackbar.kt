/*
 * Shows a fixed image generation failure message on the given host.
 */
package com.example.presentation

import androidx.compose.material3.SnackbarHostState

suspend fun showImageFailedSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Failed to generate Image")
}
