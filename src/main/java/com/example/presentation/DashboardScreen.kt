/*
 * Home screen after login. A modal navigation drawer (opened and closed through openDrawer and
 * closeDrawer) lists the ErpModules that RolePermissionManager allows
 * for the session's role; choosing one calls onNavigate. The body shows the dashboard summary as
 * DashboardGridData tiles (Loading, or the Error with a Retry that calls loadDashboard), a Sync Now
 * button that runs WorkflowViewModel.performFullSynchronize and shows SyncManager's syncing flag
 * and last result (also as a snackbar), and a notifications view fed by loadNotifications, since
 * the NOTIFICATIONS module has no route of its own. A Sales button (onOpenSales) opens the sales
 * home for roles that may use a terminal. Logout calls AuthViewModel.logout and then onLogout.
 */
package com.example.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.core.network.DashboardResponseData
import com.example.core.network.DashboardSummary
import com.example.core.network.NotificationDto
import com.example.core.network.NotificationsListResponse
import com.example.core.network.Resource
import com.example.core.utils.ErpModule
import com.example.core.utils.RolePermissionManager
import com.example.ui.theme.SleekBlue
import com.example.ui.theme.SleekEmerald
import com.example.ui.theme.SleekSlate
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Reads the dashboard, session, notifications and sync flows as Compose state, so any emission
 * recomposes the screen, and keeps the drawer, the summary-or-notifications choice and the last
 * shown sync message as local UI state. Everything that leaves the screen goes out through the
 * onLogout, onNavigate and onOpenSales callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun DashboardScreen(
    viewModel: DashboardViewModel,
    authViewModel: AuthViewModel,
    workflowViewModel: WorkflowViewModel,
    onLogout: () -> Unit,
    onNavigate: (ErpModule) -> Unit,
    onOpenSales: () -> Unit
) {
    // Used only by the summary section, so it is read here but drawn only while showNotifications
    // is false.
    val dashboardState by viewModel.dashboardState.collectAsState()
    val session by viewModel.userSession.collectAsState()
    val notificationsState by workflowViewModel.notificationsState.collectAsState()
    // isSyncing disables Sync Now and shows the progress row, while lastSyncResult feeds both the
    // "Last sync" text and the snackbar effect below; both come from the sync manager held by
    // workflowViewModel, not from this screen.
    val isSyncing by workflowViewModel.syncManager.syncingState.collectAsState()
    val lastSyncResult by workflowViewModel.syncManager.lastSyncResult.collectAsState()

    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Opening and closing the drawer are suspending calls, so they run in this scope, which is
    // tied to the composition; its jobs are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // rememberSaveable keeps the summary-or-notifications choice across rotation and recreation;
    // with plain remember every rotation would fall back to the summary.
    var showNotifications by rememberSaveable { mutableStateOf(false) }
    // The last sync message already shown as a snackbar, so coming back to the dashboard does not
    // show the same message again.
    var shownSyncMessage by rememberSaveable { mutableStateOf<String?>(null) }

    // With no session yet the role is an empty string, and the module list is whatever hasAccess
    // grants for it; the list is rebuilt on every recomposition, so it follows session changes.
    val role = session?.role.orEmpty()
    // LOGIN is never a destination once signed in.
    val modules = ErpModule.entries.filter {
        // filter keeps the declaration order of ErpModule.entries, so the drawer lists modules in
        // that order.
        it != ErpModule.LOGIN && RolePermissionManager.hasAccess(role, it)
    }

    // Runs again each time lastSyncResult changes; comparing with the saved shownSyncMessage stops
    // a rotation or a return to this screen from showing the same text twice, and a later sync
    // that yields identical text shows no new snackbar either.
    LaunchedEffect(lastSyncResult) {
        val message = lastSyncResult
        if (message != null && message != shownSyncMessage) {
            // Marked as shown before the snackbar starts, so the message still counts as shown if
            // the effect is cancelled while it is on screen.
            shownSyncMessage = message
            showSnackbarMessage(snackbarHostState, message)
        }
    }

    // Loads only on a switch to the notifications view, including a recreation that restores true;
    // switching back to the summary loads nothing.
    LaunchedEffect(showNotifications) {
        if (showNotifications) workflowViewModel.loadNotifications()
    }

    // Back closes the drawer only while it is open; with the drawer closed, back falls through to
    // the normal handling.
    BackHandler(enabled = drawerState.isOpen) {
        scope.launch { closeDrawer(drawerState) }
    }

    // Shared by the drawer item and the top bar; the auth view model is logged out before the
    // caller is told, so the caller's navigation sees the logged-out state.
    val logout: () -> Unit = {
        authViewModel.logout()
        onLogout()
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                // Scrolls so a long module list still fits on a short screen.
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, top = 16.dp, end = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Takes the remaining width so the close button stays pinned at the end of
                        // the header row.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = session?.fullname.orEmpty(),
                                style = MaterialTheme.typography.titleMedium
                            )
                            Text(text = role, style = MaterialTheme.typography.bodySmall)
                        }
                        IconButton(onClick = { scope.launch { closeDrawer(drawerState) } }) {
                            Icon(Icons.Default.Close, contentDescription = "Close menu")
                        }
                    }
                    HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
                    // Only DASHBOARD can look selected, and only while the summary is showing;
                    // every other module leaves this screen when chosen.
                    modules.forEach { module ->
                        NavigationDrawerItem(
                            label = { Text(module.displayName) },
                            selected = module == ErpModule.DASHBOARD && !showNotifications,
                            onClick = {
                                when (module) {
                                    // These two switch the body in place, and the flag changes at
                                    // once, before the drawer starts closing.
                                    ErpModule.DASHBOARD -> showNotifications = false
                                    ErpModule.NOTIFICATIONS -> showNotifications = true
                                    else -> Unit
                                }
                                scope.launch {
                                    // onNavigate runs only after closeDrawer returns; if the scope
                                    // is cancelled during the close, no navigation happens.
                                    closeDrawer(drawerState)
                                    // DASHBOARD and NOTIFICATIONS have no route; MainNavigation
                                    // ignores them.
                                    onNavigate(module)
                                }
                            },
                            modifier = Modifier
                                .padding(horizontal = 12.dp)
                                .testTag("drawer_${module.name}")
                        )
                    }
                    HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
                    // Closes the drawer first and then runs the same logout as the top bar button.
                    NavigationDrawerItem(
                        label = { Text("Logout") },
                        selected = false,
                        icon = { Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null) },
                        onClick = {
                            scope.launch {
                                closeDrawer(drawerState)
                                logout()
                            }
                        },
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .testTag("drawer_logout")
                    )
                }
            }
        }
    ) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Dashboard") },
                    navigationIcon = {
                        IconButton(onClick = {
                            scope.launch {
                                // One button both opens and closes the drawer, chosen by its
                                // current state.
                                if (drawerState.isClosed) openDrawer(drawerState)
                                else closeDrawer(drawerState)
                            }
                        }) {
                            Icon(Icons.Default.Menu, contentDescription = "Menu")
                        }
                    },
                    actions = {
                        IconButton(onClick = { viewModel.loadDashboard() }) {
                            // The refresh action always reloads the summary, even while
                            // notifications are shown; notifications reload only through their
                            // Retry or by showing them again.
                            Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                        }
                        IconButton(onClick = logout) {
                            Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Logout")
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
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Reads "Welcome, " with no name while there is no session.
                Text(
                    text = "Welcome, ${session?.fullname.orEmpty()}",
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.testTag("dashboard_welcome")
                )
                // Wraps, so that the buttons that do not fit on a narrow screen go to a second line.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Disabled while a sync runs, so this button cannot start a second sync on top
                    // of the first.
                    Button(
                        onClick = { workflowViewModel.performFullSynchronize() },
                        enabled = !isSyncing,
                        modifier = Modifier.testTag("sync_button")
                    ) {
                        Text("Sync Now")
                    }
                    OutlinedButton(
                        onClick = { showNotifications = !showNotifications },
                        modifier = Modifier.testTag("notifications_button")
                    ) {
                        // Shares the flag with the drawer items; the label names the view the next
                        // tap will show.
                        Text(if (showNotifications) "Show Summary" else "Show Notifications")
                    }
                    // Sales home is open to the roles that may use a sales terminal.
                    if (ErpModule.GENERATE_INVOICE in modules || ErpModule.WAREHOUSE_SALES in modules) {
                        // Shown when the role has either of the two sales modules.
                        OutlinedButton(onClick = onOpenSales, modifier = Modifier.testTag("sales_home_button")) {
                            Text("Sales")
                        }
                    }
                }
                // Driven by the sync manager flag, so the row also shows for a sync that was
                // started elsewhere.
                if (isSyncing) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        Spacer(modifier = Modifier.size(8.dp))
                        Text("Syncing...", modifier = Modifier.testTag("sync_progress"))
                    }
                }
                // Stays visible after the snackbar goes away, until the sync manager sets the
                // result back to null.
                lastSyncResult?.let {
                    Text(
                        text = "Last sync: $it",
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.testTag("sync_status")
                    )
                }
                // weight(1f) gives the section only the height left under the buttons; its
                // fillMaxSize and the LazyColumn then fill that space and do not try to take the
                // whole screen.
                Column(modifier = Modifier.weight(1f)) {
                    if (showNotifications) {
                        DashboardNotificationsSection(
                            state = notificationsState,
                            onRetry = { workflowViewModel.loadNotifications() }
                        )
                    } else {
                        DashboardSummarySection(
                            state = dashboardState,
                            onRetry = { viewModel.loadDashboard() }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a spinner, the error with Retry, or the tile grid, according to the Resource case.
 */
@Composable
private fun DashboardSummarySection(state: Resource<DashboardResponseData>, onRetry: () -> Unit) {
    when (state) {
        is Resource.Loading -> Box(modifier = Modifier.fillMaxSize()) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
        is Resource.Error -> DashboardErrorWithRetry(message = state.message, onRetry = onRetry)
        is Resource.Success -> {
            // Tiles are rebuilt from the summary on each recomposition, so a reload shows fresh
            // values.
            val tiles = dashboardTilesOf(state.data.summary)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // chunked(2) makes rows of two; the nine tiles give four full rows and a last row
                // with one tile.
                tiles.chunked(2).forEach { rowTiles ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        rowTiles.forEach { tile ->
                            DashboardTile(tile = tile, modifier = Modifier.weight(1f))
                        }
                        // The spacer keeps a lone last tile at half width; without it weight(1f)
                        // would stretch that tile across the whole row.
                        if (rowTiles.size == 1) Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

@Composable
private fun DashboardTile(tile: DashboardGridData, modifier: Modifier = Modifier) {
    // Builds the test tag from the title, so "Total Products" gives tile_total_products and
    // tile_value_total_products; Locale.US keeps lowercase from changing with the device locale.
    val key = tile.title.lowercase(Locale.US).replace(' ', '_')
    Card(modifier = modifier.testTag("tile_$key")) {
        Column(modifier = Modifier.padding(12.dp)) {
            Icon(tile.icon, contentDescription = null, tint = tile.color)
            Text(text = tile.title, style = MaterialTheme.typography.labelMedium)
            Text(
                text = tile.value,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.testTag("tile_value_$key")
            )
        }
    }
}

/**
 * Comma grouping and two decimals in US format on every device, so 1234567.891 gives
 * "1,234,567.89" and -1234.5 gives "-1,234.50".
 */
private fun dashboardMoney(value: Double): String = String.format(Locale.US, "%,.2f", value)

/**
 * List order is the grid order, read left to right in rows of two; counts are shown with toString
 * and amounts with dashboardMoney, and the literal colors are fixed rather than taken from the
 * theme.
 */
private fun dashboardTilesOf(s: DashboardSummary): List<DashboardGridData> = listOf(
    DashboardGridData("Total Products", s.products.toString(), Icons.Default.ShoppingCart, SleekBlue),
    DashboardGridData("Total Customers", s.customers.toString(), Icons.Default.Person, SleekSlate),
    DashboardGridData("Sales Count", s.sales_count.toString(), Icons.AutoMirrored.Filled.List, SleekBlue),
    DashboardGridData("Sales Amount", dashboardMoney(s.sales_amount), Icons.Default.Star, SleekEmerald),
    DashboardGridData("Paid Amount", dashboardMoney(s.paid_amount), Icons.Default.CheckCircle, SleekEmerald),
    DashboardGridData("Balance Amount", dashboardMoney(s.balance_amount), Icons.Default.Info, SleekSlate),
    DashboardGridData("Debt Amount", dashboardMoney(s.debt_amount), Icons.Default.Warning, Color(0xFFE11D48)),
    DashboardGridData("Pending Supply", s.pending_supply.toString(), Icons.Default.Build, Color(0xFFD97706)),
    DashboardGridData("Expenses", dashboardMoney(s.expenses), Icons.Default.DateRange, Color(0xFFD97706))
)

@Composable
private fun DashboardNotificationsSection(state: Resource<NotificationsListResponse>, onRetry: () -> Unit) {
    // Same three-way layout as the summary section, so both views behave alike on Loading and
    // Error.
    when (state) {
        is Resource.Loading -> Box(modifier = Modifier.fillMaxSize()) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
        is Resource.Error -> DashboardErrorWithRetry(message = state.message, onRetry = onRetry)
        is Resource.Success -> {
            val notifications = state.data.notifications
            // An empty list gets a message rather than a blank LazyColumn.
            if (notifications.isEmpty()) {
                Text("No notifications", modifier = Modifier.padding(8.dp))
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .testTag("notifications_list"),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Keys on the notification id, so ids must be unique in one response;
                    // Compose's lazy lists reject duplicate keys.
                    items(notifications, key = { it.id }) { DashboardNotificationRow(it) }
                }
            }
        }
    }
}

@Composable
private fun DashboardNotificationRow(notification: NotificationDto) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = notification.title,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = if (notification.is_read == 0) FontWeight.Bold else FontWeight.Normal,
                    modifier = Modifier.weight(1f)
                )
                if (notification.is_read == 0) {
                    Text(
                        text = "New",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
            Text(text = notification.message, style = MaterialTheme.typography.bodyMedium)
            // created_at is shown exactly as received, with no date formatting.
            Text(text = notification.created_at, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Used by both sections; it fills only the width, so the error sits at the top of the area and
 * does not center in it.
 */
@Composable
private fun DashboardErrorWithRetry(message: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(text = message, color = MaterialTheme.colorScheme.error)
        Button(onClick = onRetry) { Text("Retry") }
    }
}
