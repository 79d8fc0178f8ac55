/*
 * Purchases screen with three tabs. "Purchases List" loads loadUnifiedPurchases with an optional
 * search text and a from/to date range and lists unifiedPurchasesState. "History" loads
 * loadPurchasesHistory and lists purchasesState. "New Purchase" loads the suppliers, warehouses
 * and products of loadPurchasesInit, lets the user pick a supplier and a warehouse, add several
 * product lines (kept as AddedPurchaseItem, total = quantity x cost), choose a payment method and
 * a paid amount, and sends them with createNewPurchase. The result in newCreatePurchaseState is
 * shown until the user presses "Done" (clearNewCreatePurchase).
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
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
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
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
import com.example.core.network.NewPurchaseItemDto
import com.example.core.network.ProductShortDto
import com.example.core.network.PurchaseDto
import com.example.core.network.Resource
import com.example.core.network.SupplierShortDto
import com.example.core.network.UnifiedPurchaseDto
import com.example.core.network.WarehouseShortDto
import kotlinx.coroutines.launch

// The same method names as the sales terminal.
private val purchasePaymentMethods = listOf("Cash", "Card", "Mobile Money", "Bank Transfer", "Credit")
/**
 * The regex checks only the shape: four digits, two digits and two digits, joined by hyphens.
 * Regex.matches needs the whole string to match, so trailing text fails, but a month of 13 would
 * still pass.
 */
private val purchaseDateRegex = Regex("""\d{4}-\d{2}-\d{2}""")

