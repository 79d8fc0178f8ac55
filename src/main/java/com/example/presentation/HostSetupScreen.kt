/*
 * First screen of the app: the user types the server (host) address and saves it. The field is
 * bound to HostSetupViewModel.hostInput through onHostChange, the Continue button calls
 * submitHost, and the view model's errorMessage is shown under the field (for example for a blank
 * address). Once setupSuccess turns true the screen calls onContinue, which opens the login.
 * setupSuccess never goes back to false, so when the screen is opened again later (edit host,
 * logout) it waits for a new press of Continue instead of leaving at once.
 */
package com.example.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HostSetupScreen(
    viewModel: HostSetupViewModel,
    onContinue: () -> Unit
) {
    val hostInput by viewModel.hostInput.collectAsState()
    val setupSuccess by viewModel.setupSuccess.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // setupSuccess may already be true from an earlier visit; only a fresh success (or a new
    // press of Continue) should leave the screen.
    val alreadySucceeded = remember { viewModel.setupSuccess.value }
    var submitted by remember { mutableStateOf(false) }

    LaunchedEffect(setupSuccess, submitted, errorMessage) {
        // A shown error ends the pending submit, so the progress indicator goes away.
        if (errorMessage != null) submitted = false
        if (setupSuccess && errorMessage == null && (!alreadySucceeded || submitted)) {
            submitted = false
            onContinue()
        }
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Server Setup") }) },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Connect to your shop server",
                style = MaterialTheme.typography.titleLarge
            )
            Text(
                text = "Enter the address of the ERP server, for example shop.example.com:8000 " +
                    "or https://shop.example.com.",
                style = MaterialTheme.typography.bodyMedium
            )
            OutlinedTextField(
                value = hostInput,
                onValueChange = { viewModel.onHostChange(it) },
                label = { Text("Host Address") },
                singleLine = true,
                isError = errorMessage != null,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Uri,
                    imeAction = ImeAction.Done
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("host_input")
            )
            errorMessage?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.testTag("host_error")
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Button(
                onClick = {
                    submitted = true
                    viewModel.submitHost()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("host_continue_button")
            ) {
                Text("Continue")
            }
            if (submitted && errorMessage == null && !setupSuccess) {
                CircularProgressIndicator(modifier = Modifier.size(32.dp))
            }
        }
    }
}
