/*
 * Shows the six reports in tabs: summary, stock, sales, products, payments and purchases. Each tab
 * loads its report when it is selected and again on Apply (or the Refresh icon), using the filters
 * that report takes: a From/To date range (YYYY-MM-DD) for summary, sales, payments and purchases,
 * and a search text for sales and products. Blank filters are sent as null so the server picks
 * its defaults; a date in another format is refused with a snackbar. Each tab shows its own state:
 * a spinner while loading, the error's message, or the report's rows.
 */
package com.example.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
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
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.core.network.Resource


import kotlinx.coroutines.launch

/**
 * The list order fixes each tab's index. REPORT_DATE_TABS, REPORT_SEARCH_TABS, reload's when, the
 * Stock check against index 1 and the LazyColumn's when all depend on it, so reordering the tabs
 * means changing every one of them.
 */
private val REPORT_TABS = listOf("Summary", "Stock", "Sales", "Products", "Payments", "Purchases")
// Tab indexes of the reports that take a date range, and of those that take a search text.
private val REPORT_DATE_TABS = setOf(0, 2, 4, 5)
/**
 * Only Sales (2) and Products (3) get the search field.
 */
private val REPORT_SEARCH_TABS = setOf(2, 3)
/**
 * matches() requires the whole string to fit the pattern. Only the shape is checked, four digits,
 * dash, two digits, dash, two digits, so a one-digit month fails while the digits' values are
 * never checked.
 */
private val REPORT_DATE_FORMAT = Regex("""\d{4}-\d{2}-\d{2}""")

