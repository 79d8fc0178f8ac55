/*
 * Debts screen. It loads the customer debts through WorkflowViewModel.loadDebts and lists them
 * from debtsState with their invoice, customer, total, paid, balance and status. "Pay" on a debt
 * opens a small form under it for an amount and a payment method, sent with payDebt. The outcome
 * in debtPaymentState is shown (a snackbar on success, the message on failure) and then cleared
 * with clearDebtPayment; the view model reloads the list itself after each payment.
 */
package com.example.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import com.example.core.network.DebtDto
import com.example.core.network.Resource
import kotlinx.coroutines.launch

// The same method names as the sales terminal.
private val debtPaymentMethods = listOf("Cash", "Card", "Mobile Money", "Bank Transfer")

/**
 * Owns the open-form state and the field values, and passes them down to each DebtCard; the debt
 * list and the payment outcome come from the view model's flows.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DebtsScreen(viewModel: WorkflowViewModel, onBack: () -> Unit) {
    val debtsState by viewModel.debtsState.collectAsState()
    val paymentState by viewModel.debtPaymentState.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // The debt whose pay form is open, with that form's fields.
    var payingDebtId by remember { mutableStateOf<Int?>(null) }
    // Plain remember, so an open form and what was typed reset on rotation; there is one set of
    // fields because only one debt's form can be open at a time.
    var payAmount by remember { mutableStateOf("") }
    var payMethod by remember { mutableStateOf(debtPaymentMethods.first()) }

    // The Unit key loads the debts once when the screen enters composition; later loads come only
    // from Refresh or Retry.
    LaunchedEffect(Unit) { viewModel.loadDebts() }

    // Clears the payment outcome when the screen leaves, so an old error or success is not shown
    // on the next visit.
    DisposableEffect(Unit) {
        onDispose { viewModel.clearDebtPayment() }
    }

    // On success the form closes, the amount clears and the state is reset, so this effect does
    // not react to the same success again; an Error stays until Dismiss or leaving the screen.
    LaunchedEffect(paymentState) {
        if (paymentState is Resource.Success) {
            payingDebtId = null
            payAmount = ""
            // Launched in the screen scope because showSnackbar suspends until dismissed; clearing
            // the state next changes this effect's key, which would cancel a snackbar shown from
            // inside the effect.
            scope.launch { snackbarHostState.showSnackbar("Payment recorded successfully") }
            viewModel.clearDebtPayment()
        }
    }

    fun submitPayment(debt: DebtDto) {
        // Trims, then parses with Kotlin's parser, so "12.50" gives 12.5 while "", "abc" and "1,5"
        // give null.
        val amount = payAmount.trim().toDoubleOrNull()
        when {
            // Null, zero and negative amounts stop here, and no request is sent.
            amount == null || amount <= 0.0 ->
                scope.launch { snackbarHostState.showSnackbar("Enter a valid amount") }
            // The small margin lets an amount equal to the balance pass despite rounding: with
            // balance 100.0, 100.00005 is accepted and 100.001 is rejected.
            amount > debt.balance + 0.0001 ->
                scope.launch { snackbarHostState.showSnackbar("Amount exceeds the balance") }
            else -> viewModel.payDebt(debt.id, amount, payMethod)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Debts") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = { viewModel.loadDebts() }) {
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
                .testTag("debts_list"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The payment status sits as the first list item, above the debts; Success and the
            // idle state show nothing here.
            when (val pay = paymentState) {
                is Resource.Loading -> item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator()
                        Text("Recording payment...", modifier = Modifier.padding(start = 8.dp))
                    }
                }
                is Resource.Error -> item {
                    Column {
                        Text(pay.message, color = MaterialTheme.colorScheme.error)
                        // Dismiss only clears the error; it neither reloads the list nor closes
                        // the form.
                        TextButton(onClick = { viewModel.clearDebtPayment() }) { Text("Dismiss") }
                    }
                }
                else -> Unit
            }

            // Loading and Error stand in for the whole list, so the debts vanish while a reload
            // runs.
            when (val state = debtsState) {
                is Resource.Loading -> item {
                    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator()
                    }
                }
                is Resource.Error -> item {
                    Column {
                        Text(state.message, color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = { viewModel.loadDebts() }) { Text("Retry") }
                    }
                }
                is Resource.Success -> {
                    // An empty list shows only "No debts." and no total.
                    val debts = state.data.debts
                    if (debts.isEmpty()) {
                        item { Text("No debts.") }
                    } else {
                        item {
                            // The total is the sum of the balances of the debts in this response.
                            Text(
                                "Total outstanding: ${money(debts.sumOf { it.balance })}",
                                style = MaterialTheme.typography.titleMedium
                            )
                        }
                        // The fields are not per debt: payAmount and payMethod appear only in the
                        // card whose id matches payingDebtId, and opening another debt's form
                        // resets them.
                        items(debts, key = { it.id }) { debt ->
                            DebtCard(
                                debt = debt,
                                isPaying = payingDebtId == debt.id,
                                payAmount = payAmount,
                                payMethod = payMethod,
                                submitting = paymentState is Resource.Loading,
                                onOpenPay = {
                                    payingDebtId = debt.id
                                    payAmount = ""
                                    payMethod = debtPaymentMethods.first()
                                },
                                onAmountChange = { payAmount = it },
                                onMethodChange = { payMethod = it },
                                onConfirm = { submitPayment(debt) },
                                onCancel = { payingDebtId = null }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Holds no state; all values come from DebtsScreen and every change goes back through the
 * callbacks.
 */
