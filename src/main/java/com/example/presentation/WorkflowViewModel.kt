/*
 * Acts as the screen-facing state holder for storekeeper fulfilment, access codes, debts,
 * purchases, payments, notifications, settings, reports and sync, all backed by WorkflowRepository
 * and SyncManager. Each action launches a coroutine in viewModelScope that first sets its
 * MutableStateFlow to Resource.Loading and then sets it to whatever Resource the repository
 * returns, so screens only collect the read-only StateFlows. Some write actions then start a
 * reload of the matching list. One-shot result flows are nullable, where null means idle, and the
 * clear functions reset them. Nothing cancels an earlier launch, so for overlapping calls on one
 * flow the last one to finish decides the shown value.
 */
package com.example.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.core.datastore.UserSession
import com.example.core.network.AccessCodesListResponse
import com.example.core.network.CreateAccessCodeRequest
import com.example.core.network.CreateAccessCodeResponseData
import com.example.core.network.CreatePurchaseRequest
import com.example.core.network.DebtsListResponse
import com.example.core.network.InvoiceLookupResponseData
import com.example.core.network.InvoiceReceiptResponseData
import com.example.core.network.NewCreatePurchaseRequest
import com.example.core.network.NewCreatePurchaseResponseData
import com.example.core.network.NewPurchaseItemDto
import com.example.core.network.NewReportSummaryResponse
import com.example.core.network.NotificationsListResponse
import com.example.core.network.PaymentsListResponse
import com.example.core.network.ProductListResponse
import com.example.core.network.PurchaseItemDto
import com.example.core.network.PurchasesInitResponse
import com.example.core.network.PurchasesListResponse
import com.example.core.network.RecordSupplyRequest
import com.example.core.network.ReportPaymentsResponse
import com.example.core.network.ReportPurchasesResponse
import com.example.core.network.ReportStockResponse
import com.example.core.network.Resource
import com.example.core.network.SalesListResponse
import com.example.core.network.SettingsDto
import com.example.core.network.SettingsResponseData
import com.example.core.network.SupplyItemRequest
import com.example.core.network.UnifiedPurchasesListResponse
import com.example.core.utils.SyncManager
import com.example.data.repository.AuthRepository
import com.example.data.repository.WorkflowRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class WorkflowViewModel(
    private val workflowRepository: WorkflowRepository,
    private val authRepository: AuthRepository,
    val syncManager: SyncManager
) : ViewModel() {

    /**
     * The session is collected from the auth repository only while something subscribes, with a
     * 5000 ms grace period after the last subscriber leaves; until the first emission arrives, the
     * value is null.
     */
    val userSession: StateFlow<UserSession?> = authRepository.userSession
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // Storekeeper Fulfillment States
    private val _storekeeperLookupState = MutableStateFlow<Resource<InvoiceLookupResponseData>?>(null)
    /**
     * Nullable one-shot flow: null means no lookup has run or the result was cleared, which lets a
     * screen tell idle apart from Loading.
     */
    val storekeeperLookupState: StateFlow<Resource<InvoiceLookupResponseData>?> = _storekeeperLookupState.asStateFlow()

    private val _supplyRecordState = MutableStateFlow<Resource<Unit>?>(null)
    /**
     * Holds the outcome of submitSupplyRecord; Unit carries no data, so screens only react to the
     * Loading, success or error case.
     */
    val supplyRecordState: StateFlow<Resource<Unit>?> = _supplyRecordState.asStateFlow()

    // Access Code States
    private val _accessCodesState = MutableStateFlow<Resource<AccessCodesListResponse>>(Resource.Loading)
    /**
     * List flows start as Loading rather than null, so a screen shows its busy state before its
     * first load call has run.
     */
    val accessCodesState: StateFlow<Resource<AccessCodesListResponse>> = _accessCodesState.asStateFlow()

    private val _generatedAccessCodeState = MutableStateFlow<Resource<CreateAccessCodeResponseData>?>(null)
    /**
     * Holds only the newest code creation result; the refreshed list arrives separately through
     * accessCodesState.
     */
    val generatedAccessCodeState: StateFlow<Resource<CreateAccessCodeResponseData>?> = _generatedAccessCodeState.asStateFlow()

    // Debts States
    private val _debtsState = MutableStateFlow<Resource<DebtsListResponse>>(Resource.Loading)
    val debtsState: StateFlow<Resource<DebtsListResponse>> = _debtsState.asStateFlow()

    private val _debtPaymentState = MutableStateFlow<Resource<Unit>?>(null)
    /**
     * Set by payDebt before it reloads debtsState, so a screen can react to the payment outcome
     * apart from the list.
     */
    val debtPaymentState: StateFlow<Resource<Unit>?> = _debtPaymentState.asStateFlow()

    // Purchases States
    private val _purchasesState = MutableStateFlow<Resource<PurchasesListResponse>>(Resource.Loading)
    /**
     * Written by both loadPurchases and loadPurchasesHistory, so it shows whichever of the two
     * finished last.
     */
    val purchasesState: StateFlow<Resource<PurchasesListResponse>> = _purchasesState.asStateFlow()

    private val _createPurchaseState = MutableStateFlow<Resource<Unit>?>(null)
    /**
     * Result of the single-item createPurchase flow, separate from newCreatePurchaseState used by
     * createNewPurchase.
     */
    val createPurchaseState: StateFlow<Resource<Unit>?> = _createPurchaseState.asStateFlow()

    // Payments & Settlements States
    private val _paymentsLogsState = MutableStateFlow<Resource<PaymentsListResponse>>(Resource.Loading)
    val paymentsLogsState: StateFlow<Resource<PaymentsListResponse>> = _paymentsLogsState.asStateFlow()

    private val _receiptViewState = MutableStateFlow<Resource<InvoiceReceiptResponseData>?>(null)
    /**
     * Shared by loadReceipt and loadInvoice; both repository calls yield
     * InvoiceReceiptResponseData, so one viewer serves either kind of document.
     */
    val receiptViewState: StateFlow<Resource<InvoiceReceiptResponseData>?> = _receiptViewState.asStateFlow()

    // Notifications States
    private val _notificationsState = MutableStateFlow<Resource<NotificationsListResponse>>(Resource.Loading)
    val notificationsState: StateFlow<Resource<NotificationsListResponse>> = _notificationsState.asStateFlow()

    // Settings States
    private val _settingsState = MutableStateFlow<Resource<SettingsResponseData>>(Resource.Loading)
    val settingsState: StateFlow<Resource<SettingsResponseData>> = _settingsState.asStateFlow()

    private val _updateSettingsState = MutableStateFlow<Resource<Unit>?>(null)
    /**
     * Outcome of saveSettings only; the reloaded settings themselves arrive through settingsState.
     */
    val updateSettingsState: StateFlow<Resource<Unit>?> = _updateSettingsState.asStateFlow()

    // Analytics Reports States
    private val _reportSummaryState = MutableStateFlow<Resource<NewReportSummaryResponse>>(Resource.Loading)
    val reportSummaryState: StateFlow<Resource<NewReportSummaryResponse>> = _reportSummaryState.asStateFlow()

    private val _reportStockState = MutableStateFlow<Resource<ReportStockResponse>>(Resource.Loading)
    val reportStockState: StateFlow<Resource<ReportStockResponse>> = _reportStockState.asStateFlow()

    private val _reportSalesState = MutableStateFlow<Resource<SalesListResponse>>(Resource.Loading)
    /**
     * Has the same type as salesHistoryState and both come from getReportSales, but only
     * loadReportSales passes date and search filters.
     */
    val reportSalesState: StateFlow<Resource<SalesListResponse>> = _reportSalesState.asStateFlow()

    private val _reportProductsState = MutableStateFlow<Resource<ProductListResponse>>(Resource.Loading)
    val reportProductsState: StateFlow<Resource<ProductListResponse>> = _reportProductsState.asStateFlow()

    private val _reportPaymentsState = MutableStateFlow<Resource<ReportPaymentsResponse>>(Resource.Loading)
    val reportPaymentsState: StateFlow<Resource<ReportPaymentsResponse>> = _reportPaymentsState.asStateFlow()

    private val _reportPurchasesState = MutableStateFlow<Resource<ReportPurchasesResponse>>(Resource.Loading)
    val reportPurchasesState: StateFlow<Resource<ReportPurchasesResponse>> = _reportPurchasesState.asStateFlow()

    // New Purchase Module States
    private val _purchasesInitState = MutableStateFlow<Resource<PurchasesInitResponse>>(Resource.Loading)
    val purchasesInitState: StateFlow<Resource<PurchasesInitResponse>> = _purchasesInitState.asStateFlow()

    private val _newCreatePurchaseState = MutableStateFlow<Resource<NewCreatePurchaseResponseData>?>(null)
    /**
     * Kept until clearNewCreatePurchase resets it, so a screen collecting it sees a finished
     * creation again until then.
     */
    val newCreatePurchaseState: StateFlow<Resource<NewCreatePurchaseResponseData>?> = _newCreatePurchaseState.asStateFlow()

    private val _unifiedPurchasesState = MutableStateFlow<Resource<UnifiedPurchasesListResponse>>(Resource.Loading)
    /**
     * Reloaded by createNewPurchase after a successful creation, and also loadable with optional
     * search and date filters.
     */
    val unifiedPurchasesState: StateFlow<Resource<UnifiedPurchasesListResponse>> = _unifiedPurchasesState.asStateFlow()

    // Sales History States
    private val _salesHistoryState = MutableStateFlow<Resource<SalesListResponse>>(Resource.Loading)
    val salesHistoryState: StateFlow<Resource<SalesListResponse>> = _salesHistoryState.asStateFlow()

    // --- Action Runners ---

    fun performFullSynchronize() {
        // Each SyncManager call is awaited before the next one starts, so upload always runs
        // before init, pull and heartbeat within one run.
        viewModelScope.launch {
            // Full sequence: upload, init, pull, heartbeat
            syncManager.performUploadSync()
            syncManager.performInitSync()
            // Unlike performTriggeredPullSync, this sequence passes a fixed timestamp literal and
            // a fixed device id instead of caller-supplied values.
            syncManager.performPullSync("2026-05-29 00:00:00")
            syncManager.performHeartbeat("device_android_terminal_92")
        }
    }

    /**
     * Each triggered sync starts its own coroutine, so calling several of these in a row gives no
     * order between them, unlike performFullSynchronize.
     */
    fun performTriggeredUploadSync() {
        viewModelScope.launch { syncManager.performUploadSync() }
    }
    fun performTriggeredInitSync() {
        viewModelScope.launch { syncManager.performInitSync() }
    }
    fun performTriggeredPullSync(lastSync: String) {
        viewModelScope.launch { syncManager.performPullSync(lastSync) }
    }
    fun performTriggeredHeartbeat(deviceId: String) {
        viewModelScope.launch { syncManager.performHeartbeat(deviceId) }
    }

    // Storekeeper Flow actions
    fun lookupInvoice(invoiceNo: String) {
        viewModelScope.launch {
            _storekeeperLookupState.value = Resource.Loading
            // If two lookups overlap, the one whose repository call returns last overwrites the
            // other, even if it was started first.
            _storekeeperLookupState.value = workflowRepository.lookupInvoice(invoiceNo)
        }
    }

    fun submitSupplyRecord(saleId: Int, code: String, items: List<SupplyItemRequest>) {
        viewModelScope.launch {
            _supplyRecordState.value = Resource.Loading

            // Reads the current value without collecting; if nothing has subscribed to userSession
            // yet, this is still null and both signer fields are sent as null.
            val session = userSession.value
            // Signer fields are sent only when the session carries a non-empty type and a non-zero id
            val request = RecordSupplyRequest(
                saleId,
                code,
                items,
                session?.entity_type?.takeIf { it.isNotEmpty() },
                session?.entity_id?.takeIf { it != 0 }
            )

            // For example, a session with entity_type "" and entity_id 7 sends a null type and the
            // id 7, because each field is filtered on its own.
            _supplyRecordState.value = workflowRepository.recordSupply(request)
        }
    }

    // Access Codes actions
    fun loadAccessCodes() {
        viewModelScope.launch {
            _accessCodesState.value = Resource.Loading
            // Also called at the end of generateAccessCode and of any earlier load, so several
            // loads may be in flight at once.
            _accessCodesState.value = workflowRepository.getAccessCodes()
        }
    }

    fun generateAccessCode(inv: String, amt: Double, note: String) {
        viewModelScope.launch {
            _generatedAccessCodeState.value = Resource.Loading
            val request = CreateAccessCodeRequest(inv, amt, note)
            // The creation result is posted before the reload starts, so screens can show the new
            // code while the list refreshes.
            _generatedAccessCodeState.value = workflowRepository.generateAccessCode(request)
            // This starts a separate coroutine that is not awaited, and it runs whether the
            // creation succeeded or failed.
            loadAccessCodes() // refresh background
        }
    }

    // Debts actions
    fun loadDebts() {
        viewModelScope.launch {
            _debtsState.value = Resource.Loading
            _debtsState.value = workflowRepository.getDebts()
        }
    }

    fun payDebt(debtId: Int, amt: Double, method: String) {
        viewModelScope.launch {
            _debtPaymentState.value = Resource.Loading
            // The payment result is posted first; the debts list below is reloaded even when the
            // payment call failed.
            _debtPaymentState.value = workflowRepository.payDebt(debtId, amt, method)
            loadDebts() // refresh list
        }
    }

    // Purchases actions
    fun loadPurchases() {
        viewModelScope.launch {
            _purchasesState.value = Resource.Loading
            _purchasesState.value = workflowRepository.getPurchases()
        }
    }

    fun createPurchase(supplierId: Int, amt: Double, method: String, prodId: Int, qty: Int, cost: Double) {
        viewModelScope.launch {
            _createPurchaseState.value = Resource.Loading
            // This older request shape supports just one product line per purchase, built from
            // prodId, qty and cost.
            val request = CreatePurchaseRequest(
                supplier_id = supplierId,
                total_amount = amt,
                payment_method = method,
                items = listOf(PurchaseItemDto(prodId, qty, cost))
            )
            _createPurchaseState.value = workflowRepository.createPurchase(request)
            // Reloads purchasesState after every attempt, including failed ones, and overwrites
            // any history loaded by loadPurchasesHistory.
            loadPurchases()
        }
    }

    fun loadPurchasesHistory() {
        viewModelScope.launch {
            _purchasesState.value = Resource.Loading
            // Writes into the same flow as loadPurchases, so a screen collecting purchasesState
            // cannot tell which source filled it.
            _purchasesState.value = workflowRepository.getPurchasesHistory()
        }
    }

    fun loadPurchasesInit() {
        viewModelScope.launch {
            _purchasesInitState.value = Resource.Loading
            // Loads the data the new purchase form needs before it can build items for
            // createNewPurchase.
            _purchasesInitState.value = workflowRepository.getPurchasesInit()
        }
    }

    fun createNewPurchase(
        supplierId: Int,
        warehouseId: Int,
        payMethod: String,
        paidAmt: Double,
        items: List<NewPurchaseItemDto>
    ) {
        viewModelScope.launch {
            _newCreatePurchaseState.value = Resource.Loading
            val request = NewCreatePurchaseRequest(
                supplier_id = supplierId,
                warehouse_id = warehouseId,
                payment_method = payMethod,
                paid_amount = paidAmt,
                items = items
            )
            val result = workflowRepository.createNewPurchase(request)
            _newCreatePurchaseState.value = result
            // Only a Resource.Success triggers a reload; on error the unified list keeps its
            // previous contents.
            if (result is Resource.Success) {
                // Called with no arguments, so any search or date filter the screen used earlier
                // is dropped by this reload.
                loadUnifiedPurchases()
            }
        }
    }

    fun clearNewCreatePurchase() {
        // Resets to idle so the screen does not act on the same creation result twice; it does not
        // cancel a request still running.
        _newCreatePurchaseState.value = null
    }

    fun loadUnifiedPurchases(search: String? = null, from: String? = null, to: String? = null) {
        viewModelScope.launch {
            _unifiedPurchasesState.value = Resource.Loading
            // Null filters are passed through to the repository unchanged; this method adds no
            // defaults of its own.
            _unifiedPurchasesState.value = workflowRepository.getUnifiedPurchases(search, from, to)
        }
    }

    // Payments Logs actions
    fun loadPaymentsLogs() {
        viewModelScope.launch {
            _paymentsLogsState.value = Resource.Loading
            _paymentsLogsState.value = workflowRepository.getPaymentLogs()
        }
    }

    fun loadReceipt(invoiceNo: String) {
        viewModelScope.launch {
            _receiptViewState.value = Resource.Loading
            // A receipt and an invoice share receiptViewState, so loading one replaces whichever
            // of the two was shown before.
            _receiptViewState.value = workflowRepository.getReceipt(invoiceNo)
        }
    }

    fun loadInvoice(invoiceNo: String) {
        viewModelScope.launch {
            _receiptViewState.value = Resource.Loading
            // When loadReceipt and loadInvoice overlap, whichever repository call returns last
            // sets the shown document.
            _receiptViewState.value = workflowRepository.getInvoice(invoiceNo)
        }
    }

    // Notifications actions
    fun loadNotifications() {
        viewModelScope.launch {
            _notificationsState.value = Resource.Loading
            _notificationsState.value = workflowRepository.getNotifications()
        }
    }

    // Settings actions
    fun loadSettings() {
        viewModelScope.launch {
            _settingsState.value = Resource.Loading
            _settingsState.value = workflowRepository.getSettings()
        }
    }

    fun saveSettings(dto: SettingsDto) {
        viewModelScope.launch {
            _updateSettingsState.value = Resource.Loading
            // The save outcome is posted before the reload, and loadSettings runs whether or not
            // the update succeeded.
            _updateSettingsState.value = workflowRepository.updateSettings(dto)
            loadSettings()
        }
    }

    fun clearUpdateSettingsState() {
        // Does the same as clearUpdateSettings; either one sets the update result back to idle.
        _updateSettingsState.value = null
    }

    // Reports actions
    fun loadReportSummary(fromDate: String? = null, toDate: String? = null) {
        viewModelScope.launch {
            _reportSummaryState.value = Resource.Loading
            // Null dates are passed on unchanged, so the range used is decided by the repository
            // call.
            _reportSummaryState.value = workflowRepository.getReportSummary(fromDate, toDate)
        }
    }

    fun loadReportStock() {
        viewModelScope.launch {
            _reportStockState.value = Resource.Loading
            _reportStockState.value = workflowRepository.getReportStock()
        }
    }

    fun loadReportSales(from: String? = null, to: String? = null, search: String? = null) {
        viewModelScope.launch {
            _reportSalesState.value = Resource.Loading
            // Filters are given in from, to, search order here, which differs from
            // loadUnifiedPurchases where search comes first.
            _reportSalesState.value = workflowRepository.getReportSales(from, to, search)
        }
    }

    fun loadReportProducts(search: String? = null) {
        viewModelScope.launch {
            _reportProductsState.value = Resource.Loading
            _reportProductsState.value = workflowRepository.getReportProducts(search)
        }
    }

    fun loadReportPayments(from: String? = null, to: String? = null) {
        viewModelScope.launch {
            _reportPaymentsState.value = Resource.Loading
            _reportPaymentsState.value = workflowRepository.getReportPayments(from, to)
        }
    }

    fun loadReportPurchases(from: String? = null, to: String? = null) {
        viewModelScope.launch {
            _reportPurchasesState.value = Resource.Loading
            _reportPurchasesState.value = workflowRepository.getReportPurchases(from, to)
        }
    }

    fun loadSalesHistory() {
        viewModelScope.launch {
            _salesHistoryState.value = Resource.Loading
            // Called without arguments, so the repository parameter defaults apply, and the result
            // goes to salesHistoryState only, never to reportSalesState.
            _salesHistoryState.value = workflowRepository.getReportSales()
        }
    }

    // --- Clearers ---
    fun clearStorekeeperLookup() { _storekeeperLookupState.value = null }
    /**
     * These only set the flow to null; a request still in flight will later overwrite the null
     * with its own result.
     */
    fun clearSupplyRecord() { _supplyRecordState.value = null }
    fun clearGeneratedAccessCode() { _generatedAccessCodeState.value = null }
    fun clearDebtPayment() { _debtPaymentState.value = null }
    fun clearCreatePurchase() { _createPurchaseState.value = null }
    fun clearReceiptView() { _receiptViewState.value = null }
    fun clearUpdateSettings() { _updateSettingsState.value = null }
}