/**
 * The three tabs share one set of remembered state. Switching tabs keeps the filters and the
 * half-built purchase, because all of it lives in this function rather than in the tab content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PurchasesScreen(viewModel: WorkflowViewModel, onBack: () -> Unit) {
    // Each tab reads its own flow: unified list, history, form init data, and the create result.
    // createState can be null, which means no save attempt is pending or shown.
    val unifiedState by viewModel.unifiedPurchasesState.collectAsState()
    val historyState by viewModel.purchasesState.collectAsState()
    val initState by viewModel.purchasesInitState.collectAsState()
    val createState by viewModel.newCreatePurchaseState.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Plain remember is used for the tab, filters and form. A configuration change such as
    // rotation resets them to their defaults.
    var selectedTab by remember { mutableIntStateOf(0) }

    // List filters.
    var search by remember { mutableStateOf("") }
    var fromDate by remember { mutableStateOf("") }
    var toDate by remember { mutableStateOf("") }

    // New purchase form.
    var supplier by remember { mutableStateOf<SupplierShortDto?>(null) }
    var warehouse by remember { mutableStateOf<WarehouseShortDto?>(null) }
    var product by remember { mutableStateOf<ProductShortDto?>(null) }
    var quantity by remember { mutableStateOf("") }
    var costPrice by remember { mutableStateOf("") }
    // A snapshot state list, so add, remove and clear recompose both the line rows and the items
    // total without reassigning the variable.
    val lines = remember { mutableStateListOf<AddedPurchaseItem>() }
    // The method defaults to the first entry, "Cash", and the picker offers only
    // purchasePaymentMethods.
    var payMethod by remember { mutableStateOf(purchasePaymentMethods.first()) }
    var paidAmount by remember { mutableStateOf("") }

    // The unfiltered list is loaded once on entry. This is tab 0, which the tab effect below never
    // reloads by itself.
    LaunchedEffect(Unit) { viewModel.loadUnifiedPurchases() }

    // This reruns each time the tab changes. History reloads on every visit to tab 1. Init data is
    // fetched on a visit to tab 2 unless it is already Success, so after an Error, coming back to
    // the tab tries again.
    LaunchedEffect(selectedTab) {
        when (selectedTab) {
            1 -> viewModel.loadPurchasesHistory()
            2 -> if (initState !is Resource.Success) viewModel.loadPurchasesInit()
        }
    }

    DisposableEffect(Unit) {
        // The create result is cleared when the screen leaves composition, so a later visit does
        // not open with an old "Purchase saved" card or error.
        onDispose { viewModel.clearNewCreatePurchase() }
    }

    // This fires on every createState change but acts only on Success. It clears the lines,
    // product, quantity, cost and paid amount. Supplier, warehouse and payment method stay
    // selected.
    LaunchedEffect(createState) {
        if (createState is Resource.Success) {
            lines.clear()
            product = null
            quantity = ""
            costPrice = ""
            paidAmount = ""
            // The view model reloads the list without filters after a creation.
            search = ""
            fromDate = ""
            toDate = ""
        }
    }

    // The snackbar is launched in the screen scope so validation helpers return at once instead of
    // waiting for the message to be dismissed.
    fun showMessage(text: String) {
        scope.launch { snackbarHostState.showSnackbar(text) }
    }

    // Each bound is trimmed, and an empty bound means no limit. For example, a From field of "  "
    // trims to "" and is sent as null.
    fun applyFilters() {
        val from = fromDate.trim()
        val to = toDate.trim()
        // If either non-empty date fails the pattern, the method shows a message and sends no
        // request, so the list keeps its previous contents.
        if ((from.isNotEmpty() && !purchaseDateRegex.matches(from)) || (to.isNotEmpty() && !purchaseDateRegex.matches(to))) {
            showMessage("Dates must be YYYY-MM-DD")
            return
        }
        // Blank search and dates become null rather than "", so the view model receives no filter
        // instead of an empty one.
        viewModel.loadUnifiedPurchases(search.trim().ifEmpty { null }, from.ifEmpty { null }, to.ifEmpty { null })
    }

    // The checks run in order and only the first failure is reported. A valid line is appended and
    // the inputs are cleared for the next product.
    fun addLine() {
        val p = product
        // The quantity must be a whole number. For example, "2.5" gives null from toIntOrNull and
        // fails with "Enter a valid quantity", as do 0 and negative values.
        val qty = quantity.trim().toIntOrNull()
        val cost = costPrice.trim().toDoubleOrNull()
        when {
            p == null -> showMessage("Select a product")
            qty == null || qty <= 0 -> showMessage("Enter a valid quantity")
            cost == null || cost <= 0.0 -> showMessage("Enter a valid cost price")
            // Lines are unique by product id. To change a product's quantity or cost, remove its
            // line and add it again.
            lines.any { it.productId == p.id } -> showMessage("Product already added")
            else -> {
                // The line total is stored when the line is added. For example, quantity 3 at cost
                // 12.5 gives a total of 37.5.
                lines.add(AddedPurchaseItem(p.id, p.product_name, qty, cost, qty * cost))
                product = null
                quantity = ""
                costPrice = ""
            }
        }
    }

    // Validation runs in the order supplier, warehouse, lines, then paid amount. Only when all
    // pass is createNewPurchase called.
    fun savePurchase() {
        val s = supplier
        val w = warehouse
        // This is the same sum shown as "Items total" in the form. The paid amount is checked
        // against it.
        val total = lines.sumOf { it.total }
        // A blank paid amount counts as 0.0, meaning nothing is paid now. Non-numeric text gives
        // null and is rejected on the next check.
        val paid = if (paidAmount.isBlank()) 0.0 else paidAmount.trim().toDoubleOrNull()
        when {
            s == null -> showMessage("Select a supplier")
            w == null -> showMessage("Select a warehouse")
            lines.isEmpty() -> showMessage("Add at least one item")
            paid == null || paid < 0.0 -> showMessage("Enter a valid paid amount")
            // The 0.0001 margin absorbs floating-point error in the summed totals. With a total of
            // 100.0, paying 100.00005 is accepted and 100.001 is rejected.
            paid > total + 0.0001 -> showMessage("Paid amount exceeds the total")
            else -> viewModel.createNewPurchase(
                supplierId = s.id,
                warehouseId = w.id,
                payMethod = payMethod,
                paidAmt = paid,
                items = lines.map { NewPurchaseItemDto(it.productId, it.quantity, it.costPrice) }
            )
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Purchases") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The order of the titles fixes the tab indexes: 0 is the list, 1 is history and 2 is
            // the form. The effect and the content switch below rely on these numbers.
            TabRow(selectedTabIndex = selectedTab) {
                listOf("Purchases List", "History", "New Purchase").forEachIndexed { index, title ->
                    Tab(selected = selectedTab == index, onClick = { selectedTab = index }, text = { Text(title) })
                }
            }
            // Index 2 falls to else, which is the new purchase form.
            when (selectedTab) {
                0 -> Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                    OutlinedTextField(
                        value = search,
                        onValueChange = { search = it },
                        label = { Text("Search") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(
                            value = fromDate,
                            onValueChange = { fromDate = it },
                            label = { Text("From (YYYY-MM-DD)") },
                            singleLine = true,
                            modifier = Modifier.weight(1f)
                        )
                        OutlinedTextField(
                            value = toDate,
                            onValueChange = { toDate = it },
                            label = { Text("To (YYYY-MM-DD)") },
                            singleLine = true,
                            modifier = Modifier.weight(1f)
                        )
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(vertical = 8.dp)) {
                        Button(onClick = { applyFilters() }) { Text("Apply Filters") }
                        // Reset clears all three filters and reloads with no arguments. It skips
                        // applyFilters, because empty fields need no validation.
                        OutlinedButton(onClick = {
                            search = ""
                            fromDate = ""
                            toDate = ""
                            viewModel.loadUnifiedPurchases()
                        }) { Text("Reset") }
                    }
                    // Retry goes through applyFilters, so it repeats the filters currently typed.
                    // If a date is now malformed, it shows the format message instead of
                    // reloading.
                    PurchaseStateList(
                        state = unifiedState,
                        tag = "unified_purchases_list",
                        onRetry = { applyFilters() },
                        rows = { it.purchases },
                        key = { it.id },
                        row = { UnifiedPurchaseRow(it) }
                    )
                }
                // History has no filters, so its retry calls loadPurchasesHistory directly.
                1 -> Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                    PurchaseStateList(
                        state = historyState,
                        tag = "purchases_history_list",
                        onRetry = { viewModel.loadPurchasesHistory() },
                        rows = { it.purchases },
                        key = { it.id },
                        row = { HistoryPurchaseRow(it) }
                    )
                }
                else -> Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp)
                        .testTag("new_purchase_form"),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The form is built only once the init data is Success. The pickers take their
                    // suppliers, warehouses and products from that response.
                    when (val init = initState) {
                        is Resource.Loading -> CircularProgressIndicator()
                        is Resource.Error -> {
                            Text(init.message, color = MaterialTheme.colorScheme.error)
                            TextButton(onClick = { viewModel.loadPurchasesInit() }) { Text("Retry") }
                        }
                        is Resource.Success -> {
                            // Each picker is given the current selection's label, the option list,
                            // a label function and a test tag. Its callback stores the chosen
                            // item. An empty label means nothing has been chosen yet.
                            OptionPicker("Supplier", supplier?.supplier_name.orEmpty(), init.data.suppliers, { it.supplier_name }, "purchase_supplier") { supplier = it }
                            OptionPicker("Warehouse", warehouse?.warehouse_name.orEmpty(), init.data.warehouses, { it.warehouse_name }, "purchase_warehouse") { warehouse = it }
                            // The same label function is used for the options and for the selected
                            // value, so the shown selection matches the entry that was picked.
                            OptionPicker("Product", product?.let(::purchaseProductLabel).orEmpty(), init.data.products, ::purchaseProductLabel, "purchase_product") { product = it }
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                OutlinedTextField(
                                    value = quantity,
                                    onValueChange = { quantity = it },
                                    label = { Text("Quantity") },
                                    singleLine = true,
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                    modifier = Modifier.weight(1f)
                                )
                                OutlinedTextField(
                                    value = costPrice,
                                    onValueChange = { costPrice = it },
                                    label = { Text("Cost Price") },
                                    singleLine = true,
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                    modifier = Modifier.weight(1f)
                                )
                            }
                            OutlinedButton(onClick = { addLine() }) { Text("Add Item") }

                            if (lines.isEmpty()) {
                                Text("No items added yet.")
                            }
                            // The rows are emitted directly rather than in a LazyColumn, because
                            // the surrounding column already scrolls vertically.
                            lines.forEach { line ->
                                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(line.productName, fontWeight = FontWeight.Bold)
                                        Text("${line.quantity} x ${money(line.costPrice)} = ${money(line.total)}")
                                    }
                                    // addLine allows at most one line per product, so this removes
                                    // the line whose delete button was tapped.
                                    IconButton(onClick = { lines.remove(line) }) {
                                        Icon(Icons.Default.Delete, contentDescription = "Remove ${line.productName}")
                                    }
                                }
                            }
                            // The total is recomputed from the lines on each recomposition, so it
                            // always matches what savePurchase will validate.
                            val total = lines.sumOf { it.total }
                            Text(
                                "Items total: ${money(total)}",
                                style = MaterialTheme.typography.titleMedium,
                                modifier = Modifier.testTag("purchase_total")
                            )

                            // The options are already display strings, so the label function
                            // returns each one unchanged.
                            OptionPicker("Payment Method", payMethod, purchasePaymentMethods, { it }, "purchase_payment_method") { payMethod = it }
                            OutlinedTextField(
                                value = paidAmount,
                                onValueChange = { paidAmount = it },
                                label = { Text("Paid Amount") },
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                modifier = Modifier.fillMaxWidth()
                            )
                            // The button is disabled only while a save is Loading. After Success
                            // the reset effect has emptied the lines, so a repeat tap fails with
                            // "Add at least one item".
                            Button(
                                onClick = { savePurchase() },
                                enabled = createState !is Resource.Loading,
                                modifier = Modifier.fillMaxWidth()
                            ) { Text("Save Purchase") }

                            // null means no save has happened yet or the result was cleared, and
                            // nothing is drawn.
                            when (val created = createState) {
                                null -> Unit
                                is Resource.Loading -> CircularProgressIndicator()
                                is Resource.Error -> Text(created.message, color = MaterialTheme.colorScheme.error)
                                is Resource.Success -> Card(modifier = Modifier.fillMaxWidth()) {
                                    Column(modifier = Modifier.padding(12.dp)) {
                                        Text("Purchase saved", fontWeight = FontWeight.Bold)
                                        Text("Invoice: ${created.data.invoice_no}")
                                        Text("Total: ${money(created.data.total)}  Balance: ${money(created.data.balance)}")
                                        // Done only clears the result, which hides this card. The
                                        // form itself was already reset by the effect watching
                                        // createState.
                                        TextButton(onClick = { viewModel.clearNewCreatePurchase() }) { Text("Done") }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Shows a list flow: a spinner while loading, the error with a retry, or the rows in a LazyColumn. */
