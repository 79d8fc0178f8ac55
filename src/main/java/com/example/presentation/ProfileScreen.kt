/*
 * The signed-in user's profile. On entry it calls AuthViewModel.loadProfile and shows profileState:
 * a progress indicator, the Error's message with a Retry, or the profile with its username and
 * role and an edit form for full name, email and phone (Save Profile -> updateProfile). A second
 * form changes the password (Change Password -> changePassword with a ChangePasswordRequest).
 * The outcome of either form is shown as a snackbar, and clearProfileStates is called as soon as
 * it has been shown so the same result is not shown twice.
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.core.network.ChangePasswordRequest
import com.example.core.network.Resource
import com.example.core.network.UserProfile
import kotlinx.coroutines.launch

/**
 * Reads three view-model flows. profileState picks what the top half shows. The two result flows
 * feed the snackbar effects below and decide when the Save and Change Password buttons are
 * disabled.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    viewModel: AuthViewModel,
    onBack: () -> Unit
) {
    // collectAsState turns each StateFlow into Compose state, so every new emission recomposes the
    // screen. profileState is matched exhaustively below, with no else branch.
    val profileState by viewModel.profileState.collectAsState()
    val updateProfileState by viewModel.updateProfileState.collectAsState()
    val changePasswordState by viewModel.changePasswordState.collectAsState()
    // One SnackbarHostState is kept for the life of the screen and shared by both result effects,
    // so their messages queue in the same host.
    val snackbarHostState = remember { SnackbarHostState() }
    // This scope belongs to the composition, not to either effect. Snackbars launched in it keep
    // running when an effect is restarted by a state change.
    val scope = rememberCoroutineScope()

    // rememberSaveable keeps the typed passwords across configuration changes such as rotation.
    // The profile edit fields use plain remember instead.
    var currentPassword by rememberSaveable { mutableStateOf("") }
    var newPassword by rememberSaveable { mutableStateOf("") }
    var confirmPassword by rememberSaveable { mutableStateOf("") }

    // The Unit key makes this run once when the screen enters composition, not on every
    // recomposition. Later reloads come only from the Retry button.
    LaunchedEffect(Unit) { viewModel.loadProfile() }

    // The snackbar runs in the screen's scope, so clearing the state (which restarts this effect)
    // does not cancel it.
    LaunchedEffect(updateProfileState) {
        // Success maps to a fixed text and Error to its own message. Any other value, such as
        // Loading, gives null, so nothing is shown and nothing is cleared.
        val message = when (val state = updateProfileState) {
            is Resource.Success -> "Profile updated successfully"
            is Resource.Error -> state.message
            else -> null
        }
        if (message != null) {
            scope.launch { showSnackbarMessage(snackbarHostState, message) }
            // This runs after the snackbar coroutine has been launched, so the message is already
            // on its way before the state it came from changes.
            viewModel.clearProfileStates()
        }
    }

    // This follows the same pattern as the profile effect, keyed on the password result. Success
    // also empties the form.
    LaunchedEffect(changePasswordState) {
        val message = when (val state = changePasswordState) {
            is Resource.Success -> {
                // The fields are emptied only on Success. On Error the typed values stay, so the
                // user can correct them and try again.
                currentPassword = ""
                newPassword = ""
                confirmPassword = ""
                "Password changed successfully"
            }
            is Resource.Error -> state.message
            else -> null
        }
        if (message != null) {
            scope.launch { showSnackbarMessage(snackbarHostState, message) }
            viewModel.clearProfileStates()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("My Profile") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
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
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only this block depends on the profile load. The Security section below is built for
            // every branch, so a password can be changed even while the profile failed to load.
            when (val state = profileState) {
                is Resource.Loading -> CircularProgressIndicator(modifier = Modifier.size(36.dp))
                is Resource.Error -> {
                    Text(
                        text = state.message,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.testTag("profile_error")
                    )
                    // Retry calls the same loadProfile as the entry effect. Its result comes back
                    // through profileState, so the spinner shows again while it loads.
                    Button(onClick = { viewModel.loadProfile() }) { Text("Retry") }
                }
                is Resource.Success -> ProfileEditForm(
                    profile = state.data,
                    saving = updateProfileState is Resource.Loading,
                    onSave = { fullname, email, phone -> viewModel.updateProfile(fullname, email, phone) }
                )
            }

            HorizontalDivider()
            Text(text = "Security", style = MaterialTheme.typography.titleMedium)
            ProfilePasswordField("Current Password", currentPassword, "current_password") { currentPassword = it }
            ProfilePasswordField("New Password", newPassword, "new_password") { newPassword = it }
            ProfilePasswordField("Confirm Password", confirmPassword, "confirm_password") { confirmPassword = it }
            // changing is true only while the request is Loading. It disables the button so
            // repeated taps do not send several requests, and it shows the small spinner.
            val changing = changePasswordState is Resource.Loading
            // The three fields are sent exactly as typed, untrimmed. Any comparison or rule
            // checking happens wherever changePassword and the server handle the request.
            Button(
                onClick = {
                    viewModel.changePassword(
                        ChangePasswordRequest(
                            current_password = currentPassword,
                            new_password = newPassword,
                            confirm_password = confirmPassword
                        )
                    )
                },
                enabled = !changing,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("change_password_button")
            ) {
                Text("Change Password")
            }
            // This spinner appears only while the password request is in flight. It sits below the
            // button so the layout above it does not shift.
            if (changing) CircularProgressIndicator(modifier = Modifier.size(28.dp))
        }
    }
}

/**
 * The form keeps its own editable copies of the profile fields. Only onSave passes them up. The
 * parent supplies saving, which is derived from updateProfileState.
 */
