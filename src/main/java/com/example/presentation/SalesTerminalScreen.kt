/*
 * Sales terminal, used for both general sales (isOutletOnly = false) and outlet sales
 * (isOutletOnly = true). Three tabs: "Products" lists the products of SalesViewModel.salesInitState
 * with an "Add" button each (addToCart, one unit at the price for the chosen customer type);
 * "Cart" edits the quantity and price of each line (updateCartQtyAndPrice), removes lines and
 * clears the cart; "Checkout" picks the customer type (the general terminal offers walk-in,
 * registered, regional warehouse and distributor, the outlet terminal walk-in, registered and
 * branch outlet; resetCustomerTypeIfMissing keeps the choice valid), the customer, warehouse,
 * distributor or outlet from the sales setup data (or a walk-in name and phone), the payment
 * method, the paid amount (blank means the full total) and the offline choice, then calls
 * submitSale. The result of saleSubmissionState is shown above the tabs: the invoice number on
 * success, the Error's message (for example an empty cart) otherwise; "New Sale" / "Dismiss"
 * call clearSubmissionState. Below the checkout, "Saved on this device" lists localSales with each
 * sale's sync status. After a successful sale the setup data (stock) and productViewModel's
 * product list are reloaded, since the sale changed the stock.
 */
package com.example.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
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
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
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
import com.example.core.network.CreateSaleResponseData
import com.example.core.network.ProductInitDto
import com.example.core.network.Resource
import com.example.core.network.SalesInitResponseData
import kotlinx.coroutines.launch

// Every customer type submitSale knows, as (key, label).
private val allSaleCustomerTypes = listOf(
    "walk_in" to "Walk-in Customer",
    "registered" to "Registered Customer",
    "regional" to "Regional Warehouse",
    "distributor" to "Distributor",
    "outlet" to "Branch Outlet"
)

// The outlet terminal sells to outlets (and walk-in or registered customers); the general
// terminal sells to everyone else. Both keep "walk_in", the fallback of resetCustomerTypeIfMissing.
private fun terminalCustomerTypes(isOutletOnly: Boolean): List<Pair<String, String>> =
    allSaleCustomerTypes.filter { (key, _) ->
        if (isOutletOnly) key in setOf("walk_in", "registered", "outlet") else key != "outlet"
    }

/**
 * Each label is both the key and the display text (see the payment dropdown, which maps each one
 * to itself), so submitSale receives exactly one of these strings. The first entry, "Cash", is the
 * default choice.
 */
private val paymentMethods = listOf("Cash", "Card", "Mobile Money", "Bank Transfer", "Credit")

// Regional warehouses pay the warehouse price, distributors the distributor price, others retail.
private fun priceFor(product: ProductInitDto, customerType: String): Double = when (customerType) {
    "regional" -> product.warehouse_price
    "distributor" -> product.distributor_price
    else -> product.retail_price
}

