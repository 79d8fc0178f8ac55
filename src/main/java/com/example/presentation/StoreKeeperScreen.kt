/*
 * Store keeper screen. The user types an invoice number and looks it up through
 * WorkflowViewModel.lookupInvoice (a blank number only shows the invalid Reference ID snackbar).
 * The found sale is shown with its customer, its items (sold, supplied and balance quantities) and
 * its supply logs. The user enters a quantity to supply per item and the access code, and sends
 * them with submitSupplyRecord; the outcome of supplyRecordState is shown, and after a success the
 * lookup is run again so the new balances and logs appear. "Clear" resets the lookup and the
 * supply result.
 */
package com.example.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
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
import com.example.core.network.InvoiceLookupResponseData
import com.example.core.network.Resource
import com.example.core.network.SaleItemDetailDto
import com.example.core.network.SupplyItemRequest
import com.example.core.network.SupplyLogDto
import kotlinx.coroutines.launch

/**
 * Keeps the typed invoice number, the access code and a map of typed quantities as screen-local
 * state, while the lookup and supply results live in the view model and are only read here. A
 * lookup clears the quantities and any old supply result before it asks the view model for the
 * invoice. A submit checks every typed quantity against its item's balance before anything is
 * sent, so one bad row stops the whole send. The supply result is handled once: on success the
 * effect resets the inputs, runs the lookup again for the shown invoice and then calls
 * clearSupplyRecord.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreKeeperScreen(viewModel: WorkflowViewModel, onBack: () -> Unit) {
    // Null until the first lookup, then Loading, Error or Success. The when block further down
    // draws a different body for each of these cases.
    val lookupState by viewModel.storekeeperLookupState.collectAsState()
    // Only the success effect, the inline spinner and the error text read this. While it is
    // Loading, the Record Supply button is disabled, so a second send cannot start while one is
    // running.
    val supplyState by viewModel.supplyRecordState.collectAsState()
    // Collected so that the session is loaded when submitSupplyRecord reads it for the signer.
    viewModel.userSession.collectAsState()

    // Remembered so the same host keeps showing queued snackbars across recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    // Click handlers are not suspend functions, so they need this composition-bound scope to show
    // snackbars. Inside the effect, the scope lets a snackbar run without holding up the calls
    // that follow it.
    val scope = rememberCoroutineScope()

    // Kept as typed; it is trimmed only when doLookup runs.
    var invoiceNo by remember { mutableStateOf("") }
    // A new lookup keeps this value. Only a successful supply or the Clear button empties it.
    var accessCode by remember { mutableStateOf("") }
    // Quantity typed per sale_item_id.
    val supplyQuantities = remember { mutableStateMapOf<Int, String>() }

    // Only a Success yields data; null, Loading and Error all give null. In those cases doSubmit
    // returns at once and the effect has no sale to look up again.
    val lookupData = (lookupState as? Resource.Success<InvoiceLookupResponseData>)?.data
    // A successful lookup can still carry no sale. The body then shows the not-found text, and
    // doSubmit stops at its second check.
    val sale = lookupData?.sale

    // Leaving the screen drops the one-shot results so they are not shown again on return.
    DisposableEffect(Unit) {
        // The effect is keyed on Unit, so this runs once, when the screen leaves the composition.
        onDispose {
            viewModel.clearSupplyRecord()
            // Clearing the lookup as well means a return visit starts at the prompt instead of the
            // last invoice.
            viewModel.clearStorekeeperLookup()
        }
    }

    // Restarts each time supplyState changes. Only a Success does anything here; Loading and Error
    // are left to the inline display under the Record Supply button.
    LaunchedEffect(supplyState) {
        if (supplyState is Resource.Success) {
            // The typed amounts have now been supplied, and the balances they were checked against
            // have changed.
            supplyQuantities.clear()
            accessCode = ""
            // Launched separately because showSnackbar suspends until the snackbar is dismissed.
            // Awaiting it here would delay the refresh and the clear below.
            scope.launch { snackbarHostState.showSnackbar("Supply recorded successfully") }
            // Refresh the lookup so the balances and the supply logs show the new record.
            sale?.let { viewModel.lookupInvoice(it.invoice_no) }
            // Drops the success so it is handled once. The change of key then restarts this
            // effect, which does nothing unless the new value is a Success.
            viewModel.clearSupplyRecord()
        }
    }

    // Trims before checking, so "  INV-7 " is looked up as "INV-7". An all-space entry only shows
    // the snackbar and leaves the current result on screen.
    fun doLookup() {
        val trimmed = invoiceNo.trim()
        if (trimmed.isEmpty()) {
            scope.launch { showInvalidReferenceIdSnackbar(snackbarHostState) }
        } else {
            // Quantities are keyed by sale_item_id. Clearing them keeps amounts typed for one sale
            // from showing up under another sale's items.
            supplyQuantities.clear()
            // Without this, an error from the last send would stay under the newly looked-up sale.
            viewModel.clearSupplyRecord()
            viewModel.lookupInvoice(trimmed)
        }
    }

    // Builds one request per item with a positive quantity. It sends them only when all typed rows
    // are valid, at least one is positive and an access code is given.
    fun doSubmit() {
        val data = lookupData ?: return
        val currentSale = data.sale ?: return
        val items = data.items
        val requests = mutableListOf<SupplyItemRequest>()
        // Walks the lookup's items rather than the map, so only quantities for items on this sale
        // are read.
        for (item in items) {
            val text = supplyQuantities[item.sale_item_id]?.trim().orEmpty()
            // Blank rows are skipped, so the user fills in only the items being supplied now.
            if (text.isEmpty()) continue
            val qty = text.toIntOrNull()
            // The field keeps only digits, but toIntOrNull still returns null for a number too
            // large for an Int, such as "99999999999". That case gets the invalid-quantity
            // message.
            if (qty == null || qty < 0) {
                scope.launch { snackbarHostState.showSnackbar("Invalid quantity for ${item.product_name}") }
                // Returning here stops the whole send: no request goes out for the other rows
                // either.
                return
            }
            // Example: sold 10 and supplied 4 with no server balance gives a balance of 6. Typing
            // 7 stops here, while 6 passes.
            if (qty > skBalance(item)) {
                scope.launch { snackbarHostState.showSnackbar("Quantity exceeds balance for ${item.product_name}") }
                return
            }
            // A zero passes the checks but is not sent. A form holding only zeros therefore ends
            // with the "Enter a quantity to supply" message.
            if (qty > 0) requests.add(SupplyItemRequest(item.sale_item_id, qty))
        }
        when {
            // Quantities are checked before the code, so an empty form asks for a quantity first.
            // The code is checked with isBlank and sent trimmed.
            requests.isEmpty() ->
                scope.launch { snackbarHostState.showSnackbar("Enter a quantity to supply") }
            accessCode.isBlank() ->
                scope.launch { snackbarHostState.showSnackbar("Enter the access code") }
            else -> viewModel.submitSupplyRecord(currentSale.id, accessCode.trim(), requests)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Store Keeper") },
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
                .padding(horizontal = 16.dp)
        ) {
            OutlinedTextField(
                value = invoiceNo,
                onValueChange = { invoiceNo = it },
                label = { Text("Invoice Number") },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Runs doLookup, which ignores a blank number and otherwise resets the quantities
                // and the supply result first.
                Button(onClick = { doLookup() }, modifier = Modifier.weight(1f)) {
                    Icon(Icons.Default.Search, contentDescription = null)
                    Text("Look Up", modifier = Modifier.padding(start = 4.dp))
                }
                // Empties both text fields and the quantity map and clears both view model
                // results. The lookup state then returns the body to the prompt text.
                OutlinedButton(
                    onClick = {
                        invoiceNo = ""
                        accessCode = ""
                        supplyQuantities.clear()
                        viewModel.clearStorekeeperLookup()
                        viewModel.clearSupplyRecord()
                    },
                    modifier = Modifier.weight(1f)
                ) {
                    Text("Clear")
                }
            }
            // The lookup state alone picks the body under the buttons. Only a Success with a sale
            // shows the list and the supply form.
            when (val state = lookupState) {
                null -> Text(
                    "Enter an invoice number and look it up.",
                    modifier = Modifier.padding(top = 16.dp)
                )
                is Resource.Loading -> Column(
                    modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) { CircularProgressIndicator() }
                is Resource.Error -> Text(
                    state.message,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(top = 16.dp)
                )
                is Resource.Success -> {
                    val s = state.data.sale
                    if (s == null) {
                        Text("No sale found for this invoice.", modifier = Modifier.padding(top = 16.dp))
                    } else {
                        // weight(1f) gives the list the height left under the search row, so the
                        // list scrolls on its own.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .testTag("storekeeper_list"),
                            contentPadding = PaddingValues(bottom = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            item {
                                Card(modifier = Modifier.fillMaxWidth()) {
                                    Column(modifier = Modifier.padding(12.dp)) {
                                        Text("Invoice: ${s.invoice_no}", fontWeight = FontWeight.Bold)
                                        Text("Customer: ${s.getResolvedCustomerName()}")
                                        Text("Total: ${money(s.total_amount)}  Paid: ${money(s.paid_amount)}  Balance: ${money(s.balance)}")
                                        // Shown only when the server sends a supply status.
                                        s.supply_status?.let { Text("Supply status: $it") }
                                        Text("Date: ${s.created_at}", style = MaterialTheme.typography.bodySmall)
                                    }
                                }
                            }
                            item {
                                Text("Items", style = MaterialTheme.typography.titleMedium)
                            }
                            if (state.data.items.isEmpty()) {
                                item { Text("No items on this sale.") }
                            }
                            // Keys must be unique within one LazyColumn. The "item_" and "log_"
                            // prefixes keep an item id and a log id that share a number from
                            // clashing.
                            items(state.data.items, key = { "item_${it.sale_item_id}" }) { item ->
                                SupplyItemRow(
                                    item = item,
                                    quantity = supplyQuantities[item.sale_item_id] ?: "",
                                    onQuantityChange = { supplyQuantities[item.sale_item_id] = it }
                                )
                            }
                            // The access code and the button sit inside the list, so they scroll
                            // between the items and the logs.
                            item {
                                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                    OutlinedTextField(
                                        value = accessCode,
                                        onValueChange = { accessCode = it },
                                        label = { Text("Access Code") },
                                        singleLine = true,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    // Disabled while a send is Loading, so a double tap cannot
                                    // record the same supply twice.
                                    Button(
                                        onClick = { doSubmit() },
                                        enabled = supplyState !is Resource.Loading,
                                        modifier = Modifier.fillMaxWidth()
                                    ) {
                                        Text("Record Supply")
                                    }
                                    // A Success is not shown here; the effect above turns it into
                                    // a snackbar and clears it.
                                    when (val s2 = supplyState) {
                                        is Resource.Loading -> CircularProgressIndicator(modifier = Modifier.size(32.dp))
                                        is Resource.Error -> Text(s2.message, color = MaterialTheme.colorScheme.error)
                                        else -> Unit
                                    }
                                }
                            }
                            item {
                                Text("Supply Logs", style = MaterialTheme.typography.titleMedium)
                            }
                            if (state.data.supply_logs.isEmpty()) {
                                item { Text("No supplies recorded yet.") }
                            }
                            // Each log is drawn by SupplyLogRow under its own "log_" key.
                            items(state.data.supply_logs, key = { "log_${it.id}" }) { log ->
                                SupplyLogRow(log)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one sale item with its quantity field. The text is owned by the caller's map and is passed
 * in and sent back through onQuantityChange.
 */
