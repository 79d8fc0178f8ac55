/*
 * Lists the sales history and the payment logs and opens one sale as a receipt or as an invoice.
 * The open document is shown from receiptViewState with the company details of the settings as
 * its header, its items and its totals. From there it can be exported as a PDF or a PNG through
 * ReceiptExportUtils and handed to the share sheet, or sent to the simulated printer. A failed
 * export is answered with its snackbar. Closing the document (the Close button or the system back)
 * calls clearReceiptView, and so does leaving the screen.
 */
package com.example.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.core.network.InvoiceItemDto
import com.example.core.network.InvoiceReceiptResponseData
import com.example.core.network.PaymentLogDto
import com.example.core.network.Resource
import com.example.core.network.SaleDto
import com.example.core.network.SaleDtoDetails
import com.example.core.network.SettingsDto
import com.example.core.utils.ReceiptExportUtils


import kotlinx.coroutines.launch

/**
 * The screen switches between the lists and one open document using only receiptViewState. Null
 * shows the tabs. Any other state, Loading, Error or Success, shows the document view. So every
 * document is opened through loadReceipt or loadInvoice and closed through clearReceiptView. The
 * screen keeps only the tab, the search text and the receipt-or-invoice flag; all loaded data
 * stays in the view model's flows.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReceiptsScreen(viewModel: WorkflowViewModel, onBack: () -> Unit) {
    val salesState by viewModel.salesHistoryState.collectAsState()
    val paymentsState by viewModel.paymentsLogsState.collectAsState()
    val receiptState by viewModel.receiptViewState.collectAsState()
    val settingsState by viewModel.settingsState.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }
    // rememberSaveable keeps the tab, the search text and the flag across a configuration change,
    // and the one search text serves both tabs.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    var search by rememberSaveable { mutableStateOf("") }
    // Which of the two documents was asked for; both arrive in the same receiptViewState.
    var isInvoice by rememberSaveable { mutableStateOf(false) }

    // Keyed on Unit, so it runs each time the screen enters composition. Settings are loaded only
    // here; the Refresh icon does not reload them.
    LaunchedEffect(Unit) {
        viewModel.loadSalesHistory()
        viewModel.loadPaymentsLogs()
        viewModel.loadSettings()
    }
    // Leaving the screen closes any open document, so it does not reappear on the next visit.
    DisposableEffect(Unit) {
        onDispose { viewModel.clearReceiptView() }
    }
    // Enabled whenever a document state exists, including Loading and Error, so back first closes
    // the document. With nothing open the handler is off, and back falls through to the next
    // handler.
    BackHandler(enabled = receiptState != null) { viewModel.clearReceiptView() }

    // Sets isInvoice before the load starts, so the title and the document picked in
    // ReceiptDocumentView already match the request while the state is Loading. Both loads write
    // the same state, so a later request replaces an earlier one.
    val openDocument: (String, Boolean) -> Unit = { invoiceNo, asInvoice ->
        isInvoice = asInvoice
        if (asInvoice) viewModel.loadInvoice(invoiceNo) else viewModel.loadReceipt(invoiceNo)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        when {
                            // For example, a Loading state with isInvoice true already titles the
                            // bar "Invoice" before any data arrives.
                            receiptState == null -> "Receipts"
                            isInvoice -> "Invoice"
                            else -> "Receipt"
                        }
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    if (receiptState == null) {
                        // Shown only in list mode. It reloads both lists whichever tab is
                        // selected, and it leaves the settings as they are.
                        IconButton(onClick = {
                            viewModel.loadSalesHistory()
                            viewModel.loadPaymentsLogs()
                        }) {
                            Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                        }
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Copied to a local val because a delegated property cannot be smart-cast; the local
            // lets the null check narrow it for the call below.
            val current = receiptState
            if (current != null) {
                // Settings are non-null only on Success. While they load or after they fail, the
                // body falls back to its defaults, and the error message is passed only in the
                // Error case.
                val settings = (settingsState as? Resource.Success)?.data?.settings
                ReceiptDocumentView(
                    state = current,
                    isInvoice = isInvoice,
                    settings = settings,
                    settingsError = (settingsState as? Resource.Error)?.message,
                    snackbarHostState = snackbarHostState,
                    onClose = { viewModel.clearReceiptView() }
                )
            } else {
                Column(modifier = Modifier.fillMaxSize()) {
                    TabRow(selectedTabIndex = selectedTab) {
                        Tab(selected = selectedTab == 0, onClick = { selectedTab = 0 }, text = { Text("Sales") })
                        Tab(selected = selectedTab == 1, onClick = { selectedTab = 1 }, text = { Text("Payments") })
                    }
                    OutlinedTextField(
                        value = search,
                        onValueChange = { search = it },
                        label = { Text("Search invoice or customer") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)
                    )
                    // Trimmed once and used by both tabs, and an empty query keeps every row. For
                    // example, "  inv " becomes "inv" and matches an invoice number "INV-0042"
                    // regardless of case. Sales also match on the resolved customer name; payments
                    // match on the invoice number only.
                    val query = search.trim()
                    if (selectedTab == 0) {
                        ReceiptStateBox(salesState) { data ->
                            val sales = data.sales.filter {
                                query.isEmpty() || it.invoice_no.contains(query, ignoreCase = true) ||
                                    it.getResolvedCustomerName().contains(query, ignoreCase = true)
                            }
                            // The same message covers an empty history and a search with no match.
                            if (sales.isEmpty()) {
                                Text("No sales found", modifier = Modifier.padding(16.dp))
                            } else {
                                LazyColumn(modifier = Modifier.fillMaxSize()) {
                                    items(sales) { sale ->
                                        SaleRow(sale = sale, onOpen = openDocument)
                                    }
                                }
                            }
                        }
                    } else {
                        ReceiptStateBox(paymentsState) { data ->
                            val logs = data.logs.filter {
                                query.isEmpty() || it.invoice_no.contains(query, ignoreCase = true)
                            }
                            if (logs.isEmpty()) {
                                Text("No payments found", modifier = Modifier.padding(16.dp))
                            } else {
                                LazyColumn(modifier = Modifier.fillMaxSize()) {
                                    items(logs) { log ->
                                        PaymentLogRow(log = log, onOpen = openDocument)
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

/** Shows Loading as a spinner, Error as its message, and Success through [content]. */
@Composable
private fun <T> ReceiptStateBox(state: Resource<T>, content: @Composable (T) -> Unit) {
    when (state) {
        is Resource.Loading -> Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        is Resource.Error -> Text(
            state.message,
            color = MaterialTheme.colorScheme.error,
            modifier = Modifier.padding(16.dp)
        )
        is Resource.Success -> content(state.data)
    }
}

