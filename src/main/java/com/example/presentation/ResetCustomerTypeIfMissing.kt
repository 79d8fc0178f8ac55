/*
 * Keeps a customer-type selection valid against the offered types, as a composable side effect.
 */
package com.example.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

// Falls back to "walk_in" when the selected customer type is not among the offered types.
@Composable
fun resetCustomerTypeIfMissing(filteredTypes: List<Pair<String, String>>, customerType: MutableState<String>) {
    // Reruns when the list or state holder changes; an empty list always yields "walk_in".
    LaunchedEffect(filteredTypes, customerType) {
        if (filteredTypes.none { it.first == customerType.value }) {
            customerType.value = "walk_in"
        }
    }
}