@Composable
private fun SupplyItemRow(item: SaleItemDetailDto, quantity: String, onQuantityChange: (String) -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(item.product_name, fontWeight = FontWeight.Bold)
            item.sku?.let { Text("SKU: $it", style = MaterialTheme.typography.bodySmall) }
            // The balance comes from skBalance, the same value doSubmit checks against.
            Text("Sold: ${item.quantity}  Supplied: ${item.supplied_quantity}  Balance: ${skBalance(item)}")
            // Non-digits are dropped as they are typed, so "1.5" becomes "15" and "-3" becomes
            // "3". The field is disabled once the item's balance reaches 0.
            OutlinedTextField(
                value = quantity,
                onValueChange = { text -> onQuantityChange(text.filter { it.isDigit() }) },
                label = { Text("Qty to supply") },
                singleLine = true,
                enabled = skBalance(item) > 0,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("supply_qty_${item.sale_item_id}")
            )
        }
    }
}

/**
 * Any missing log field is replaced or left out: no product name shows "Item", and no quantity
 * shows 0.
 */
@Composable
private fun SupplyLogRow(log: SupplyLogDto) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text("${log.product_name ?: "Item"}: ${log.supplied_quantity ?: 0} supplied")
        // Only the parts that are present are joined. A log with a supplier and a time but no
        // access code reads "By <name>  |  <created_at>".
        val details = listOfNotNull(
            log.supplied_by?.let { "By $it" },
            log.access_code?.let { "Code $it" },
            log.created_at
        ).joinToString("  |  ")
        Text(details, style = MaterialTheme.typography.bodySmall)
        HorizontalDivider(modifier = Modifier.padding(top = 4.dp))
    }
}

/** Balance to supply: the server's balance_quantity, or sold minus supplied when it is absent. */
private fun skBalance(item: SaleItemDetailDto): Int =
    item.balance_quantity ?: (item.quantity - item.supplied_quantity).coerceAtLeast(0)

