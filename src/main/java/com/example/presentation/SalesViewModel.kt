/*
 * Holds the state of a sales screen: the cart, the customer lists and forms, sales setup data, and
 * the result of submitting a sale. Each load or submit launches a coroutine on viewModelScope and
 * publishes a Resource (Loading, then the repository's result) through a private MutableStateFlow
 * that is exposed read-only. The cart lives only in memory until submitSale turns it into a sale.
 * That sale is either sent to the server or written to local storage as pending and handed to
 * SyncManager for upload. A failed online submission falls back to the same local save.
 */
package com.example.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.core.database.OfflineSale
import com.example.core.database.OfflineSaleItem
import com.example.core.datastore.UserSession
import com.example.core.network.CreateCustomerNewRequest
import com.example.core.network.CreateCustomerNewResponse
import com.example.core.network.CreateSaleResponseData
import com.example.core.network.CreateSaleUnifiedRequest
import com.example.core.network.CustomerInitResponse
import com.example.core.network.CustomerListResponse
import com.example.core.network.CustomersContainer
import com.example.core.network.Resource
import com.example.core.network.SalesInitResponseData
import com.example.core.network.SalesItemRequest
import com.example.core.network.UpdateCustomerNewRequest
import com.example.core.utils.SyncManager
import com.example.data.repository.AuthRepository
import com.example.data.repository.ProductRepository
import com.example.data.repository.SalesRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The repositories and the sync manager are injected, and all shared state lives in the StateFlows
 * below.
 */