@Composable
private fun ProfileEditForm(
    profile: UserProfile,
    saving: Boolean,
    onSave: (String, String, String) -> Unit
) {
    // Keyed on the profile, so a reload after a successful update refills the fields.
    var fullname by remember(profile) { mutableStateOf(profile.fullname) }
    var email by remember(profile) { mutableStateOf(profile.email) }
    // The phone may be null on the profile. orEmpty turns null into "" so the field can be edited,
    // which means saving an untouched null phone sends "" rather than null.
    var phone by remember(profile) { mutableStateOf(profile.phone.orEmpty()) }

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Username and role are shown read-only; neither has an edit field, and neither is passed
        // to onSave.
        Text(
            text = "Username: ${profile.username}",
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.testTag("profile_username")
        )
        Text(
            text = "Role: ${profile.role}",
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.testTag("profile_role")
        )
        Text(text = "Edit Profile", style = MaterialTheme.typography.titleMedium)
        // The test tags on these fields and buttons are the handles UI tests use to find them.
        // Renaming a tag breaks those lookups.
        OutlinedTextField(
            value = fullname,
            onValueChange = { fullname = it },
            label = { Text("Full Name") },
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("profile_fullname")
        )
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            label = { Text("Email") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("profile_email")
        )
        OutlinedTextField(
            value = phone,
            onValueChange = { phone = it },
            label = { Text("Phone") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("profile_phone")
        )
        // onSave gets the three current values untrimmed. The button is disabled while saving, and
        // the parent's updateProfile does the rest.
        Button(
            onClick = { onSave(fullname, email, phone) },
            enabled = !saving,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("save_profile_button")
        ) {
            Text("Save Profile")
        }
        // This spinner follows the same Loading flag as the disabled Save button.
        if (saving) CircularProgressIndicator(modifier = Modifier.size(28.dp))
    }
}

/**
 * The field is stateless: the caller owns the value and the change handler.
 * PasswordVisualTransformation only masks the characters on screen, and the string held in state
 * stays as typed.
 */
@Composable
private fun ProfilePasswordField(label: String, value: String, tag: String, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        modifier = Modifier
            .fillMaxWidth()
            .testTag(tag)
    )
}