@Composable
private fun DebtCard(
    debt: DebtDto,
    isPaying: Boolean,
    payAmount: String,
    payMethod: String,
    submitting: Boolean,
    onOpenPay: () -> Unit,
    onAmountChange: (String) -> Unit,
    onMethodChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Falls back to the debt id when there is no invoice number.
            Text(debt.invoice_no ?: "Debt #${debt.id}", fontWeight = FontWeight.Bold)
            // The phone is added in parentheses only when present; a missing name shows "-".
            Text("Customer: ${debt.customer_name ?: "-"}" + (debt.customer_phone?.let { " ($it)" } ?: ""))
            Text("Total: ${money(debt.total_amount)}  Paid: ${money(debt.paid_amount)}")
            Text("Balance: ${money(debt.balance)}", fontWeight = FontWeight.Bold)
            // Joins the status and created_at that are present; when both are null the string is
            // empty and no line is drawn.
            val meta = listOfNotNull(debt.status?.let { "Status: $it" }, debt.created_at).joinToString("  |  ")
            if (meta.isNotEmpty()) Text(meta, style = MaterialTheme.typography.bodySmall)

            if (!isPaying) {
                // Pay is hidden when the balance is zero or negative, so such a debt cannot open a
                // form.
                if (debt.balance > 0.0) {
                    Button(onClick = onOpenPay, modifier = Modifier.testTag("pay_debt_${debt.id}")) {
                        Text("Pay")
                    }
                }
            } else {
                OutlinedTextField(
                    value = payAmount,
                    onValueChange = onAmountChange,
                    label = { Text("Amount") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.fillMaxWidth()
                )
                // The choices come from debtPaymentMethods, and the picked string goes back
                // through onMethodChange into the screen's payMethod.
                OptionPicker("Payment Method", payMethod, debtPaymentMethods, { it }, "debt_payment_method", onPick = onMethodChange)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Confirm is disabled while a payment is in flight, so repeated taps do not
                    // send it twice; Cancel stays enabled and only closes the form without
                    // stopping the request.
                    Button(onClick = onConfirm, enabled = !submitting) { Text("Confirm Payment") }
                    OutlinedButton(onClick = onCancel) { Text("Cancel") }
                }
            }
        }
    }
}

