/*
 * Products screen. It lists the server's products from ProductViewModel.productsState and, below
 * them, the rows kept on the device: offline products (localProducts) and offline price changes
 * (localPrices), each with its sync status. "Edit" on a product opens a dialog that sends every
 * product field through editProduct; "Change Price" opens a dialog that sends the cost and retail
 * prices through updatePrice, online or saved offline. A success closes the dialog and shows a
 * snackbar; an error is shown inside the dialog. Either way the matching clear call runs once the
 * result is shown. "Add Product" leaves through onAddProduct.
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
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.core.network.ProductDto
import com.example.core.network.Resource
import kotlinx.coroutines.launch

/**
 * The screen holds only UI state: which product a dialog is open for, the dialog's error text and
 * the last offline choice. All data and request results come from ProductViewModel flows, and data
 * moves one way. A dialog validates and parses its fields, and onSave calls editProduct or
 * updatePrice. The view model then moves the matching result state to Success or Error, and an
 * effect reacts by closing the dialog or storing the error. The effect then calls the clear
 * method, so the same result is not handled twice. Products are requested once on entry and again
 * on each Refresh.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProductsScreen(
    viewModel: ProductViewModel,
    onAddProduct: () -> Unit,
    onBack: () -> Unit
) {
    // This is null until a load has begun; the list treats null the same as Loading.
    val productsState by viewModel.productsState.collectAsState()
    val localProducts by viewModel.localProducts.collectAsState()
    val localPrices by viewModel.localPrices.collectAsState()
    // These two result states feed both the dialogs' busy spinner and the two effects below.
    val editProductState by viewModel.editProductState.collectAsState()
    val updatePriceState by viewModel.updatePriceState.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }
    // Coroutines launched here end only when the screen leaves composition, so a snackbar outlives
    // the effect that started it.
    val scope = rememberCoroutineScope()

    // The product whose dialog is open, if any; only one dialog is open at a time.
    var editing by remember { mutableStateOf<ProductDto?>(null) }
    // This follows the same pattern as editing. The card buttons set it, and the dialog's Cancel
    // or dismiss sets it back to null.
    var pricing by remember { mutableStateOf<ProductDto?>(null) }
    // Both dialogs share this message. It is reset when a dialog opens and before each save, then
    // set by a validation message or a server Error, so an old message never shows in a newly
    // opened dialog.
    var dialogError by remember { mutableStateOf<String?>(null) }
    // Remembers the offline choice of the last price change for the success message.
    var lastPriceOffline by remember { mutableStateOf(false) }

    // This runs each time the screen enters composition, so leaving and coming back loads again;
    // Refresh reloads on demand.
    LaunchedEffect(Unit) { viewModel.loadProducts() }

    // The snackbar runs in the screen's scope because the clear call changes the key and would
    // cancel a snackbar shown from this effect.
    LaunchedEffect(editProductState) {
        // Only Success and Error act. Loading and any other value fall through to else.
        when (val state = editProductState) {
            is Resource.Success -> {
                // Nulling editing removes ProductsEditDialog from composition, which also drops
                // the values typed into it.
                editing = null
                scope.launch { snackbarHostState.showSnackbar("Product updated") }
                // Clearing marks the result as handled, so the same Success is not acted on again
                // when the effect next starts.
                viewModel.clearEditProductState()
            }
            is Resource.Error -> {
                // The dialog stays open with the server's message under its fields. editing is
                // left as it is, so the user can correct the values and save again.
                dialogError = state.message
                viewModel.clearEditProductState()
            }
            else -> Unit
        }
    }

    // This handles the price result the same way as the edit result above, except for the choice
    // of success message.
    LaunchedEffect(updatePriceState) {
        when (val state = updatePriceState) {
            is Resource.Success -> {
                pricing = null
                // This reads the flag that onSave stored just before calling updatePrice: true
                // gives "Price saved offline", false gives "Price updated".
                val message = if (lastPriceOffline) "Price saved offline" else "Price updated"
                scope.launch { snackbarHostState.showSnackbar(message) }
                viewModel.clearUpdatePriceState()
            }
            is Resource.Error -> {
                // The price dialog stays composed, so its typed cost, retail and offline choice
                // remain; only the message appears.
                dialogError = state.message
                viewModel.clearUpdatePriceState()
            }
            else -> Unit
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Products") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = { viewModel.loadProducts() }) {
                        Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                    }
                }
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = onAddProduct,
                icon = { Icon(Icons.Default.Add, contentDescription = null) },
                text = { Text("Add Product") }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .testTag("products_list"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item { SectionTitle("Server products") }
            // null means no load has begun yet and is shown like Loading, with the tagged spinner.
            when (val state = productsState) {
                null, is Resource.Loading -> item {
                    CircularProgressIndicator(modifier = Modifier.testTag("products_loading"))
                }
                is Resource.Error -> item {
                    Text(state.message, color = MaterialTheme.colorScheme.error)
                }
                is Resource.Success -> {
                    // The empty message is an extra item; items() on the empty list then adds
                    // nothing.
                    if (state.data.products.isEmpty()) {
                        item { Text("No products found") }
                    }
                    // Prefixed keys keep the three lists apart inside one LazyColumn, which needs
                    // unique keys. A server product with id 5 and an offline row with local_id 5
                    // become "server_5" and "local_product_5". Both card buttons clear dialogError
                    // before opening their dialog.
                    items(state.data.products, key = { "server_${it.id}" }) { product ->
                        ProductsServerCard(
                            product = product,
                            onEdit = {
                                dialogError = null
                                editing = product
                            },
                            onChangePrice = {
                                dialogError = null
                                pricing = product
                            }
                        )
                    }
                }
            }

            // This section is always shown, whatever the state of the server load.
            item { SectionTitle("Saved on this device") }
            // The message appears only when both offline lists are empty; one non-empty list is
            // enough to hide it.
            if (localProducts.isEmpty() && localPrices.isEmpty()) {
                item { Text("No offline records") }
            }
            // Offline rows show their stored fields and sync_status as they are. money prints a
            // missing price as 0.00.
            items(localProducts, key = { "local_product_${it.local_id}" }) { local ->
                RecordCard(
                    name = local.product_name,
                    lines = listOf(
                        "Size: ${local.size}  Qty: ${local.quantity}",
                        "Cost: ${money(local.cost_price)}  Retail: ${money(local.retail_price)}",
                        "Status: ${local.sync_status}"
                    )
                )
            }
            // Price-change rows come after the product rows and are keyed by their own local_id
            // under another prefix.
            items(localPrices, key = { "local_price_${it.local_id}" }) { price ->
                RecordCard(
                    name = "Price change: ${price.product_name}",
                    lines = listOf(
                        "Cost: ${money(price.cost_price)}  Retail: ${money(price.retail_price)}",
                        "Status: ${price.sync_status}"
                    )
                )
            }
            // Leaves room so the floating button does not cover the last row.
            item { Text("", modifier = Modifier.padding(bottom = 64.dp)) }
        }
    }

    // The dialog exists only while editing holds a product. Category and supplier cannot be edited
    // here: the product's own ids are sent back, and a missing id is sent as 0.
    editing?.let { product ->
        ProductsEditDialog(
            product = product,
            busy = editProductState is Resource.Loading,
            error = dialogError,
            onDismiss = { editing = null },
            onValidationError = { dialogError = it },
            onSave = { edited ->
                dialogError = null
                viewModel.editProduct(
                    id = product.id,
                    categoryId = product.category_id ?: 0,
                    supplierId = product.supplier_id ?: 0,
                    productName = edited.name,
                    size = edited.size,
                    barcode = edited.barcode,
                    sku = edited.sku,
                    unit = edited.unit,
                    costPrice = edited.cost,
                    warehousePrice = edited.warehouse,
                    distributorPrice = edited.distributor,
                    retailPrice = edited.retail,
                    quantity = edited.quantity,
                    reorderLevel = edited.reorderLevel,
                    expiryDate = edited.expiryDate,
                    status = edited.status
                )
            }
        )
    }

    // lastPriceOffline is written before updatePrice, so the success effect reads the choice made
    // for this request.
    pricing?.let { product ->
        ProductsPriceDialog(
            product = product,
            busy = updatePriceState is Resource.Loading,
            error = dialogError,
            onDismiss = { pricing = null },
            onValidationError = { dialogError = it },
            onSave = { cost, retail, offline ->
                dialogError = null
                lastPriceOffline = offline
                viewModel.updatePrice(product.id, product.product_name, cost, retail, offline)
            }
        )
    }
}

@Composable
private fun ProductsServerCard(product: ProductDto, onEdit: () -> Unit, onChangePrice: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(product.product_name, fontWeight = FontWeight.Bold)
            // Each part is added only when present: a blank size and a null category or supplier
            // are left out. With size "", category "Drinks" and supplier null, the line reads
            // "Category: Drinks". With all three missing, the check below skips the line.
            val details = listOfNotNull(
                product.size?.takeIf { it.isNotBlank() }?.let { "Size: $it" },
                product.category_name?.let { "Category: $it" },
                product.supplier_name?.let { "Supplier: $it" }
            )
            if (details.isNotEmpty()) Text(details.joinToString("  "))
            // Quantity prints as stored; money gives each price two decimals, so 12.5 shows as
            // "12.50".
            Text("Qty: ${product.quantity}  Cost: ${money(product.cost_price)}  Retail: ${money(product.retail_price)}")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each tag carries the product id, such as "edit_product_7", so a test can reach
                // one product's buttons.
                TextButton(onClick = onEdit, modifier = Modifier.testTag("edit_product_${product.id}")) {
                    Text("Edit")
                }
                TextButton(onClick = onChangePrice, modifier = Modifier.testTag("change_price_${product.id}")) {
                    Text("Change Price")
                }
            }
        }
    }
}

/** The values typed in the edit dialog, already parsed. */
private data class ProductsEditedValues(
    val name: String,
    val size: String,
    val barcode: String,
    val sku: String,
    val unit: String,
    val cost: Double,
    val warehouse: Double,
    val distributor: Double,
    val retail: Double,
    val quantity: Int,
    val reorderLevel: Int,
    val expiryDate: String,
    val status: Int
)