@Composable
private fun SaleRow(sale: SaleDto, onOpen: (String, Boolean) -> Unit) {
    // Each sale card offers both documents for the same invoice number, and the Boolean passed to
    // onOpen picks which one.
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(sale.invoice_no, fontWeight = FontWeight.Bold)
            Text(sale.getResolvedCustomerName())
            Text("Total: ${money(sale.total_amount)}  Paid: ${money(sale.paid_amount)}  Balance: ${money(sale.balance)}")
            // listOfNotNull drops a missing date or status, and sale_status takes precedence over
            // status. If all of them are null, the line is an empty text.
            Text(
                listOfNotNull(sale.created_at, sale.sale_status ?: sale.status).joinToString("  "),
                style = MaterialTheme.typography.bodySmall
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The tags carry the invoice number, so a test can press the button of one
                // particular row.
                TextButton(
                    onClick = { onOpen(sale.invoice_no, false) },
                    modifier = Modifier.testTag("receipt_${sale.invoice_no}")
                ) { Text("Receipt") }
                TextButton(
                    onClick = { onOpen(sale.invoice_no, true) },
                    modifier = Modifier.testTag("invoice_${sale.invoice_no}")
                ) { Text("Invoice") }
            }
        }
    }
}

@Composable
private fun PaymentLogRow(log: PaymentLogDto, onOpen: (String, Boolean) -> Unit) {
    // A payment row can open only the receipt of its invoice, since it passes false, never the
    // invoice.
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(log.invoice_no, fontWeight = FontWeight.Bold)
            Text("Amount: ${money(log.payment_amount)}  Method: ${log.payment_method}")
            Text(log.created_at, style = MaterialTheme.typography.bodySmall)
            // Tagged by the log's id rather than the invoice number, so logs sharing an invoice
            // get distinct tags as long as their ids differ.
            TextButton(
                onClick = { onOpen(log.invoice_no, false) },
                modifier = Modifier.testTag("payment_receipt_${log.id}")
            ) { Text("Receipt") }
        }
    }
}

