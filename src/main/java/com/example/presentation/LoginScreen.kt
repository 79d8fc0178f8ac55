/*
 * Login form: username and password fields and a Login button that calls AuthViewModel.login. The
 * loginState is shown under the form: a progress indicator while Loading and the Error's message
 * (a blank field or the server's answer). On Success the state is cleared first and then
 * onLoginSuccess opens the dashboard. The server address in use is shown with a Change Host
 * button that calls onEditHost.
 */
package com.example.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.core.network.Resource

/**
 * The screen keeps only the typed username and password; everything about the attempt comes from
 * AuthViewModel. Pressing Login hands the field text to login, and loginState then drives the
 * view. While Loading, the fields, the Login button and the Change Host button are disabled and a
 * spinner shows. An Error shows its message. A Success is consumed by the effect, which clears it
 * and navigates. userSession supplies only the server line at the top.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onLoginSuccess: () -> Unit,
    onEditHost: () -> Unit
) {
    // Each new value restarts the effect below and redraws the status area under the form.
    val loginState by viewModel.loginState.collectAsState()
    // Only its baseUrl is read, for the server line.
    val session by viewModel.userSession.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // rememberSaveable keeps the typed text when the activity is recreated, for example on
    // rotation. Nothing in this screen empties these fields after a login.
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }

    // Keyed on loginState, so the block runs again on every change of state. Loading and Error
    // pass through without action.
    LaunchedEffect(loginState) {
        if (loginState is Resource.Success) {
            // Cleared before leaving, so a later visit to this screen does not log in again.
            viewModel.clearLoginState()
            onLoginSuccess()
        }
    }

    // This one flag drives every disabled control, so a second login cannot be started from this
    // form while one is pending.
    val isLoading = loginState is Resource.Loading

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Sign In") },
                actions = {
                    IconButton(onClick = onEditHost) {
                        // The top bar icon has no enabled flag, so unlike the Change Host text
                        // button it still reacts during Loading.
                        Icon(Icons.Default.Settings, contentDescription = "Edit host")
                    }
                }
            )
        },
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
            Text(text = "Shop ERP", style = MaterialTheme.typography.headlineSmall)
            // orEmpty turns a missing session or baseUrl into an empty string. The check below
            // then hides the line instead of printing "Server: null".
            val host = session?.baseUrl.orEmpty()
            if (host.isNotEmpty()) {
                Text(
                    text = "Server: $host",
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.testTag("login_server")
                )
            }
            // ImeAction.Next only sets the keyboard's action key; no handler here moves focus or
            // submits.
            OutlinedTextField(
                value = username,
                onValueChange = { username = it },
                label = { Text("Username") },
                singleLine = true,
                enabled = !isLoading,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("login_username")
            )
            // PasswordVisualTransformation only masks what is drawn; the password state holds the
            // plain text that login receives.
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("Password") },
                singleLine = true,
                enabled = !isLoading,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("login_password")
            )
            // The values are sent exactly as typed, without trimming. Reporting a blank field is
            // up to login, whose Error is shown below.
            Button(
                onClick = { viewModel.login(username, password) },
                enabled = !isLoading,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("login_button")
            ) {
                Text("Login")
            }
            // Success falls into else and shows nothing, because the effect above is already
            // clearing it and leaving the screen.
            when (val state = loginState) {
                is Resource.Loading -> CircularProgressIndicator(modifier = Modifier.size(36.dp))
                is Resource.Error -> Text(
                    text = state.message,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.testTag("login_error")
                )
                else -> Unit
            }
            // Does the same as the settings icon, but is disabled while Loading.
            TextButton(
                onClick = onEditHost,
                enabled = !isLoading,
                modifier = Modifier.testTag("change_host_button")
            ) {
                Text("Change Host")
            }
        }
    }
}
