/*
 * Access codes screen. It loads the issued access codes through WorkflowViewModel.loadAccessCodes
 * and lists them from accessCodesState. A short form takes an invoice number, an approved amount
 * and a reason and calls generateAccessCode; the new code from generatedAccessCodeState is shown
 * in a card above the form until the user dismisses it (clearGeneratedAccessCode). The view model
 * reloads the list itself after each generation.
 */
package com.example.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.core.network.AccessCodeDto
import com.example.core.network.Resource
import kotlinx.coroutines.launch

/**
 * Takes the view model's access-code flows and an onBack callback; the form's three fields are
 * held with remember, so they belong to this composition only.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccessCodesScreen(viewModel: WorkflowViewModel, onBack: () -> Unit) {
    // Both flows are collected as Compose state, so each new Resource recomposes the list;
    // generatedState may be null, and then no result item is drawn.
    val codesState by viewModel.accessCodesState.collectAsState()
    val generatedState by viewModel.generatedAccessCodeState.collectAsState()

    // The snackbar host survives recomposition; scope lets the plain click handlers launch
    // showSnackbar, which is a suspend call.
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    var invoiceNo by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    var reason by remember { mutableStateOf("") }

    // Keyed on Unit, so the list loads once each time the screen enters composition, not on every
    // recomposition; Refresh and Retry call the same method.
    LaunchedEffect(Unit) { viewModel.loadAccessCodes() }

    DisposableEffect(Unit) {
        // Clearing on leave means a code generated here is not shown again the next time the
        // screen opens.
        onDispose { viewModel.clearGeneratedAccessCode() }
    }

    // A successful generation empties the form; the code itself stays in the result card.
    LaunchedEffect(generatedState) {
        // The effect restarts whenever generatedState changes; Loading and Error leave the typed
        // values in place so the user can correct them and resend.
        if (generatedState is Resource.Success) {
            invoiceNo = ""
            amount = ""
            reason = ""
        }
    }

    fun doGenerate() {
        // The text is trimmed before parsing, so ' 250.5 ' gives 250.5, while '0', '-3' or 'abc'
        // fail the check below.
        val approved = amount.trim().toDoubleOrNull()
        // Checks run in order and stop at the first failure, so one press shows at most one
        // snackbar; nothing is sent until all three pass, and the invoice number and reason are
        // sent trimmed.
        when {
            invoiceNo.isBlank() ->
                scope.launch { snackbarHostState.showSnackbar("Enter the invoice number") }
            approved == null || approved <= 0.0 ->
                scope.launch { snackbarHostState.showSnackbar("Enter a valid approved amount") }
            reason.isBlank() ->
                scope.launch { snackbarHostState.showSnackbar("Enter a reason") }
            else -> viewModel.generateAccessCode(invoiceNo.trim(), approved, reason.trim())
        }
    }

    // Back calls onBack directly; Refresh reloads the issued codes without touching the generated
    // result.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Access Codes") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = { viewModel.loadAccessCodes() }) {
                        Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .testTag("access_codes_list"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The newest result comes first so it is seen right after pressing Generate Code.
            val gen = generatedState
            // This item exists only once a request has been made; each Resource case draws its own
            // body in the same slot.
            if (gen != null) item {
                when (gen) {
                    is Resource.Loading -> CircularProgressIndicator()
                    is Resource.Error -> Column {
                        // On error the message and a Dismiss button are shown, and the form below
                        // still holds the inputs for another try.
                        Text(gen.message, color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = { viewModel.clearGeneratedAccessCode() }) { Text("Dismiss") }
                    }
                    is Resource.Success -> Card(modifier = Modifier.fillMaxWidth()) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            Text("New access code", style = MaterialTheme.typography.titleSmall)
                            // access_code may be null in the response, and then a dash is shown;
                            // the test tag lets UI tests read the code.
                            Text(
                                gen.data.access_code ?: "-",
                                style = MaterialTheme.typography.headlineSmall,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.testTag("generated_access_code")
                            )
                            // Each detail line is drawn only when the server sent that field.
                            gen.data.invoice_no?.let { Text("Invoice: $it") }
                            gen.data.approved_amount?.let { Text("Approved: ${money(it)}") }
                            gen.data.balance_amount?.let { Text("Balance: ${money(it)}") }
                            OutlinedButton(onClick = { viewModel.clearGeneratedAccessCode() }) {
                                Text("Dismiss")
                            }
                        }
                    }
                }
            }

            // The form item is always present, below the result card when one is shown.
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Generate Access Code", style = MaterialTheme.typography.titleMedium)
                    OutlinedTextField(
                        value = invoiceNo,
                        onValueChange = { invoiceNo = it },
                        label = { Text("Invoice Number") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = amount,
                        onValueChange = { amount = it },
                        label = { Text("Approved Amount") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = reason,
                        onValueChange = { reason = it },
                        label = { Text("Reason") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // Disabled while a request is Loading, so repeated taps cannot send it twice.
                    Button(
                        onClick = { doGenerate() },
                        enabled = generatedState !is Resource.Loading,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("Generate Code")
                    }
                }
            }

            item {
                Text("Issued Codes", style = MaterialTheme.typography.titleMedium)
            }

            // The list area follows codesState on its own, apart from the generation card above.
            when (val state = codesState) {
                is Resource.Loading -> item {
                    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator()
                    }
                }
                is Resource.Error -> item {
                    Column {
                        Text(state.message, color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = { viewModel.loadAccessCodes() }) { Text("Retry") }
                    }
                }
                is Resource.Success -> {
                    // An empty list gets a message instead of blank space.
                    if (state.data.codes.isEmpty()) {
                        item { Text("No access codes yet.") }
                    } else {
                        // Keys by id so rows keep their identity across reloads; LazyColumn
                        // requires unique keys, so two codes with the same id would throw.
                        items(state.data.codes, key = { it.id }) { code -> AccessCodeRow(code) }
                    }
                }
            }
        }
    }
}

/**
 * One card per issued code; optional fields add text only when present.
 */
@Composable
private fun AccessCodeRow(code: AccessCodeDto) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(code.access_code, fontWeight = FontWeight.Bold)
            Text("Invoice: ${code.invoice_no}")
            // With used_amount 40 and balance_amount null, this line reads Approved, then Used,
            // and no Balance part; each amount is formatted by money.
            Text(
                "Approved: ${money(code.approved_amount)}" +
                    (code.used_amount?.let { "  Used: ${money(it)}" } ?: "") +
                    (code.balance_amount?.let { "  Balance: ${money(it)}" } ?: "")
            )
            Text("Reason: ${code.reason}")
            code.status?.let { Text("Status: $it") }
            // listOfNotNull drops missing parts. With created_by 'admin' and created_at both set,
            // the text is 'By admin  |  ' followed by the timestamp; with only one of them there
            // is no separator, and with neither the text is empty.
            val meta = listOfNotNull(code.created_by?.let { "By $it" }, code.created_at).joinToString("  |  ")
            Text(meta, style = MaterialTheme.typography.bodySmall)
        }
    }
}