/** The open receipt or invoice, with its export, share, print and close buttons. */
@Composable
private fun ReceiptDocumentView(
    state: Resource<InvoiceReceiptResponseData>,
    isInvoice: Boolean,
    settings: SettingsDto?,
    settingsError: String?,
    snackbarHostState: SnackbarHostState,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Plain remember, not saveable: the name is lost when this view leaves composition, for
    // example after Close.
    var exportedName by remember { mutableStateOf<String?>(null) }

    // The document and all its buttons scroll as one column, so a long item list pushes the
    // buttons further down.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)
    ) {
        when (state) {
            is Resource.Loading -> Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            is Resource.Error -> Text(state.message, color = MaterialTheme.colorScheme.error)
            is Resource.Success -> {
                val data = state.data
                // Prefers the part that matches the request and falls back to the other. For
                // example, if an invoice is requested but only data.receipt is present, the
                // receipt's fields appear under the invoice headings.
                val sale = if (isInvoice) data.invoice ?: data.receipt else data.receipt ?: data.invoice
                // Reached only when the response holds neither an invoice nor a receipt.
                if (sale == null) {
                    Text("No document data")
                } else {
                    ReceiptDocumentBody(isInvoice, sale, data.items, settings, settingsError)
                    Spacer(Modifier.height(12.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The export runs synchronously inside the click handler and returns null
                        // on failure. The failure snackbar is launched in a coroutine because
                        // showing a snackbar suspends. On success the file name is recorded first,
                        // then the file goes to the share sheet with the PDF MIME type.
                        Button(onClick = {
                            val file = ReceiptExportUtils.exportReceiptAsPdf(context, isInvoice, sale, data.items, settings)
                            if (file == null) {
                                scope.launch { showPdfFailedSnackbar(snackbarHostState) }
                            } else {
                                exportedName = file.name
                                ReceiptExportUtils.shareFile(context, file, "application/pdf")
                            }
                        }) { Text("Export PDF") }
                        // Same path as the PDF export, with the image exporter and the image/png
                        // MIME type.
                        Button(onClick = {
                            val file = ReceiptExportUtils.exportReceiptAsImage(context, isInvoice, sale, data.items, settings)
                            if (file == null) {
                                scope.launch { showImageFailedSnackbar(snackbarHostState) }
                            } else {
                                exportedName = file.name
                                ReceiptExportUtils.shareFile(context, file, "image/png")
                            }
                        }) { Text("Export PNG") }
                    }
                    // The print dispatch is a suspend call launched in this view's scope, and
                    // rememberCoroutineScope cancels it if the view leaves composition.
                    OutlinedButton(onClick = {
                        scope.launch { showPrintDispatchSnackbar(isInvoice, sale, snackbarHostState) }
                    }) { Text("Print") }
                    // Shows the name of the most recent export, whichever format it was.
                    exportedName?.let { Text("Exported: $it", style = MaterialTheme.typography.bodySmall) }
                }
            }
        }
        // Placed outside the when, so the document can be closed from the Loading and Error states
        // too.
        OutlinedButton(onClick = onClose) { Text("Close") }
    }
}

