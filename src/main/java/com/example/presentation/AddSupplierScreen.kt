/*
 * Add supplier screen. The user types the supplier's name (required), phone, email and address,
 * may pick a category from ProductViewModel.categoriesState ("No category" sends null), and may
 * choose to save the supplier offline only. "Save Supplier" calls addSupplier. While
 * addSupplierState is Loading a progress indicator replaces the button; on success the state is
 * cleared and the screen goes back; an error is shown in a snackbar and cleared.
 */
package com.example.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.core.network.CategoryDto
import com.example.core.network.Resource
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddSupplierScreen(viewModel: ProductViewModel, onBack: () -> Unit) {
    val categoriesState by viewModel.categoriesState.collectAsState()
    val addSupplierState by viewModel.addSupplierState.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    var category by remember { mutableStateOf<CategoryDto?>(null) }
    var isOffline by remember { mutableStateOf(false) }
    // Set when this screen sends addSupplier, so a result left over from an earlier visit is not
    // taken as this visit's result.
    var submitted by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        if (viewModel.addSupplierState.value !is Resource.Loading) viewModel.clearAddSupplierState()
        viewModel.loadCategories()
    }

    LaunchedEffect(addSupplierState) {
        if (!submitted) return@LaunchedEffect
        when (val state = addSupplierState) {
            is Resource.Success -> {
                submitted = false
                viewModel.clearAddSupplierState()
                onBack()
            }
            is Resource.Error -> {
                submitted = false
                // Launched in the screen's scope: the clear call below restarts this effect.
                scope.launch { snackbarHostState.showSnackbar(state.message) }
                viewModel.clearAddSupplierState()
            }
            else -> Unit
        }
    }

    fun submit() {
        if (name.isBlank()) {
            scope.launch { snackbarHostState.showSnackbar("Supplier name is required") }
            return
        }
        submitted = true
        viewModel.addSupplier(
            name = name.trim(),
            phone = phone.trim(),
            email = email.trim(),
            address = address.trim(),
            categoryId = category?.id,
            isOffline = isOffline
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Add Supplier") },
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
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            FormField("Supplier name", name) { name = it }
            FormField("Phone", phone, KeyboardType.Phone) { phone = it }
            FormField("Email", email, KeyboardType.Email) { email = it }
            FormField("Address", address) { address = it }

            // The category is optional, so a failed category load still lets the supplier be saved.
            when (val state = categoriesState) {
                null, is Resource.Loading -> CircularProgressIndicator(modifier = Modifier.testTag("categories_loading"))
                is Resource.Error -> Text(state.message, color = MaterialTheme.colorScheme.error)
                is Resource.Success -> OptionPicker(
                    label = "Category",
                    selectedText = category?.category_name ?: "No category",
                    options = listOf(null) + state.data.categories,
                    optionText = { it?.category_name ?: "No category" },
                    tag = "category_picker",
                    onPick = { category = it }
                )
            }

            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .toggleable(value = isOffline, onValueChange = { isOffline = it }, role = Role.Checkbox)
            ) {
                Checkbox(checked = isOffline, onCheckedChange = null)
                Text("Save offline", modifier = Modifier.padding(start = 8.dp))
            }

            if (addSupplierState is Resource.Loading) {
                CircularProgressIndicator(modifier = Modifier.testTag("add_supplier_loading"))
            } else {
                Button(onClick = { submit() }, modifier = Modifier.fillMaxWidth()) {
                    Text("Save Supplier")
                }
            }
        }
    }
}
