/*
 * Drives the product screens. It keeps remote lists of products, categories, suppliers and product
 * supplies, plus one nullable state per write action, each as a Resource state flow, and mirrors
 * the local offline tables as plain lists. Every public method launches a coroutine in
 * viewModelScope, sets Loading, calls ProductRepository and publishes what comes back. Writes
 * flagged isOffline save a "pending" local row and report success without any network call. Online
 * writes that return Resource.Error save a "failed" local row but still publish the error, and
 * writes then reload the affected list.
 */
package com.example.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.core.database.OfflinePrice
import com.example.core.database.OfflineProduct
import com.example.core.database.OfflineSupplier
import com.example.core.datastore.UserSession
import com.example.core.network.CategoryListResponse
import com.example.core.network.CreateProductResponseData
import com.example.core.network.CreateProductSupplyResponseData
import com.example.core.network.ProductListResponse
import com.example.core.network.ProductSupplyListResponse
import com.example.core.network.Resource
import com.example.core.network.SupplierListResponse
import com.example.data.repository.AuthRepository
import com.example.data.repository.ProductRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Reads all product data through ProductRepository and uses AuthRepository only for the session
 * flow.
 */
class ProductViewModel(
    private val productRepository: ProductRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * Holds null until the auth repository emits. WhileSubscribed(5000) keeps the upstream
     * collected for five seconds after the last subscriber leaves, so a brief gap does not restart
     * it.
     */
    val userSession: StateFlow<UserSession?> = authRepository.userSession
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * List states start as Loading because init begins every load at once. The type allows null,
     * but no method here ever sets these list states to null.
     */
    private val _productsState = MutableStateFlow<Resource<ProductListResponse>?>(Resource.Loading)
    val productsState: StateFlow<Resource<ProductListResponse>?> = _productsState.asStateFlow()

    private val _categoriesState = MutableStateFlow<Resource<CategoryListResponse>?>(Resource.Loading)
    val categoriesState: StateFlow<Resource<CategoryListResponse>?> = _categoriesState.asStateFlow()

    private val _suppliersState = MutableStateFlow<Resource<SupplierListResponse>?>(Resource.Loading)
    val suppliersState: StateFlow<Resource<SupplierListResponse>?> = _suppliersState.asStateFlow()

    /**
     * Action states start as null, meaning no result to show. Each action sets Loading and then a
     * result, and the matching clear method puts the state back to null.
     */
    private val _addProductState = MutableStateFlow<Resource<CreateProductResponseData>?>(null)
    val addProductState: StateFlow<Resource<CreateProductResponseData>?> = _addProductState.asStateFlow()

    private val _editProductState = MutableStateFlow<Resource<Unit>?>(null)
    val editProductState: StateFlow<Resource<Unit>?> = _editProductState.asStateFlow()

    private val _addSupplierState = MutableStateFlow<Resource<Unit>?>(null)
    val addSupplierState: StateFlow<Resource<Unit>?> = _addSupplierState.asStateFlow()

    private val _updatePriceState = MutableStateFlow<Resource<Unit>?>(null)
    val updatePriceState: StateFlow<Resource<Unit>?> = _updatePriceState.asStateFlow()

    private val _productSuppliesState = MutableStateFlow<Resource<ProductSupplyListResponse>?>(Resource.Loading)
    val productSuppliesState: StateFlow<Resource<ProductSupplyListResponse>?> = _productSuppliesState.asStateFlow()

    private val _createProductSupplyState = MutableStateFlow<Resource<CreateProductSupplyResponseData>?>(null)
    val createProductSupplyState: StateFlow<Resource<CreateProductSupplyResponseData>?> = _createProductSupplyState.asStateFlow()

    // Local offline storage
    val localProducts: StateFlow<List<OfflineProduct>> = productRepository.localProductsFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val localPrices: StateFlow<List<OfflinePrice>> = productRepository.localPricesFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val localSuppliers: StateFlow<List<OfflineSupplier>> = productRepository.localSuppliersFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Each call launches its own coroutine, so the four loads run concurrently and may finish in
     * any order.
     */
    init {
        loadProducts()
        loadSuppliers()
        loadCategories()
        loadProductSupplies()
    }

    /**
     * Overlapping calls, such as those made after several writes, each set Loading and then their
     * own result. The last call to finish decides the value.
     */
    fun loadProducts() {
        viewModelScope.launch {
            _productsState.value = Resource.Loading
            _productsState.value = productRepository.getRemoteProducts()
        }
    }

    /**
     * Shows any cached categories at once, then asks the remote source.
     */
    fun loadCategories() {
        viewModelScope.launch {
            // Try cache first
            val cached = productRepository.getCachedCategories()
            if (cached != null) {
                _categoriesState.value = Resource.Success(cached)
            } else {
                _categoriesState.value = Resource.Loading
            }

            // Update from remote
            val result = productRepository.getRemoteCategories()
            // A remote Success always replaces the state. A failure replaces it only if nothing
            // successful is showing. For example, a cache hit followed by an Error keeps
            // Success(cached), while a cache miss followed by an Error publishes the Error.
            if (result is Resource.Success) {
                _categoriesState.value = result
            } else if (_categoriesState.value !is Resource.Success) {
                _categoriesState.value = result
            }
        }
    }

    /**
     * Uses the same cache-then-remote rule as loadCategories. categoryId is passed only to the
     * remote call, and the cached list is read without it.
     */
    fun loadSuppliers(categoryId: Int? = null) {
        viewModelScope.launch {
            // Try cache first
            val cached = productRepository.getCachedSuppliers()
            if (cached != null) {
                _suppliersState.value = Resource.Success(cached)
            } else {
                _suppliersState.value = Resource.Loading
            }

            // Update from remote
            val result = productRepository.getRemoteSuppliers(categoryId)
            if (result is Resource.Success) {
                _suppliersState.value = result
            } else if (_suppliersState.value !is Resource.Success) {
                _suppliersState.value = result
            }
        }
    }

    fun addProduct(
        categoryId: Int,
        supplierId: Int,
        productName: String,
        size: String,
        barcode: String,
        sku: String,
        unit: String,
        costPrice: Double,
        warehousePrice: Double,
        distributorPrice: Double,
        retailPrice: Double,
        quantity: Int,
        reorderLevel: Int,
        expiryDate: String,
        productImageBytes: ByteArray?,
        productImageName: String?,
        isOffline: Boolean
    ) {
        // Sets Loading first, so the state never keeps an older result while this call runs.
        viewModelScope.launch {
            _addProductState.value = Resource.Loading
            if (isOffline) {
                // The local row stores only name, size, quantity, cost price and retail price,
                // with retail saved as sellingPrice. The category, supplier, barcode, SKU, unit,
                // other prices, reorder level, expiry and image are not stored locally.
                val local = OfflineProduct(
                    product_name = productName,
                    size = size,
                    quantity = quantity,
                    cost_price = costPrice,
                    retail_price = retailPrice,
                    sync_status = "pending"
                )
                productRepository.saveProductLocally(local)
                // Reports success with id -1 because no server id exists for a row saved only on
                // the device.
                _addProductState.value = Resource.Success(CreateProductResponseData(product_id = -1))
                loadProducts()
            } else {
                val result = productRepository.createRemoteProduct(
                    categoryId, supplierId, productName, size, barcode, sku, unit,
                    costPrice, warehousePrice, distributorPrice, retailPrice,
                    quantity, reorderLevel, expiryDate, productImageBytes, productImageName
                )
                // Only Resource.Error triggers the local fallback. Any other result is published
                // unchanged with no local copy.
                if (result is Resource.Error) {
                    // Failed online save, save as offline fallback
                    val local = OfflineProduct(
                        product_name = productName,
                        size = size,
                        quantity = quantity,
                        cost_price = costPrice,
                        retail_price = retailPrice,
                        sync_status = "failed"
                    )
                    productRepository.saveProductLocally(local)
                }
                // Publishes the Error even after the fallback save, so the result is a failure
                // although a "failed" local row now exists.
                _addProductState.value = result
                loadProducts()
            }
        }
    }

    fun editProduct(
        id: Int,
        categoryId: Int,
        supplierId: Int,
        productName: String,
        size: String,
        barcode: String,
        sku: String,
        unit: String,
        costPrice: Double,
        warehousePrice: Double,
        distributorPrice: Double,
        retailPrice: Double,
        quantity: Int,
        reorderLevel: Int,
        expiryDate: String,
        status: Int
    ) {
        // Has no offline path and no local fallback, so a failure is only published.
        viewModelScope.launch {
            _editProductState.value = Resource.Loading
            _editProductState.value = productRepository.updateRemoteProduct(
                id, categoryId, supplierId, productName, size, barcode, sku, unit,
                costPrice, warehousePrice, distributorPrice, retailPrice,
                quantity, reorderLevel, expiryDate, status
            )
            // Reloads the product list after every edit, whether it succeeded or failed.
            loadProducts()
        }
    }

    fun clearEditProductState() {
        _editProductState.value = null
    }

    fun addSupplier(
        name: String,
        phone: String,
        email: String,
        address: String,
        categoryId: Int?,
        isOffline: Boolean
    ) {
        // Follows the same offline and fallback pattern as addProduct. A null categoryId is stored
        // as a null category_id.
        viewModelScope.launch {
            _addSupplierState.value = Resource.Loading
            if (isOffline) {
                val local = OfflineSupplier(
                    supplier_name = name,
                    phone = phone,
                    email = email,
                    address = address,
                    category_id = categoryId,
                    sync_status = "pending"
                )
                productRepository.saveSupplierLocally(local)
                _addSupplierState.value = Resource.Success(Unit)
                // Reloads without a category, so the supplier list is refreshed unfiltered even
                // when the new supplier had one.
                loadSuppliers()
            } else {
                val result = productRepository.createRemoteSupplier(name, phone, email, address, categoryId)
                if (result is Resource.Error) {
                    val local = OfflineSupplier(
                        supplier_name = name,
                        phone = phone,
                        email = email,
                        address = address,
                        category_id = categoryId,
                        sync_status = "failed"
                    )
                    productRepository.saveSupplierLocally(local)
                }
                _addSupplierState.value = result
                loadSuppliers()
            }
        }
    }

    fun updatePrice(
        productId: Int,
        productName: String,
        costPrice: Double,
        retailPrice: Double,
        isOffline: Boolean
    ) {
        // The local row keeps productName next to productId so the row carries the name on its
        // own.
        viewModelScope.launch {
            _updatePriceState.value = Resource.Loading
            if (isOffline) {
                val local = OfflinePrice(
                    product_id = productId,
                    product_name = productName,
                    cost_price = costPrice,
                    retail_price = retailPrice,
                    sync_status = "pending"
                )
                productRepository.savePriceLocally(local)
                _updatePriceState.value = Resource.Success(Unit)
                loadProducts()
            } else {
                // Only cost and retail prices come from the caller. The last two price arguments
                // are always sent as 0.0.
                val result = productRepository.updateRemotePrice(productId, costPrice, retailPrice, 0.0, 0.0)
                if (result is Resource.Error) {
                    val local = OfflinePrice(
                        product_id = productId,
                        product_name = productName,
                        cost_price = costPrice,
                        retail_price = retailPrice,
                        sync_status = "failed"
                    )
                    productRepository.savePriceLocally(local)
                }
                _updatePriceState.value = result
                // Refreshes the remote product list after any price change, whether it succeeded
                // or failed.
                loadProducts()
            }
        }
    }

    /**
     * The clear methods reset an action state to null so a finished result is not shown again.
     */
    fun clearAddProductState() {
        _addProductState.value = null
    }

    fun clearAddSupplierState() {
        _addSupplierState.value = null
    }

    fun clearUpdatePriceState() {
        _updatePriceState.value = null
    }

    /**
     * Passes search straight to the repository. The default of null is what init and
     * addProductSupply use.
     */
    fun loadProductSupplies(search: String? = null) {
        viewModelScope.launch {
            _productSuppliesState.value = Resource.Loading
            _productSuppliesState.value = productRepository.getRemoteProductSupplies(search)
        }
    }

    /**
     * Has no offline flag and no local fallback, so a failed supply is only published.
     */
    fun addProductSupply(productId: Int, quantity: Int, costPrice: Double, notes: String) {
        viewModelScope.launch {
            _createProductSupplyState.value = Resource.Loading
            val result = productRepository.createRemoteProductSupply(productId, quantity, costPrice, notes)
            _createProductSupplyState.value = result
            // Reloads supplies and products only on Success, unlike the other writes, which reload
            // after any result.
            if (result is Resource.Success) {
                loadProductSupplies()
                loadProducts()
            }
        }
    }

    fun clearCreateProductSupplyState() {
        _createProductSupplyState.value = null
    }
}