/**
 * Form fields live in remembered local state, while the cart, setup data, submission result and
 * device-saved sales come from SalesViewModel flows. The flow runs: submit checks the party and
 * the paid amount, marks submittedHere and calls submitSale; the result then arrives through
 * saleSubmissionState, which both the banner and the reset effect read.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SalesTerminalScreen(
    productViewModel: ProductViewModel,
    salesViewModel: SalesViewModel,
    isOutletOnly: Boolean,
    onBack: () -> Unit
) {
    // Each collectAsState recomposes the screen whenever its flow emits, so every tab always shows
    // the current view-model values.
    val initState by salesViewModel.salesInitState.collectAsState()
    val cartItems by salesViewModel.cartItems.collectAsState()
    val submission by salesViewModel.saleSubmissionState.collectAsState()
    val localSales by salesViewModel.localSales.collectAsState()
    // Collected so that the session is loaded when submitSale reads it for the entity fields.
    salesViewModel.userSession.collectAsState()

    // Snackbars are shown through the coroutine scope below because showSnackbar suspends and
    // cannot be called from a click handler directly.
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // The list is rebuilt only when isOutletOnly changes. The general list has four entries and
    // the outlet list has three.
    val customerTypes = remember(isOutletOnly) { terminalCustomerTypes(isOutletOnly) }
    // This is held as a MutableState object rather than a delegated var, so the holder itself can
    // be handed to resetCustomerTypeIfMissing. "walk_in" is in both terminal lists.
    val customerType = remember { mutableStateOf("walk_in") }
    // Runs on every recomposition, before any tab reads customerType.value.
    resetCustomerTypeIfMissing(customerTypes, customerType)

    // Index 0 is Products and 1 is Cart. Any other value falls to the else branch, which is
    // Checkout.
    var selectedTab by remember { mutableIntStateOf(0) }
    var productSearch by remember { mutableStateOf("") }
    // The id of the picked customer, warehouse, distributor or outlet (by customer type).
    var partyId by remember { mutableStateOf<Int?>(null) }
    var walkInName by remember { mutableStateOf("") }
    var walkInPhone by remember { mutableStateOf("") }
    var paymentMethod by remember { mutableStateOf(paymentMethods.first()) }
    // Kept as raw text. submit turns a blank value into the cart total and rejects text that does
    // not parse.
    var paidAmount by remember { mutableStateOf("") }
    var isOffline by remember { mutableStateOf(false) }
    // Set when this screen submits, so only its own results reset the form and reload stock.
    var submittedHere by remember { mutableStateOf(false) }

    // Recomputed on every recomposition from the current cart. For example, 2 units at 150.0 plus
    // 1 unit at 49.5 give 349.5.
    val total = cartItems.sumOf { it.sellingPrice * it.quantity }

    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // A result left from an earlier visit (or the other terminal) is not shown again.
        if (salesViewModel.saleSubmissionState.value !is Resource.Loading) {
            salesViewModel.clearSubmissionState()
        }
        salesViewModel.loadSalesInitData()
    }

    // Re-runs whenever submission changes. Without the submittedHere check, a Success produced
    // elsewhere would also wipe this form and reload the data.
    LaunchedEffect(submission) {
        if (submittedHere && submission is Resource.Success) {
            // This is cleared first, so later emissions are ignored until the next submit.
            // Customer type, payment method and the offline flag are kept for the next sale.
            submittedHere = false
            partyId = null
            walkInName = ""
            walkInPhone = ""
            paidAmount = ""
            // Both reloads follow a sale: the setup data for the Products tab and the product list
            // owned by productViewModel.
            salesViewModel.loadSalesInitData()
            productViewModel.loadProducts()
        }
    }

    // Checks run in a fixed order: the party choice first, then the paid amount. Either failure
    // shows a snackbar and returns without calling submitSale, which leaves submittedHere false.
    fun submit() {
        val type = customerType.value
        // The party check is skipped for an empty cart, so submitSale runs and its own Error (such
        // as an empty cart) is shown in the banner instead. A walk-in sale needs no party.
        if (cartItems.isNotEmpty() && type != "walk_in" && partyId == null) {
            // Only "outlet" reaches the else branch.
            val what = when (type) {
                "registered" -> "customer"
                "regional" -> "warehouse"
                "distributor" -> "distributor"
                else -> "outlet"
            }
            scope.launch { snackbarHostState.showSnackbar("Please select a $what") }
            return
        }
        // Blank text means the full total; otherwise the trimmed text is parsed. With a total of
        // 349.5, a blank field gives 349.5, " 200 " gives 200.0 and "abc" gives null.
        val paid = if (paidAmount.isBlank()) total else paidAmount.trim().toDoubleOrNull()
        // Negative and unparsable values are refused. Zero and amounts above the total pass this
        // check.
        if (paid == null || paid < 0) {
            scope.launch { snackbarHostState.showSnackbar("Enter a valid paid amount") }
            return
        }
        // This is set before submitSale, so the Success that this call produces is recognised by
        // the reset effect as this screen's own.
        submittedHere = true
        // Each id argument carries partyId only for its own customer type and is null otherwise.
        // The walk-in name and phone are trimmed, and blank ones become null.
        salesViewModel.submitSale(
            customerType = type,
            customerId = if (type == "registered") partyId else null,
            warehouseId = if (type == "regional") partyId else null,
            distributorId = if (type == "distributor") partyId else null,
            outletId = if (type == "outlet") partyId else null,
            walkInName = if (type == "walk_in") walkInName.trim().ifBlank { null } else null,
            walkInPhone = if (type == "walk_in") walkInPhone.trim().ifBlank { null } else null,
            paymentMethod = paymentMethod,
            paidAmount = paid,
            isOffline = isOffline
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (isOutletOnly) "Outlet Sales" else "General Sales") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = { salesViewModel.loadSalesInitData() }) {
                        Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Placed above the tab row, so the progress, result or error is visible from any tab.
            SaleSubmissionBanner(submission, onClear = { salesViewModel.clearSubmissionState() })
            TabRow(selectedTabIndex = selectedTab) {
                Tab(
                    selected = selectedTab == 0,
                    onClick = { selectedTab = 0 },
                    text = { Text("Products") },
                    modifier = Modifier.testTag("tab_products")
                )
                Tab(
                    selected = selectedTab == 1,
                    onClick = { selectedTab = 1 },
                    text = { Text("Cart (${cartItems.size})") },
                    modifier = Modifier.testTag("tab_cart")
                )
                Tab(
                    selected = selectedTab == 2,
                    onClick = { selectedTab = 2 },
                    text = { Text("Checkout") },
                    modifier = Modifier.testTag("tab_checkout")
                )
            }
            when (selectedTab) {
                0 -> ProductsTab(
                    initState = initState,
                    search = productSearch,
                    onSearchChange = { productSearch = it },
                    customerType = customerType.value,
                    cartQuantity = { id -> cartItems.firstOrNull { it.productId == id }?.quantity ?: 0 },
                    onAdd = { product, price -> salesViewModel.addToCart(product.id, product.product_name, price, 1) },
                    onRetry = { salesViewModel.loadSalesInitData() }
                )
                1 -> CartTab(
                    cartItems = cartItems,
                    total = total,
                    onUpdate = { id, qty, price -> salesViewModel.updateCartQtyAndPrice(id, qty, price) },
                    onRemove = { salesViewModel.removeFromCart(it) },
                    onClear = { salesViewModel.clearCart() }
                )
                else -> Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(
                        "Total: ${money(total)}",
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.testTag("checkout_total")
                    )
                    // Changing the type clears partyId, because an id picked from one list
                    // (customers, for instance) would otherwise be sent as an id from another list
                    // (warehouses). Picking the same type again keeps the choice.
                    KeyDropdown(
                        label = "Customer Type",
                        tag = "customer_type",
                        options = customerTypes,
                        selected = customerType.value,
                        onSelect = {
                            if (it != customerType.value) partyId = null
                            customerType.value = it
                        }
                    )
                    // data is null while the setup data is loading or failed, so each party
                    // dropdown then has an empty option list.
                    val data = (initState as? Resource.Success<SalesInitResponseData>)?.data
                    // There is one branch per customer-type key. A key outside these five shows no
                    // party field.
                    when (customerType.value) {
                        "walk_in" -> {
                            OutlinedTextField(
                                value = walkInName,
                                onValueChange = { walkInName = it },
                                label = { Text("Customer Name") },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth().testTag("walk_in_name")
                            )
                            OutlinedTextField(
                                value = walkInPhone,
                                onValueChange = { walkInPhone = it },
                                label = { Text("Customer Phone") },
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                                modifier = Modifier.fillMaxWidth().testTag("walk_in_phone")
                            )
                        }
                        "registered" -> KeyDropdown(
                            label = "Select Customer", tag = "customer",
                            options = data?.customers.orEmpty().map { it.id to it.fullname },
                            selected = partyId, onSelect = { partyId = it }
                        )
                        "regional" -> KeyDropdown(
                            label = "Select Warehouse", tag = "warehouse",
                            options = data?.warehouses.orEmpty().map { it.id to it.warehouse_name },
                            selected = partyId, onSelect = { partyId = it }
                        )
                        "distributor" -> KeyDropdown(
                            label = "Select Distributor", tag = "distributor",
                            options = data?.distributors.orEmpty().map { it.id to it.business_name },
                            selected = partyId, onSelect = { partyId = it }
                        )
                        "outlet" -> KeyDropdown(
                            label = "Select Outlet", tag = "outlet",
                            options = data?.outlets.orEmpty().map { it.id to it.outlet_name },
                            selected = partyId, onSelect = { partyId = it }
                        )
                    }
                    KeyDropdown(
                        label = "Payment Method",
                        tag = "payment_method",
                        options = paymentMethods.map { it to it },
                        selected = paymentMethod,
                        onSelect = { paymentMethod = it }
                    )
                    OutlinedTextField(
                        value = paidAmount,
                        onValueChange = { paidAmount = it },
                        label = { Text("Paid Amount") },
                        supportingText = { Text("Leave blank to pay the full total") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        modifier = Modifier.fillMaxWidth().testTag("paid_amount")
                    )
                    // The whole row is toggleable, so tapping the label also flips the flag. The
                    // checkbox's onCheckedChange is null so the row alone handles the click and
                    // the accessibility role.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth()
                            .toggleable(value = isOffline, role = Role.Checkbox, onValueChange = { isOffline = it })
                            .testTag("offline_checkbox")
                    ) {
                        Checkbox(checked = isOffline, onCheckedChange = null)
                        Spacer(Modifier.width(8.dp))
                        Text("Save offline")
                    }
                    // Disabled while a submission is Loading, so a second tap cannot send the same
                    // sale twice.
                    Button(
                        onClick = { submit() },
                        enabled = submission !is Resource.Loading,
                        modifier = Modifier.fillMaxWidth().testTag("submit_sale")
                    ) {
                        Text("Submit Sale")
                    }
                    // The sales kept on this device, as the Products and Suppliers screens show theirs.
                    SectionTitle("Saved on this device")
                    // The empty text and the list are mutually exclusive, because forEach draws
                    // nothing for an empty list.
                    if (localSales.isEmpty()) Text("No offline sales")
                    localSales.forEach { sale ->
                        RecordCard(
                            name = sale.invoice_no,
                            lines = listOf(
                                "Customer: ${sale.walk_in_customer_name}",
                                "Total: ${money(sale.total_amount)}",
                                "Status: ${sale.sync_status}"
                            )
                        )
                    }
                }
            }
        }
    }
}

// Shows the state of the last submission: progress, the invoice number, or the error message.
@Composable
private fun SaleSubmissionBanner(state: Resource<CreateSaleResponseData>?, onClear: () -> Unit) {
    // Null means there is nothing to show, such as after clearSubmissionState. Each state draws
    // its own block, and only Success and Error offer a button that calls onClear.
    when (state) {
        null -> Unit
        is Resource.Loading -> Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().padding(16.dp)
        ) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp))
            Spacer(Modifier.width(12.dp))
            Text("Submitting sale...")
        }
        is Resource.Success -> Card(
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
            modifier = Modifier.fillMaxWidth().padding(16.dp).testTag("sale_result")
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                // A sale_id of -1 is shown as saved offline. Any other id is shown as a completed
                // sale.
                Text(
                    if (state.data.sale_id == -1) "Sale saved offline (pending upload)" else "Sale completed",
                    fontWeight = FontWeight.Bold
                )
                Text("Invoice No: ${state.data.invoice_no}")
                TextButton(onClick = onClear) { Text("New Sale") }
            }
        }
        is Resource.Error -> Card(
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
            modifier = Modifier.fillMaxWidth().padding(16.dp).testTag("sale_error")
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(state.message, color = MaterialTheme.colorScheme.onErrorContainer)
                TextButton(onClick = onClear) { Text("Dismiss") }
            }
        }
    }
}

/**
 * Owns no state: the search text lives in the caller, and cart quantities are read through
 * cartQuantity on each composition.
 */