class SalesViewModel(
    private val salesRepository: SalesRepository,
    private val productRepository: ProductRepository,
    private val authRepository: AuthRepository,
    private val syncManager: SyncManager
) : ViewModel() {

    /**
     * submitSale reads this session's current value. With WhileSubscribed, that value stays null
     * until something collects the flow and the repository emits, so the online path can run with
     * a null session.
     */
    val userSession: StateFlow<UserSession?> = authRepository.userSession
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * The list is never changed in place. Every cart operation builds a new list and assigns it,
     * so collectors see each change.
     */
    private val _cartItems = MutableStateFlow<List<CartItem>>(emptyList())
    val cartItems: StateFlow<List<CartItem>> = _cartItems.asStateFlow()

    private val _salesInitState = MutableStateFlow<Resource<SalesInitResponseData>>(Resource.Loading)
    val salesInitState: StateFlow<Resource<SalesInitResponseData>> = _salesInitState.asStateFlow()

    private val _customersState = MutableStateFlow<Resource<CustomerListResponse>>(Resource.Loading)
    val customersState: StateFlow<Resource<CustomerListResponse>> = _customersState.asStateFlow()

    /**
     * A null value means no submission is in progress or pending display; clearSubmissionState
     * returns it to null.
     */
    private val _saleSubmissionState = MutableStateFlow<Resource<CreateSaleResponseData>?>(null)
    val saleSubmissionState: StateFlow<Resource<CreateSaleResponseData>?> = _saleSubmissionState.asStateFlow()

    /**
     * Locally saved sales, including the pending ones written by submitSale, are mirrored here
     * while someone collects the flow.
     */
    val localSales: StateFlow<List<OfflineSale>> = salesRepository.localSalesFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Both loads start at once in separate coroutines, so their results can arrive in either
     * order.
     */
    init {
        loadSalesInitData()
        loadCustomers()
    }

    /**
     * Shows cached setup data first, then replaces it with the remote result when that arrives.
     */
    fun loadSalesInitData() {
        viewModelScope.launch {
            val cached = salesRepository.getCachedSalesInitData()
            if (cached != null) {
                _salesInitState.value = Resource.Success(cached)
            } else {
                _salesInitState.value = Resource.Loading
            }

            val remote = salesRepository.getSalesInitData()
            // A remote failure only overwrites the state when no cached Success is showing. Cached
            // data therefore survives a failed network call instead of turning into an error.
            if (remote is Resource.Success) {
                _salesInitState.value = remote
            } else if (_salesInitState.value !is Resource.Success) {
                _salesInitState.value = remote
            }
        }
    }

    /**
     * Each call resets to Loading and then shows whatever the repository returns, Success or
     * Error.
     */
    fun loadCustomers() {
        viewModelScope.launch {
            _customersState.value = Resource.Loading
            _customersState.value = salesRepository.getRemoteCustomers()
        }
    }

    private var customersNewJob: Job? = null

    private val _customersNewState = MutableStateFlow<Resource<CustomersContainer>>(Resource.Loading)
    val customersNewState: StateFlow<Resource<CustomersContainer>> = _customersNewState.asStateFlow()

    private val _customersInitState = MutableStateFlow<Resource<CustomerInitResponse>>(Resource.Loading)
    val customersInitState: StateFlow<Resource<CustomerInitResponse>> = _customersInitState.asStateFlow()

    /**
     * Create and update results start as null so the form can tell "not submitted" apart from
     * Loading or a result.
     */
    private val _createCustomerState = MutableStateFlow<Resource<CreateCustomerNewResponse>?>(null)
    val createCustomerState: StateFlow<Resource<CreateCustomerNewResponse>?> = _createCustomerState.asStateFlow()

    private val _updateCustomerState = MutableStateFlow<Resource<CreateCustomerNewResponse>?>(null)
    val updateCustomerState: StateFlow<Resource<CreateCustomerNewResponse>?> = _updateCustomerState.asStateFlow()

    /**
     * Every filter is passed to the repository unchanged. Calling with no arguments sends all five
     * as null.
     */
    fun loadCustomersNew(
        search: String? = null,
        customerType: String? = null,
        outletId: Int? = null,
        warehouseId: Int? = null,
        distributorId: Int? = null
    ) {
        // A newer call cancels the one still running, so a slower older answer cannot replace it.
        customersNewJob?.cancel()
        customersNewJob = viewModelScope.launch {
            _customersNewState.value = Resource.Loading
            _customersNewState.value = salesRepository.getCustomersNew(search, customerType, outletId, warehouseId, distributorId)
        }
    }

    fun loadCustomersInit() {
        viewModelScope.launch {
            _customersInitState.value = Resource.Loading
            _customersInitState.value = salesRepository.getCustomersInit()
        }
    }

    /**
     * The numeric fields default to 0 when the caller has no outlet, warehouse, distributor or
     * credit limit to send.
     */
    fun createCustomer(
        fullname: String,
        phone: String,
        email: String,
        address: String,
        customerType: String,
        outletId: Int = 0,
        warehouseId: Int = 0,
        distributorId: Int = 0,
        creditLimit: Double = 0.0
    ) {
        viewModelScope.launch {
            _createCustomerState.value = Resource.Loading
            val request = CreateCustomerNewRequest(fullname, phone, email, address, customerType, outletId, warehouseId, distributorId, creditLimit)
            val res = salesRepository.createCustomerNew(request)
            _createCustomerState.value = res
            // After a successful create, both customer lists are reloaded. loadCustomersNew is
            // called without arguments, so any filters from an earlier call are not reapplied.
            if (res is Resource.Success) {
                loadCustomersNew()
                loadCustomers()
            }
        }
    }

    /**
     * Works like createCustomer, but also sends the customer id and a status that defaults to 1,
     * and it reports through updateCustomerState.
     */
    fun updateCustomer(
        id: Int,
        fullname: String,
        phone: String,
        email: String,
        address: String,
        customerType: String,
        outletId: Int = 0,
        warehouseId: Int = 0,
        distributorId: Int = 0,
        creditLimit: Double = 0.0,
        status: Int = 1
    ) {
        viewModelScope.launch {
            _updateCustomerState.value = Resource.Loading
            val request = UpdateCustomerNewRequest(id, fullname, phone, email, address, customerType, outletId, warehouseId, distributorId, creditLimit, status)
            val res = salesRepository.updateCustomerNew(request)
            _updateCustomerState.value = res
            if (res is Resource.Success) {
                loadCustomersNew()
                loadCustomers()
            }
        }
    }

    /**
     * Clears both form results, for example after the screen has shown a success or error, so the
     * same result is not handled again.
     */
    fun resetCustomerSubmissionStates() {
        _createCustomerState.value = null
        _updateCustomerState.value = null
    }

    /**
     * Adding a product that is already in the cart adds to its quantity and keeps the stored name
     * and price. For example, an existing quantity of 2 plus qty 3 gives 5, even if a different
     * sellingPrice is passed.
     */
    fun addToCart(productId: Int, name: String, sellingPrice: Double, qty: Int) {
        val list = _cartItems.value.toMutableList()
        val index = list.indexOfFirst { it.productId == productId }
        if (index != -1) {
            val item = list[index]
            list[index] = item.copy(quantity = item.quantity + qty)
        } else {
            list.add(CartItem(productId, name, sellingPrice, qty))
        }
        _cartItems.value = list
    }

    /**
     * Removes every entry with this productId. If no entry matches, the cart is unchanged.
     */
    fun removeFromCart(productId: Int) {
        _cartItems.value = _cartItems.value.filter { it.productId != productId }
    }

    /**
     * Replaces both price and quantity of an existing entry. An unknown productId leaves the cart
     * as it was, and a quantity of 0 does not remove the item.
     */
    fun updateCartQtyAndPrice(productId: Int, quantity: Int, price: Double) {
        val list = _cartItems.value.toMutableList()
        val index = list.indexOfFirst { it.productId == productId }
        if (index != -1) {
            val item = list[index]
            list[index] = item.copy(sellingPrice = price, quantity = quantity)
        }
        _cartItems.value = list
    }

    fun clearCart() {
        _cartItems.value = emptyList()
    }

    /**
     * Builds the sale from the current cart and reports the outcome through saleSubmissionState.
     * isOffline picks the local-save path, and an online Error also ends in a local save.
     */
    fun submitSale(
        customerType: String,
        customerId: Int? = null,
        warehouseId: Int? = null,
        distributorId: Int? = null,
        outletId: Int? = null,
        walkInName: String? = null,
        walkInPhone: String? = null,
        paymentMethod: String,
        paidAmount: Double,
        isOffline: Boolean
    ) {
        // The cart is captured before launching, so later cart edits do not change the sale in
        // progress. An empty cart is rejected at once, without ever emitting Loading.
        val items = _cartItems.value
        if (items.isEmpty()) {
            _saleSubmissionState.value = Resource.Error("Cart cannot be empty.")
            return
        }
        
        // The total is computed only for the local record. For example, 2 × 10.0 plus 1 × 5.5
        // gives 25.5. The online request sends the items and paidAmount but no total.
        val total = items.sumOf { it.sellingPrice * it.quantity }

        viewModelScope.launch {
            _saleSubmissionState.value = Resource.Loading

            if (isOffline) {
                // The local invoice number is six date digits followed by four random characters
                // from the 36 listed, ten characters in all. Nothing here checks it for uniqueness
                // against earlier sales.
                val dateFormat = SimpleDateFormat("yyMMdd", Locale.US)
                val datePart = dateFormat.format(Date())
                val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
                val randomPart = (1..4).map { chars.random() }.joinToString("")
                val generatedOfflineInvoice = "$datePart$randomPart"

                // The display name comes from the customer type and the matching id. A walk-in
                // customer with no name gets an empty string, and any unlisted type becomes "Sale
                // Info".
                val customerName = when (customerType) {
                    "regional" -> "Regional Warehouse #$warehouseId"
                    "distributor" -> "Distributor #$distributorId"
                    "outlet" -> "Branch Outlet #$outletId"
                    "walk_in" -> walkInName ?: ""
                    "registered" -> "Registered Customer"
                    else -> "Sale Info"
                }

                // The record is marked "pending" so the sync process can find and upload it later.
                val saleRecord = OfflineSale(
                    invoice_no = generatedOfflineInvoice,
                    customer_type = customerType,
                    walk_in_customer_name = customerName,
                    walk_in_customer_phone = walkInPhone ?: "",
                    payment_method = paymentMethod,
                    paid_amount = paidAmount,
                    total_amount = total,
                    sync_status = "pending"
                )

                // Each cart item becomes a local item row with sale_local_id 0 and is saved
                // together with the sale record in a single saveSaleLocally call.
                val saleItemRecords = items.map { cartItem ->
                    OfflineSaleItem(
                        sale_local_id = 0,
                        product_id = cartItem.productId,
                        product_name = cartItem.name,
                        quantity = cartItem.quantity,
                        selling_price = cartItem.sellingPrice
                    )
                }

                salesRepository.saveSaleLocally(saleRecord, saleItemRecords)
                // The id -1 marks a result that was saved locally rather than created on the
                // server. The generated invoice number is returned so the UI can show it.
                _saleSubmissionState.value = Resource.Success(CreateSaleResponseData(-1, generatedOfflineInvoice))
                // Only the captured items leave the cart; any added meanwhile stay for the next sale.
                _cartItems.value = _cartItems.value - items.toSet()
                
                // The upload runs in its own coroutine, so the success state and the emptied cart
                // are already published when syncing starts.
                viewModelScope.launch {
                    syncManager.performUploadSync(isSilent = false)
                }
            } else {
                val currentSession = userSession.value
                val normalizedEntityType = currentSession?.entity_type?.lowercase() ?: ""
                // The session's entity type is lowercased and then mapped. For example, "OUT"
                // becomes "out", which maps to "outlet", while a null, empty or unknown type falls
                // back to "main".
                val sourceType = when {
                    normalizedEntityType.isEmpty() || normalizedEntityType == "main" -> "main"
                    normalizedEntityType == "warehouse" -> "warehouse"
                    normalizedEntityType == "distributor" -> "distributor"
                    normalizedEntityType == "outlet" || normalizedEntityType == "out" -> "outlet"
                    else -> "main"
                }
                // A source id is sent only for a non-main source with a session present. For
                // "main" it is always null.
                val sourceId = if (sourceType != "main" && currentSession != null) currentSession.entity_id else null

                val req = CreateSaleUnifiedRequest(
                    customer_type = customerType,
                    warehouse_id = warehouseId,
                    distributor_id = distributorId,
                    outlet_id = outletId,
                    customer_id = customerId,
                    walk_in_customer_name = if (customerType == "walk_in") walkInName else null,
                    walk_in_customer_phone = if (customerType == "walk_in") walkInPhone else null,
                    paid_amount = paidAmount,
                    payment_method = paymentMethod,
                    items = items.map {
                        SalesItemRequest(
                            product_id = it.productId,
                            quantity = it.quantity,
                            selling_price = it.sellingPrice
                        )
                    },
                    entity_type = currentSession?.entity_type?.takeIf { it.isNotEmpty() },
                    entity_id = currentSession?.entity_id?.takeIf { it != 0 },
                    source_type = sourceType,
                    source_id = sourceId
                )

                val res = salesRepository.submitUnifiedSale(req)
                // Any Error, including a network failure, saves the sale locally exactly as the
                // offline path does. Here the sync is launched before the success state is set,
                // and the caller still receives a Success with id -1.
                if (res is Resource.Error) {
                    val dateFormat = SimpleDateFormat("yyMMdd", Locale.US)
                    val datePart = dateFormat.format(Date())
                    val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
                    val randomPart = (1..4).map { chars.random() }.joinToString("")
                    val generatedOfflineInvoice = "$datePart$randomPart"

                    val customerName = when (customerType) {
                        "regional" -> "Regional Warehouse #$warehouseId"
                        "distributor" -> "Distributor #$distributorId"
                        "outlet" -> "Branch Outlet #$outletId"
                        "walk_in" -> walkInName ?: ""
                        "registered" -> "Registered Customer"
                        else -> "Sale Info"
                    }

                    val saleRecord = OfflineSale(
                        invoice_no = generatedOfflineInvoice,
                        customer_type = customerType,
                        walk_in_customer_name = customerName,
                        walk_in_customer_phone = walkInPhone ?: "",
                        payment_method = paymentMethod,
                        paid_amount = paidAmount,
                        total_amount = total,
                        sync_status = "pending"
                    )

                    val saleItemRecords = items.map { cartItem ->
                        OfflineSaleItem(
                            sale_local_id = 0,
                            product_id = cartItem.productId,
                            product_name = cartItem.name,
                            quantity = cartItem.quantity,
                            selling_price = cartItem.sellingPrice
                        )
                    }

                    salesRepository.saveSaleLocally(saleRecord, saleItemRecords)
                    viewModelScope.launch {
                        syncManager.performUploadSync(isSilent = false)
                    }
                    _saleSubmissionState.value = Resource.Success(CreateSaleResponseData(-1, generatedOfflineInvoice))
                    _cartItems.value = _cartItems.value - items.toSet()
                } else {
                    // Any result that is not an Error is passed through unchanged, but the sold
                    // items leave the cart only on Success.
                    _saleSubmissionState.value = res
                    if (res is Resource.Success) {
                        _cartItems.value = _cartItems.value - items.toSet()
                    }
                }
            }
        }
    }

    /**
     * Call this after the UI has handled a submission result, so the same result is not acted on
     * again.
     */
    fun clearSubmissionState() {
        _saleSubmissionState.value = null
    }
}
