/*
 * Stock screen. It lists the product supplies from ProductViewModel.productSuppliesState, with a
 * search box whose "Search" button calls loadProductSupplies (a blank search lists everything).
 * "Record Supply" opens a dialog where the user picks a product from productsState and types the
 * quantity, the cost price and notes; "Save Supply" sends them through addProductSupply. While
 * createProductSupplyState is Loading the dialog shows a progress indicator; a success closes the
 * dialog and shows a snackbar, an error is shown inside the dialog, and either result is cleared
 * with clearCreateProductSupplyState once shown.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.core.network.ProductDto
import com.example.core.network.ProductListResponse
import com.example.core.network.ProductSupplyDto
import com.example.core.network.Resource
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StockScreen(viewModel: ProductViewModel, onBack: () -> Unit) {
    val suppliesState by viewModel.productSuppliesState.collectAsState()
    val productsState by viewModel.productsState.collectAsState()
    val createState by viewModel.createProductSupplyState.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    var search by remember { mutableStateOf("") }
    var showDialog by remember { mutableStateOf(false) }
    var dialogError by remember { mutableStateOf<String?>(null) }

    fun runSearch() {
        viewModel.loadProductSupplies(search.trim().ifBlank { null })
    }

    LaunchedEffect(Unit) {
        viewModel.loadProductSupplies()
        if (viewModel.productsState.value !is Resource.Success) viewModel.loadProducts()
    }

    LaunchedEffect(createState) {
        when (val state = createState) {
            is Resource.Success -> {
                showDialog = false
                // Launched in the screen's scope: the clear call below restarts this effect.
                // The data is not read: a success without data arrives as Unit.
                scope.launch { snackbarHostState.showSnackbar("Supply recorded") }
                viewModel.clearCreateProductSupplyState()
            }
            is Resource.Error -> {
                dialogError = state.message
                viewModel.clearCreateProductSupplyState()
            }
            else -> Unit
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Stock") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = { runSearch() }) {
                        Icon(Icons.Default.Refresh, contentDescription = "Refresh")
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
                value = search,
                onValueChange = { search = it },
                label = { Text("Search supplies") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { runSearch() }),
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
                Button(onClick = { runSearch() }, modifier = Modifier.weight(1f)) {
                    Icon(Icons.Default.Search, contentDescription = null)
                    Text("Search", modifier = Modifier.padding(start = 4.dp))
                }
                OutlinedButton(
                    onClick = {
                        dialogError = null
                        showDialog = true
                    },
                    modifier = Modifier.weight(1f)
                ) {
                    Icon(Icons.Default.Add, contentDescription = null)
                    Text("Record Supply", modifier = Modifier.padding(start = 4.dp))
                }
            }

            when (val state = suppliesState) {
                null, is Resource.Loading -> CircularProgressIndicator(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .testTag("supplies_loading")
                )
                is Resource.Error -> Text(state.message, color = MaterialTheme.colorScheme.error)
                is Resource.Success -> {
                    if (state.data.supplies.isEmpty()) {
                        Text("No supplies found", modifier = Modifier.padding(top = 8.dp))
                    } else {
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .testTag("supplies_list"),
                            contentPadding = PaddingValues(bottom = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            items(state.data.supplies, key = { it.id }) { supply -> StockSupplyCard(supply) }
                        }
                    }
                }
            }
        }
    }

    if (showDialog) {
        StockSupplyDialog(
            productsState = productsState,
            busy = createState is Resource.Loading,
            error = dialogError,
            onValidationError = { dialogError = it },
            onDismiss = { showDialog = false },
            onSave = { productId, qty, cost, notes ->
                dialogError = null
                viewModel.addProductSupply(productId, qty, cost, notes)
            }
        )
    }
}

@Composable
private fun StockSupplyCard(supply: ProductSupplyDto) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            val title = supply.product_name ?: "Product #${supply.product_id}"
            val size = supply.size?.takeIf { it.isNotBlank() }
            Text(if (size != null) "$title ($size)" else title, fontWeight = FontWeight.Bold)
            Text("Qty: ${supply.quantity}  Cost: ${money(supply.cost_price)}")
            supply.notes?.takeIf { it.isNotBlank() }?.let { Text("Notes: $it") }
            val by = supply.supplied_by?.takeIf { it.isNotBlank() }?.let { "By: $it" }
            val line = listOfNotNull(by, supply.created_at).joinToString("  ")
            if (line.isNotEmpty()) {
                Text(line, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun StockSupplyDialog(
    productsState: Resource<ProductListResponse>?,
    busy: Boolean,
    error: String?,
    onValidationError: (String) -> Unit,
    onDismiss: () -> Unit,
    onSave: (productId: Int, quantity: Int, costPrice: Double, notes: String) -> Unit
) {
    var product by remember { mutableStateOf<ProductDto?>(null) }
    var quantity by remember { mutableStateOf("") }
    var costPrice by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("New Supply") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                when (productsState) {
                    null, is Resource.Loading -> CircularProgressIndicator(modifier = Modifier.testTag("products_loading"))
                    is Resource.Error -> Text(productsState.message, color = MaterialTheme.colorScheme.error)
                    is Resource.Success -> OptionPicker(
                        label = "Product",
                        selectedText = product?.product_name.orEmpty(),
                        options = productsState.data.products,
                        optionText = { it.product_name },
                        tag = "supply_product_picker",
                        onPick = { option ->
                            product = option
                            // Starts from the product's current cost price.
                            if (costPrice.isBlank()) costPrice = stockPlain(option.cost_price)
                        }
                    )
                }
                OutlinedTextField(
                    value = quantity,
                    onValueChange = { quantity = it },
                    label = { Text("Quantity") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = costPrice,
                    onValueChange = { costPrice = it },
                    label = { Text("Cost price") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = notes,
                    onValueChange = { notes = it },
                    label = { Text("Notes") },
                    modifier = Modifier.fillMaxWidth()
                )
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            if (busy) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            } else {
                TextButton(onClick = {
                    val chosen = product
                    val qty = quantity.trim().toIntOrNull()
                    val cost = costPrice.trim().toDoubleOrNull()
                    when {
                        chosen == null -> onValidationError("Select a product")
                        qty == null || qty <= 0 -> onValidationError("Enter a valid quantity")
                        cost == null || cost < 0 -> onValidationError("Enter a valid cost price")
                        else -> onSave(chosen.id, qty, cost, notes.trim())
                    }
                }) { Text("Save Supply") }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/** Shows a whole amount without ".0" in an edit field, e.g. 12.0 -> "12", 12.5 -> "12.5". */
private fun stockPlain(value: Double): String =
    if (value == Math.floor(value) && !value.isInfinite()) value.toLong().toString() else value.toString()