@Composable
private fun ProductsTab(
    initState: Resource<SalesInitResponseData>,
    search: String,
    onSearchChange: (String) -> Unit,
    customerType: String,
    cartQuantity: (Int) -> Int,
    onAdd: (ProductInitDto, Double) -> Unit,
    onRetry: () -> Unit
) {
    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        OutlinedTextField(
            value = search,
            onValueChange = onSearchChange,
            label = { Text("Search products") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).testTag("product_search")
        )
        when (initState) {
            is Resource.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            is Resource.Error -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(initState.message, color = MaterialTheme.colorScheme.error)
                Button(onClick = onRetry) { Text("Retry") }
            }
            is Resource.Success -> {
                // A blank search shows every product. Otherwise the trimmed text must appear,
                // ignoring case, in the name or the SKU, and a product with a null SKU can match
                // only by name. For example, " ab " matches "Tablet".
                val products = initState.data.products.filter {
                    search.isBlank() || it.product_name.contains(search.trim(), ignoreCase = true) ||
                        it.sku?.contains(search.trim(), ignoreCase = true) == true
                }
                if (products.isEmpty()) {
                    Text("No products found", modifier = Modifier.padding(vertical = 8.dp))
                } else {
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Keying rows by product id keeps each row tied to its product when
                        // filtering changes the list.
                        items(products, key = { it.id }) { product ->
                            val price = priceFor(product, customerType)
                            val inCart = cartQuantity(product.id)
                            Card(modifier = Modifier.fillMaxWidth()) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    modifier = Modifier.padding(12.dp)
                                ) {
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(product.product_name, fontWeight = FontWeight.Bold)
                                        Text("Stock: ${product.quantity}  Price: ${money(price)}")
                                        if (inCart > 0) Text("In cart: $inCart", color = MaterialTheme.colorScheme.primary)
                                    }
                                    Button(
                                        onClick = { onAdd(product, price) },
                                        modifier = Modifier.testTag("add_product_${product.id}")
                                    ) {
                                        Text("Add")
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

/**
 * An empty cart shows only a message and returns early, so the total row and "Clear Cart" do not
 * appear.
 */
@Composable
private fun CartTab(
    cartItems: List<CartItem>,
    total: Double,
    onUpdate: (Int, Int, Double) -> Unit,
    onRemove: (Int) -> Unit,
    onClear: () -> Unit
) {
    if (cartItems.isEmpty()) {
        Text("Cart is empty", modifier = Modifier.padding(16.dp))
        return
    }
    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        // weight(1f) gives the list the remaining height, keeping the total row pinned below it.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Keyed by productId, so each CartRow keeps its own typed text when another line is
            // removed.
            items(cartItems, key = { it.productId }) { item -> CartRow(item, onUpdate, onRemove) }
        }
        HorizontalDivider()
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
        ) {
            Text(
                "Total: ${money(total)}",
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f).testTag("cart_total")
            )
            OutlinedButton(onClick = onClear) { Text("Clear Cart") }
        }
    }
}