@Composable
private fun ProductsEditDialog(
    product: ProductDto,
    busy: Boolean,
    error: String?,
    onDismiss: () -> Unit,
    onValidationError: (String) -> Unit,
    onSave: (ProductsEditedValues) -> Unit
) {
    /**
     * Every field is keyed on product.id. If the dialog were handed another product while shown,
     * all fields would start again from that product's values.
     */
    var name by remember(product.id) { mutableStateOf(product.product_name) }
    var size by remember(product.id) { mutableStateOf(product.size.orEmpty()) }
    var barcode by remember(product.id) { mutableStateOf(product.barcode.orEmpty()) }
    var sku by remember(product.id) { mutableStateOf(product.sku.orEmpty()) }
    var unit by remember(product.id) { mutableStateOf(product.unit.orEmpty()) }
    /**
     * Prices start as productsPlain text rather than money's two decimals, so an untouched field
     * parses back to the same value.
     */
    var cost by remember(product.id) { mutableStateOf(productsPlain(product.cost_price)) }
    var warehouse by remember(product.id) { mutableStateOf(productsPlain(product.warehouse_price)) }
    var distributor by remember(product.id) { mutableStateOf(productsPlain(product.distributor_price)) }
    var retail by remember(product.id) { mutableStateOf(productsPlain(product.retail_price)) }
    var quantity by remember(product.id) { mutableStateOf(product.quantity.toString()) }
    /**
     * A null reorder level starts blank. Because productsParseInt reads blank as 0, it is saved as
     * 0 unless the user types a number.
     */
    var reorder by remember(product.id) { mutableStateOf(product.reorder_level?.toString().orEmpty()) }
    var expiry by remember(product.id) { mutableStateOf(product.expiry_date.orEmpty()) }
    /**
     * A null status counts as active; any value other than null or 1 starts unchecked. On save the
     * box becomes 1 or 0, so a status of 2 is written back as 0 unless the box is ticked.
     */
    var active by remember(product.id) { mutableStateOf(product.status == null || product.status == 1) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Edit Product") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                FormField("Product name", name) { name = it }
                FormField("Size", size) { size = it }
                FormField("Barcode", barcode) { barcode = it }
                FormField("SKU", sku) { sku = it }
                FormField("Unit", unit) { unit = it }
                FormField("Cost price", cost, KeyboardType.Decimal) { cost = it }
                FormField("Warehouse price", warehouse, KeyboardType.Decimal) { warehouse = it }
                FormField("Distributor price", distributor, KeyboardType.Decimal) { distributor = it }
                FormField("Retail price", retail, KeyboardType.Decimal) { retail = it }
                FormField("Quantity", quantity, KeyboardType.Number) { quantity = it }
                FormField("Reorder level", reorder, KeyboardType.Number) { reorder = it }
                FormField("Expiry date (YYYY-MM-DD)", expiry) { expiry = it }
                ProductsCheckRow("Active", active) { active = it }
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            if (busy) {
                // While the request is Loading, the spinner replaces Save, so a second save cannot
                // be sent; Cancel still works.
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            } else {
                // All parsing happens on the click, not while typing. Blank number fields count as
                // 0, and a non-blank field that does not parse fails the whole save. For example,
                // cost "12.5", warehouse "" and retail "abc" give 12.5, 0.0 and null, so "Enter
                // valid numbers" is shown.
                TextButton(onClick = {
                    val numbers = listOf(cost, warehouse, distributor, retail).map { productsParseDouble(it) }
                    val qty = productsParseInt(quantity)
                    val reorderLevel = productsParseInt(reorder)
                    when {
                        // This is checked first, so an empty name reports its own message even
                        // when the numbers are also invalid.
                        name.isBlank() -> onValidationError("Product name is required")
                        // This branch catches every null, so the !! uses below cannot throw. Text
                        // fields are trimmed before saving, and the isBlank check above keeps a
                        // name made only of spaces from reaching onSave.
                        numbers.any { it == null } || qty == null || reorderLevel == null ->
                            onValidationError("Enter valid numbers")
                        else -> onSave(
                            ProductsEditedValues(
                                name = name.trim(),
                                size = size.trim(),
                                barcode = barcode.trim(),
                                sku = sku.trim(),
                                unit = unit.trim(),
                                cost = numbers[0]!!,
                                warehouse = numbers[1]!!,
                                distributor = numbers[2]!!,
                                retail = numbers[3]!!,
                                quantity = qty,
                                reorderLevel = reorderLevel,
                                expiryDate = expiry.trim(),
                                status = if (active) 1 else 0
                            )
                        )
                    }
                }) { Text("Save") }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

@Composable
private fun ProductsPriceDialog(
    product: ProductDto,
    busy: Boolean,
    error: String?,
    onDismiss: () -> Unit,
    onValidationError: (String) -> Unit,
    onSave: (cost: Double, retail: Double, offline: Boolean) -> Unit
) {
    // This is the same keyed state as in the edit dialog. offline starts unchecked each time the
    // dialog opens, so saving offline must be chosen again each time.
    var cost by remember(product.id) { mutableStateOf(productsPlain(product.cost_price)) }
    var retail by remember(product.id) { mutableStateOf(productsPlain(product.retail_price)) }
    var offline by remember(product.id) { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Change Price: ${product.product_name}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                FormField("Cost price", cost, KeyboardType.Decimal) { cost = it }
                FormField("Retail price", retail, KeyboardType.Decimal) { retail = it }
                ProductsCheckRow("Save offline", offline) { offline = it }
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            if (busy) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            } else {
                TextButton(onClick = {
                    val c = cost.trim().toDoubleOrNull()
                    val r = retail.trim().toDoubleOrNull()
                    if (c == null || r == null || c < 0 || r < 0) {
                        onValidationError("Enter valid prices")
                    } else {
                        onSave(c, r, offline)
                    }
                }) { Text("Update Price") }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/** A checkbox whose whole row, text included, toggles it, so a test can click the text. */
@Composable
private fun ProductsCheckRow(text: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, onValueChange = onChange, role = Role.Checkbox)
    ) {
        // A null onCheckedChange leaves the box display-only, so a click on it is handled once, by
        // the row's toggleable.
        Checkbox(checked = checked, onCheckedChange = null)
        Text(text, modifier = Modifier.padding(start = 8.dp))
    }
}

/** A blank optional number counts as 0; anything else must parse. */
private fun productsParseDouble(text: String): Double? = if (text.isBlank()) 0.0 else text.trim().toDoubleOrNull()

/**
 * This follows productsParseDouble's rule for whole numbers: "" or spaces give 0, " 12 " gives 12,
 * and "1.5" gives null, which the edit dialog reports as invalid.
 */
private fun productsParseInt(text: String): Int? = if (text.isBlank()) 0 else text.trim().toIntOrNull()

/** Shows a whole amount without ".0" in an edit field, e.g. 12.0 -> "12", 12.5 -> "12.5". */
private fun productsPlain(value: Double): String =
    if (value == Math.floor(value) && !value.isInfinite()) value.toLong().toString() else value.toString()

