/*
 * Add product screen. The user picks a category (categoriesState) and a supplier (suppliersState;
 * picking a category reloads the suppliers for it with loadSuppliers), fills in every field that
 * ProductViewModel.addProduct takes, may attach an image chosen with the system content picker
 * (read as bytes together with its file name), and may choose to save the product offline only.
 * While addProductState is Loading a progress indicator replaces the save button; on success the
 * state is cleared and the screen goes back; an error is shown in a snackbar and cleared.
 */
package com.example.presentation

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.core.network.CategoryDto
import com.example.core.network.Resource
import com.example.core.network.SupplierDto
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddProductScreen(viewModel: ProductViewModel, onBack: () -> Unit) {
    val categoriesState by viewModel.categoriesState.collectAsState()
    val suppliersState by viewModel.suppliersState.collectAsState()
    val addProductState by viewModel.addProductState.collectAsState()

    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    var category by remember { mutableStateOf<CategoryDto?>(null) }
    var supplier by remember { mutableStateOf<SupplierDto?>(null) }
    var productName by remember { mutableStateOf("") }
    var size by remember { mutableStateOf("") }
    var barcode by remember { mutableStateOf("") }
    var sku by remember { mutableStateOf("") }
    var unit by remember { mutableStateOf("") }
    var costPrice by remember { mutableStateOf("") }
    var warehousePrice by remember { mutableStateOf("") }
    var distributorPrice by remember { mutableStateOf("") }
    var retailPrice by remember { mutableStateOf("") }
    var quantity by remember { mutableStateOf("") }
    var reorderLevel by remember { mutableStateOf("") }
    var expiryDate by remember { mutableStateOf("") }
    var imageBytes by remember { mutableStateOf<ByteArray?>(null) }
    var imageName by remember { mutableStateOf<String?>(null) }
    var isOffline by remember { mutableStateOf(false) }
    // Set when this screen sends addProduct, so a result left over from an earlier visit is not
    // taken as this visit's result.
    var submitted by remember { mutableStateOf(false) }

    // GetContent opens the system's content picker for any image type.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            val bytes = try {
                context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            } catch (e: Exception) {
                null
            }
            if (bytes == null) {
                scope.launch { snackbarHostState.showSnackbar("Could not read the image") }
            } else {
                imageBytes = bytes
                imageName = addProductFileName(context, uri)
            }
        }
    }

    LaunchedEffect(Unit) {
        if (viewModel.addProductState.value !is Resource.Loading) viewModel.clearAddProductState()
        viewModel.loadCategories()
        viewModel.loadSuppliers()
    }

    LaunchedEffect(addProductState) {
        if (!submitted) return@LaunchedEffect
        when (val state = addProductState) {
            is Resource.Success -> {
                submitted = false
                viewModel.clearAddProductState()
                onBack()
            }
            is Resource.Error -> {
                submitted = false
                // Launched in the screen's scope: the clear call below restarts this effect.
                scope.launch { snackbarHostState.showSnackbar(state.message) }
                viewModel.clearAddProductState()
            }
            else -> Unit
        }
    }

    fun submit() {
        val numbers = listOf(costPrice, warehousePrice, distributorPrice, retailPrice).map { addProductDouble(it) }
        val qty = addProductInt(quantity)
        val reorder = addProductInt(reorderLevel)
        val problem = when {
            productName.isBlank() -> "Product name is required"
            !isOffline && category == null -> "Select a category"
            !isOffline && supplier == null -> "Select a supplier"
            numbers.any { it == null } || qty == null || reorder == null -> "Enter valid numbers"
            else -> null
        }
        if (problem != null) {
            scope.launch { snackbarHostState.showSnackbar(problem) }
            return
        }
        submitted = true
        viewModel.addProduct(
            categoryId = category?.id ?: 0,
            supplierId = supplier?.id ?: 0,
            productName = productName.trim(),
            size = size.trim(),
            barcode = barcode.trim(),
            sku = sku.trim(),
            unit = unit.trim(),
            costPrice = numbers[0]!!,
            warehousePrice = numbers[1]!!,
            distributorPrice = numbers[2]!!,
            retailPrice = numbers[3]!!,
            quantity = qty!!,
            reorderLevel = reorder!!,
            expiryDate = expiryDate.trim(),
            productImageBytes = imageBytes,
            productImageName = imageName,
            isOffline = isOffline
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Add Product") },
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
            when (val state = categoriesState) {
                null, is Resource.Loading -> CircularProgressIndicator(modifier = Modifier.testTag("categories_loading"))
                is Resource.Error -> Text(state.message, color = MaterialTheme.colorScheme.error)
                is Resource.Success -> OptionPicker(
                    label = "Category",
                    selectedText = category?.category_name.orEmpty(),
                    options = state.data.categories,
                    optionText = { it.category_name },
                    tag = "category_picker",
                    onPick = { picked ->
                        category = picked
                        supplier = null
                        viewModel.loadSuppliers(picked.id)
                    }
                )
            }

            when (val state = suppliersState) {
                null, is Resource.Loading -> CircularProgressIndicator(modifier = Modifier.testTag("suppliers_loading"))
                is Resource.Error -> Text(state.message, color = MaterialTheme.colorScheme.error)
                is Resource.Success -> {
                    // A cached list may hold every supplier, so keep only those of the picked
                    // category (suppliers without a category stay).
                    val selectedId = category?.id
                    val options = state.data.suppliers.filter {
                        selectedId == null || it.category_id == null || it.category_id == selectedId
                    }
                    OptionPicker(
                        label = "Supplier",
                        selectedText = supplier?.supplier_name.orEmpty(),
                        options = options,
                        optionText = { it.supplier_name },
                        tag = "supplier_picker",
                        onPick = { supplier = it }
                    )
                }
            }

            FormField("Product name", productName) { productName = it }
            FormField("Size", size) { size = it }
            FormField("Barcode", barcode) { barcode = it }
            FormField("SKU", sku) { sku = it }
            FormField("Unit", unit) { unit = it }
            FormField("Cost price", costPrice, KeyboardType.Decimal) { costPrice = it }
            FormField("Warehouse price", warehousePrice, KeyboardType.Decimal) { warehousePrice = it }
            FormField("Distributor price", distributorPrice, KeyboardType.Decimal) { distributorPrice = it }
            FormField("Retail price", retailPrice, KeyboardType.Decimal) { retailPrice = it }
            FormField("Quantity", quantity, KeyboardType.Number) { quantity = it }
            FormField("Reorder level", reorderLevel, KeyboardType.Number) { reorderLevel = it }
            FormField("Expiry date (YYYY-MM-DD)", expiryDate) { expiryDate = it }

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedButton(onClick = { imagePicker.launch("image/*") }) {
                    Text(if (imageBytes == null) "Pick Image" else "Change Image")
                }
                if (imageBytes != null) {
                    OutlinedButton(onClick = {
                        imageBytes = null
                        imageName = null
                    }) { Text("Remove Image") }
                }
            }
            Text(
                text = imageName?.let { "Image: $it" } ?: "No image selected",
                modifier = Modifier.testTag("image_name")
            )

            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .toggleable(value = isOffline, onValueChange = { isOffline = it }, role = Role.Checkbox)
            ) {
                Checkbox(checked = isOffline, onCheckedChange = null)
                Text("Save offline", modifier = Modifier.padding(start = 8.dp))
            }

            if (addProductState is Resource.Loading) {
                CircularProgressIndicator(modifier = Modifier.testTag("add_product_loading"))
            } else {
                Button(onClick = { submit() }, modifier = Modifier.fillMaxWidth()) {
                    Text("Save Product")
                }
            }
            Text("", modifier = Modifier.padding(bottom = 16.dp))
        }
    }
}

/** The picked file's display name, or the last part of its address when the provider has none. */
private fun addProductFileName(context: Context, uri: Uri): String {
    val name = try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
    } catch (e: Exception) {
        null
    }
    return name?.takeIf { it.isNotBlank() } ?: uri.lastPathSegment ?: "product_image.jpg"
}

/** A blank optional number counts as 0; anything else must parse. */
private fun addProductDouble(text: String): Double? = if (text.isBlank()) 0.0 else text.trim().toDoubleOrNull()

private fun addProductInt(text: String): Int? = if (text.isBlank()) 0 else text.trim().toIntOrNull()