@Composable
private fun ReceiptDocumentBody(
    isInvoice: Boolean,
    sale: SaleDtoDetails,
    items: List<InvoiceItemDto>,
    settings: SettingsDto?,
    settingsError: String?
) {
    // An empty currency falls back to "$". This uses isNotEmpty, so a whitespace-only currency is
    // kept, while the contact lines below use isNotBlank and skip whitespace.
    val currency = settings?.currency?.takeIf { it.isNotEmpty() } ?: "$"
    val companyName = settings?.company_name?.takeIf { it.isNotEmpty() } ?: "BUSINESS VENTURES CORP"
    Text(companyName.uppercase(), style = MaterialTheme.typography.titleLarge)
    settings?.company_phone?.takeIf { it.isNotBlank() }?.let { Text("Phone: $it") }
    settings?.company_email?.takeIf { it.isNotBlank() }?.let { Text("Email: $it") }
    settings?.company_address?.takeIf { it.isNotBlank() }?.let { Text("Address: $it") }
    // The settings error is shown in the header, but the document is still drawn with the default
    // company details.
    settingsError?.let { Text("Settings: $it", color = MaterialTheme.colorScheme.error) }
    Text(
        if (isInvoice) "OFFICIAL INVOICE" else "SALES RECEIPT",
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.padding(top = 8.dp)
    )
    HorizontalDivider(Modifier.padding(vertical = 8.dp))
    Text("Invoice No: ${sale.invoice_no ?: "N/A"}")
    Text("Date: ${sale.created_at ?: "N/A"}")
    Text("Customer: ${sale.customer_name ?: "Walk-In Customer"}")
    Text("Payment: ${sale.payment_method ?: "N/A"}")
    // The person comes from sold_by, then cashier, then a fixed default; only the label differs
    // between invoice and receipt.
    Text((if (isInvoice) "Sold By: " else "Cashier: ") + (sale.sold_by ?: sale.cashier ?: "Staff Operator"))
    // The status line appears only on invoices and shows "Completed" when sale_status is null.
    if (isInvoice) Text("Status: ${sale.sale_status ?: "Completed"}")
    HorizontalDivider(Modifier.padding(vertical = 8.dp))
    if (items.isEmpty()) Text("No items")
    // A receipt has few lines and sits in a scrolling column, so its items are laid out directly.
    items.forEach { item ->
        val qty = item.quantity ?: 0
        val price = item.selling_price ?: 0.0
        // The line total prefers the server's total_amount, then subtotal, and computes a value
        // only when both are null. For example, quantity 3 and selling_price 2.5 with no totals
        // give 3 * 2.5 = 7.5. A missing quantity or price counts as 0.
        val lineTotal = item.total_amount ?: item.subtotal ?: (qty * price)
        Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
            Text(item.product_name ?: "Unknown Product", modifier = Modifier.weight(1f))
            Text("$qty x ${money(price)} = ${money(lineTotal)}")
        }
    }
    HorizontalDivider(Modifier.padding(vertical = 8.dp))
    // The totals come from the sale's own fields, not from summing the item lines, and a null
    // total is shown as 0.0.
    Text("Total Amount: $currency${money(sale.total_amount ?: 0.0)}")
    Text("Paid Amount: $currency${money(sale.paid_amount ?: 0.0)}")
    Text("Balance Due: $currency${money(sale.balance ?: 0.0)}", fontWeight = FontWeight.Bold)
    // A blank or missing receipt_footer falls back to the fixed thank-you line.
    val footer = settings?.receipt_footer?.takeIf { it.isNotBlank() } ?: "Thank you for your business!"
    Text(footer, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 8.dp))
}