@Composable
private fun <R, T> PurchaseStateList(
    state: Resource<R>,
    tag: String,
    onRetry: () -> Unit,
    rows: (R) -> List<T>,
    key: (T) -> Any,
    row: @Composable (T) -> Unit
) {
    // PurchaseStateList serves both list tabs. rows pulls the list out of the loaded response, and
    // key gives each item a stable identity for the LazyColumn.
    when (state) {
        is Resource.Loading -> Column(modifier = Modifier.fillMaxWidth().padding(top = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator()
        }
        is Resource.Error -> Column {
            Text(state.message, color = MaterialTheme.colorScheme.error)
            TextButton(onClick = onRetry) { Text("Retry") }
        }
        is Resource.Success -> {
            val list = rows(state.data)
            // An empty list shows a message instead of an empty LazyColumn, so the test tag is
            // present only when there are rows.
            if (list.isEmpty()) {
                Text("No purchases found.", modifier = Modifier.padding(top = 16.dp))
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().testTag(tag),
                    contentPadding = PaddingValues(vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // LazyColumn requires keys to be unique within the list. Two rows with the
                    // same id would make it throw.
                    items(list, key = key) { row(it) }
                }
            }
        }
    }
}

/**
 * Most fields of the unified row are nullable, and each one has its own fallback. The row
 * therefore renders even when the response leaves parts out.
 */
@Composable
private fun UnifiedPurchaseRow(p: UnifiedPurchaseDto) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            // If there is no invoice number, the title falls back to the id, for example "Purchase
            // #42".
            Text(p.invoice_no ?: "Purchase #${p.id}", fontWeight = FontWeight.Bold)
            // The warehouse part is added only when it is present. With neither name present, the
            // line reads "Supplier: -".
            Text("Supplier: ${p.supplier_name ?: "-"}" + (p.warehouse_name?.let { "  |  Warehouse: $it" } ?: ""))
            // Missing amounts are shown as 0.0 rather than being left out, so the three figures
            // always appear.
            Text(
                "Total: ${money(p.total_amount ?: 0.0)}  Paid: ${money(p.paid_amount ?: 0.0)}" +
                    "  Balance: ${money(p.balance ?: 0.0)}"
            )
            // listOfNotNull drops the missing parts before joining. If all four are null the
            // string is empty, and the line is skipped.
            val meta = listOfNotNull(p.payment_method, p.purchase_status, p.created_by?.let { "By $it" }, p.created_at)
                .joinToString("  |  ")
            if (meta.isNotEmpty()) Text(meta, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Unlike the unified row, this row uses the PurchaseDto fields directly, with no null fallbacks.
 */
@Composable
private fun HistoryPurchaseRow(p: PurchaseDto) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("Purchase #${p.id}", fontWeight = FontWeight.Bold)
            Text("Supplier: ${p.supplier_name}")
            Text("Total: ${money(p.total_amount)}  |  ${p.payment_method}")
            Text(p.created_at, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * The SKU is appended in parentheses when present. A product named Rice with SKU R-1 becomes "Rice
 * (R-1)", and with no SKU it is just "Rice".
 */
private fun purchaseProductLabel(p: ProductShortDto) = p.product_name + (p.sku?.let { " ($it)" } ?: "")
