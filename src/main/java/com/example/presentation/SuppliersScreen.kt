/*
 * Suppliers screen. It lists the server's suppliers from ProductViewModel.suppliersState and,
 * below them, the suppliers saved on the device (localSuppliers) with their sync status. A
 * category filter (from categoriesState, with "All categories") reloads the list through
 * loadSuppliers(categoryId); the device rows are filtered by the same category here. "Add
 * Supplier" leaves through onAddSupplier.
 */
package com.example.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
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
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.core.network.CategoryDto
import com.example.core.network.Resource

/**
 * Both lists come from view model flows, but only the server list is fetched again, when the
 * filter changes or refresh is tapped. The device list comes from its own flow and is narrowed in
 * memory by inFilter. The chosen category is screen state, and every load call passes its id, with
 * null standing for all categories. Categories and suppliers are both loaded once, when the screen
 * enters the composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SuppliersScreen(
    viewModel: ProductViewModel,
    onAddSupplier: () -> Unit,
    onBack: () -> Unit
) {
    // Null before the first load; the list below treats it like Loading.
    val suppliersState by viewModel.suppliersState.collectAsState()
    val categoriesState by viewModel.categoriesState.collectAsState()
    // A plain list rather than a Resource, so the device section has no loading or error state of
    // its own.
    val localSuppliers by viewModel.localSuppliers.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }
    // null means every category.
    var filter by remember { mutableStateOf<CategoryDto?>(null) }

    // Keyed on Unit, so it runs once on entry. The filter is still null then, so the first
    // supplier load is unfiltered.
    LaunchedEffect(Unit) {
        viewModel.loadCategories()
        viewModel.loadSuppliers(filter?.id)
    }

    // The cached fallback list ignores the category, so rows of another category are left out
    // here too (rows without a category stay).
    fun inFilter(categoryId: Int?): Boolean = filter == null || categoryId == null || categoryId == filter?.id

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Suppliers") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = { viewModel.loadSuppliers(filter?.id) }) {
                        // Refresh reloads with the current filter's id, so the selected category
                        // stays in effect.
                        Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                    }
                }
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = onAddSupplier,
                icon = { Icon(Icons.Default.Add, contentDescription = null) },
                text = { Text("Add Supplier") }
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
            // The filter needs the categories; without them only the message is shown and the
            // list stays unfiltered.
            when (val state = categoriesState) {
                // Null counts as loading, so the spinner shows until the first categories answer.
                // On success, the picker's first option is null, shown as "All categories", and
                // picking it clears the filter.
                null, is Resource.Loading -> CircularProgressIndicator(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .testTag("categories_loading")
                )
                is Resource.Error -> Text(state.message, color = MaterialTheme.colorScheme.error)
                is Resource.Success -> OptionPicker(
                    label = "Filter by category",
                    selectedText = filter?.category_name ?: "All categories",
                    options = listOf(null) + state.data.categories,
                    optionText = { it?.category_name ?: "All categories" },
                    tag = "category_filter",
                    onPick = {
                        filter = it
                        viewModel.loadSuppliers(it?.id)
                    }
                )
            }

            // The 80dp bottom padding leaves room under the last row so the floating Add Supplier
            // button does not cover it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .testTag("suppliers_list"),
                contentPadding = PaddingValues(top = 8.dp, bottom = 80.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                item { SectionTitle("Server suppliers") }
                when (val state = suppliersState) {
                    // A null state shows the spinner too, as before the first load.
                    null, is Resource.Loading -> item {
                        CircularProgressIndicator(modifier = Modifier.testTag("suppliers_loading"))
                    }
                    is Resource.Error -> item {
                        Text(state.message, color = MaterialTheme.colorScheme.error)
                    }
                    is Resource.Success -> {
                        // Example: with filter id 3, rows with category 3 or with no category
                        // pass, and a row with category 5 is hidden.
                        val rows = state.data.suppliers.filter { inFilter(it.category_id) }
                        // Checked after filtering, so a list holding only other categories' rows
                        // also reads "No suppliers found".
                        if (rows.isEmpty()) {
                            item { Text("No suppliers found") }
                        }
                        // The "server_" and "local_" prefixes keep a server id and a local_id with
                        // the same number from clashing as list keys.
                        items(rows, key = { "server_${it.id}" }) { supplier ->
                            RecordCard(
                                name = supplier.supplier_name,
                                lines = listOfNotNull(
                                    supplier.phone?.takeIf { it.isNotBlank() }?.let { "Phone: $it" },
                                    supplier.email?.takeIf { it.isNotBlank() }?.let { "Email: $it" },
                                    supplier.address?.takeIf { it.isNotBlank() }?.let { "Address: $it" },
                                    supplier.category_name?.let { "Category: $it" }
                                )
                            )
                        }
                    }
                }

                item { SectionTitle("Saved on this device") }
                // Device rows go through the same category test whatever state the server list is
                // in.
                val localRows = localSuppliers.filter { inFilter(it.category_id) }
                if (localRows.isEmpty()) {
                    item { Text("No offline suppliers") }
                }
                // Device phone, email and address are non-null strings, so only blank ones are
                // left out. The last line always shows the row's sync_status.
                items(localRows, key = { "local_${it.local_id}" }) { local ->
                    RecordCard(
                        name = local.supplier_name,
                        lines = listOfNotNull(
                            local.phone.takeIf { it.isNotBlank() }?.let { "Phone: $it" },
                            local.email.takeIf { it.isNotBlank() }?.let { "Email: $it" },
                            local.address.takeIf { it.isNotBlank() }?.let { "Address: $it" },
                            "Status: ${local.sync_status}"
                        )
                    )
                }
            }
        }
    }
}
