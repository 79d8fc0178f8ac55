/*
 * Builds a confirmation message for a simulated print job from the sale and the document type,
 * then shows it on the given host.
 */
package com.example.presentation

import androidx.compose.material3.SnackbarHostState

import com.example.core.network.SaleDtoDetails

/**
 * Show a snackbar when printing is simulated.
 */
suspend fun showPrintDispatchSnackbar(
    isInvoice: Boolean,
    activeSale: SaleDtoDetails,
    snackbarHostState: SnackbarHostState
) {
    val docType = if (isInvoice) "Invoice" else "Receipt"
    // When invoice_no is null, the sale id is used instead, so id 42 becomes "RefID #42".
    val docName = activeSale.invoice_no ?: "RefID #${activeSale.id}"
    snackbarHostState.showSnackbar("Simulated Thermal Printer: Print dispatch job sent for $docType - $docName successfully!")
}