/**
 * Keeps the typed text locally, so partial input such as "" or "1." can sit in a field. Only
 * values that parse and pass the range checks are sent to onUpdate.
 */
@Composable
private fun CartRow(item: CartItem, onUpdate: (Int, Int, Double) -> Unit, onRemove: (Int) -> Unit) {
    // remember is keyed by productId, so the text is rebuilt only if this row is reused for a
    // different product.
    var qtyText by remember(item.productId) { mutableStateOf(item.quantity.toString()) }
    var priceText by remember(item.productId) { mutableStateOf(money(item.sellingPrice)) }
    // Follow changes made elsewhere (e.g. another "Add"), but not while the typed text already
    // means the same value, so typing is not interrupted.
    LaunchedEffect(item.quantity) {
        // For example, typing "05" parses to 5; if the cart already holds 5, the text is left as
        // typed.
        if (qtyText.toIntOrNull() != item.quantity) qtyText = item.quantity.toString()
    }
    LaunchedEffect(item.sellingPrice) {
        if (priceText.toDoubleOrNull() != item.sellingPrice) priceText = money(item.sellingPrice)
    }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(item.name, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                IconButton(
                    onClick = { onRemove(item.productId) },
                    modifier = Modifier.testTag("remove_item_${item.productId}")
                ) {
                    Icon(Icons.Default.Delete, contentDescription = "Remove ${item.name}")
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = qtyText,
                    onValueChange = { text ->
                        qtyText = text
                        text.trim().toIntOrNull()?.takeIf { it > 0 }?.let { onUpdate(item.productId, it, item.sellingPrice) }
                    },
                    label = { Text("Qty") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.weight(1f).testTag("cart_qty_${item.productId}")
                )
                OutlinedTextField(
                    value = priceText,
                    onValueChange = { text ->
                        priceText = text
                        text.trim().toDoubleOrNull()?.takeIf { it >= 0 }?.let { onUpdate(item.productId, item.quantity, it) }
                    },
                    label = { Text("Price") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.weight(1f).testTag("cart_price_${item.productId}")
                )
            }
            // Computed from the cart values, not the text fields. For example, 3 units at 12.5
            // give 37.5.
            Text("Line total: ${money(item.sellingPrice * item.quantity)}")
        }
    }
}