/**
 * Each report has its own state flow, and each tab draws only the state of its own report.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportsScreen(viewModel: WorkflowViewModel, onBack: () -> Unit) {
    val summaryState by viewModel.reportSummaryState.collectAsState()
    val stockState by viewModel.reportStockState.collectAsState()
    val salesState by viewModel.reportSalesState.collectAsState()
    val productsState by viewModel.reportProductsState.collectAsState()
    val paymentsState by viewModel.reportPaymentsState.collectAsState()
    val purchasesState by viewModel.reportPurchasesState.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // The tab and the filters survive a configuration change. The date and search fields are
    // shared by all tabs, so a range typed on Summary is also used when Payments loads.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    var fromDate by rememberSaveable { mutableStateOf("") }
    var toDate by rememberSaveable { mutableStateOf("") }
    var search by rememberSaveable { mutableStateOf("") }

    // Loads the report of the given tab with the current filters; blank filters become null.
    fun reload(tab: Int) {
        // Trimming before ifEmpty turns a whitespace-only field into null, just like an empty one.
        val from = fromDate.trim().ifEmpty { null }
        val to = toDate.trim().ifEmpty { null }
        val query = search.trim().ifEmpty { null }
        // The "== false" comparison lets null through: a null from gives null?.matches, which is
        // null, not false. Only a non-blank value of the wrong shape blocks the load, and only on
        // date tabs; Products ignores leftover bad dates.
        if (tab in REPORT_DATE_TABS &&
            (from?.matches(REPORT_DATE_FORMAT) == false || to?.matches(REPORT_DATE_FORMAT) == false)
        ) {
            // Returns without loading, so the tab keeps showing its previous state.
            scope.launch { snackbarHostState.showSnackbar("Dates must be YYYY-MM-DD") }
            return
        }
        // The when has no else, so an index outside 0 to 5 loads nothing.
        when (tab) {
            0 -> viewModel.loadReportSummary(from, to)
            1 -> viewModel.loadReportStock()
            2 -> viewModel.loadReportSales(from, to, query)
            3 -> viewModel.loadReportProducts(query)
            4 -> viewModel.loadReportPayments(from, to)
            5 -> viewModel.loadReportPurchases(from, to)
        }
    }

    // Keyed on selectedTab, so it runs on first composition and on every tab change. Because the
    // tab is restored after recreation, it also reloads that tab after a configuration change.
    LaunchedEffect(selectedTab) { reload(selectedTab) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Reports") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = { reload(selectedTab) }) {
                        Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Scrollable, so the six titles need not fit the screen width.
            ScrollableTabRow(selectedTabIndex = selectedTab, edgePadding = 8.dp) {
                REPORT_TABS.forEachIndexed { index, title ->
                    Tab(
                        selected = selectedTab == index,
                        onClick = { selectedTab = index },
                        text = { Text(title) },
                        modifier = Modifier.testTag("tab_$title")
                    )
                }
            }
            // The date fields appear only for reports that take a range.
            if (selectedTab in REPORT_DATE_TABS) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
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
            }
            // Stock takes no filters, so it gets no filter row and no Apply button; only the
            // Refresh icon reloads it.
            if (selectedTab != 1) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // On Summary, Payments and Purchases this row holds only the Apply button.
                    if (selectedTab in REPORT_SEARCH_TABS) {
                        OutlinedTextField(
                            value = search,
                            onValueChange = { search = it },
                            label = { Text("Search") },
                            singleLine = true,
                            modifier = Modifier.weight(1f)
                        )
                    }
                    // Typing in the fields changes nothing until Apply or Refresh calls reload.
                    Button(onClick = { reload(selectedTab) }) { Text("Apply") }
                }
            }
            // The reportState calls add their items straight into this LazyListScope, so each
            // state's rows share one scrolling list.
            LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp)) {
                when (selectedTab) {
                    // The summary shows a fixed set of lines read from the nested sales, finance,
                    // inventory and entities groups.
                    0 -> reportState(summaryState) { data ->
                        val s = data.summary
                        item { ReportSection("Sales overview") }
                        item { ReportLine("Total Sales", money(s.sales.total_sales)) }
                        item { ReportLine("Total Paid", money(s.sales.total_paid)) }
                        item { ReportLine("Total Balance", money(s.sales.total_balance)) }
                        item { ReportSection("Finance") }
                        item { ReportLine("Total Expenses", money(s.finance.total_expenses)) }
                        item { ReportLine("Total Debt", money(s.finance.total_debt)) }
                        item { ReportLine("Net Income", money(s.finance.net_income)) }
                        item { ReportSection("Inventory") }
                        item { ReportLine("Total Products", s.inventory.total_products.toString()) }
                        item { ReportLine("Total Stock Qty", s.inventory.total_stock_qty.toString()) }
                        item { ReportSection("Entities") }
                        item { ReportLine("Warehouses", s.entities.warehouses.toString()) }
                        item { ReportLine("Distributors", s.entities.distributors.toString()) }
                        item { ReportLine("Outlets", s.entities.outlets.toString()) }
                        item { ReportLine("Customers", s.entities.customers.toString()) }
                    }
                    // The header shows the total reported by the server. When the list is empty,
                    // the "No records found" item is added below it.
                    1 -> reportState(stockState) { data ->
                        item { ReportSection("Total: ${data.total}") }
                        if (data.stocks.isEmpty()) item { ReportEmpty() }
                        items(data.stocks) { row ->
                            ReportCard(
                                title = row.product_name ?: "Product #${row.product_id}",
                                lines = listOfNotNull(
                                    row.sku?.let { "SKU: $it" },
                                    "${row.entity_type} #${row.entity_id}",
                                    "Qty: ${row.quantity}"
                                )
                            )
                        }
                    }
                    // The count here is the size of the list the client received, unlike the
                    // server totals used by Stock and Payments.
                    2 -> reportState(salesState) { data ->
                        item { ReportSection("Count: ${data.sales.size}") }
                        if (data.sales.isEmpty()) item { ReportEmpty() }
                        items(data.sales) { sale ->
                            ReportCard(
                                title = sale.invoice_no,
                                lines = listOfNotNull(
                                    sale.getResolvedCustomerName(),
                                    "Total: ${money(sale.total_amount)}  Paid: ${money(sale.paid_amount)}",
                                    "Balance: ${money(sale.balance)}",
                                    sale.payment_method?.let { "Method: $it" },
                                    listOfNotNull(sale.created_at, sale.sale_status ?: sale.status).joinToString("  ")
                                )
                            )
                        }
                    }
                    3 -> reportState(productsState) { data ->
                        item { ReportSection("Count: ${data.products.size}") }
                        if (data.products.isEmpty()) item { ReportEmpty() }
                        items(data.products) { p ->
                            ReportCard(
                                title = p.product_name,
                                lines = listOfNotNull(
                                    p.sku?.let { "SKU: $it" },
                                    p.category_name?.let { "Category: $it" },
                                    "Qty: ${p.quantity}",
                                    "Retail: ${money(p.retail_price)}  Cost: ${money(p.cost_price)}"
                                )
                            )
                        }
                    }
                    // The status comes from payment_status, then processed_status, and the line is
                    // dropped when both are null.
                    4 -> reportState(paymentsState) { data ->
                        item { ReportSection("Total: ${data.total}") }
                        if (data.payments.isEmpty()) item { ReportEmpty() }
                        items(data.payments) { pay ->
                            ReportCard(
                                title = pay.invoice_no,
                                lines = listOfNotNull(
                                    "Amount: ${money(pay.amount)}  Paid: ${money(pay.amount_paid)}",
                                    pay.payment_method?.let { "Method: $it" },
                                    (pay.payment_status ?: pay.processed_status)?.let { "Status: $it" },
                                    pay.created_at
                                )
                            )
                        }
                    }
                    // This count is read from data.count, not from the list size.
                    5 -> reportState(purchasesState) { data ->
                        item { ReportSection("Count: ${data.count}") }
                        if (data.purchases.isEmpty()) item { ReportEmpty() }
                        items(data.purchases) { pur ->
                            ReportCard(
                                title = pur.invoice_no ?: "Purchase #${pur.id}",
                                lines = listOfNotNull(
                                    pur.supplier?.let { "Supplier: $it" },
                                    pur.warehouse?.let { "Warehouse: $it" },
                                    "Total: ${money(pur.total)}  Paid: ${money(pur.paid)}",
                                    "Balance: ${money(pur.balance)}",
                                    listOfNotNull(pur.date, pur.status).joinToString("  ")
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

/** Adds a spinner item for Loading, the message for Error, or the [content] items for Success. */
private fun <T> LazyListScope.reportState(state: Resource<T>, content: LazyListScope.(T) -> Unit) {
    // This is a plain LazyListScope extension, not a composable, so it can only be called inside a
    // lazy list builder. Loading and Error each add exactly one item.
    when (state) {
        is Resource.Loading -> item {
            Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
        is Resource.Error -> item {
            Text(state.message, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(8.dp))
        }
        is Resource.Success -> content(state.data)
    }
}

@Composable
private fun ReportSection(title: String) {
    Text(
        title,
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.padding(top = 12.dp, bottom = 4.dp)
    )
}

/**
 * The label takes all the remaining width, which pushes the bold value to the right edge.
 */
@Composable
private fun ReportLine(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        Text(label, modifier = Modifier.weight(1f))
        Text(value, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun ReportCard(title: String, lines: List<String>) {
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            // Blank lines are dropped here, such as the empty line a sale with no date and no
            // status produces.
            lines.filter { it.isNotBlank() }.forEach { Text(it, style = MaterialTheme.typography.bodyMedium) }
        }
    }
}

@Composable
private fun ReportEmpty() {
    Text("No records found", modifier = Modifier.padding(8.dp))
}

