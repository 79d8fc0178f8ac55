/*
 * Shows a fixed PDF generation failure message on the given host.
 */
package com.example.presentation

import androidx.compose.material3.SnackbarHostState

suspend fun showPdfFailedSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Failed to generate PDF")
}
