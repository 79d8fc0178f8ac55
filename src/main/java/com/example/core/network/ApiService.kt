/*
 * Declares the app's backend HTTP endpoints as a Retrofit interface, where each suspend method
 * maps to one relative server script and decodes its JSON into an ApiResponse wrapper around an
 * endpoint-specific payload. Retrofit resolves these relative paths against its configured base
 * URL, and AuthInterceptor then swaps in the host and path prefix from the stored session and adds
 * the bearer token, so no method here carries credentials. Most calls send JSON bodies or query
 * strings, while product creation uses multipart parts and product update uses form fields.
 * Several scripts are reached through more than one method with different request or response
 * types.
 */
package com.example.core.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Every method is suspend, so callers must run them inside a coroutine; a non-2xx status or an
 * unparsable body throws rather than returning an ApiResponse.
 */
interface ApiService {

    // Authentication
    @POST("login.php")
    suspend fun login(@Body request: LoginRequest): ApiResponse<LoginResponseData>

    // Profile & Password
    @GET("profile/view.php")
    suspend fun getProfile(): ApiResponse<ProfileResponseData>

    /**
     * The payload type is Unit, so callers learn the outcome only from the ApiResponse wrapper's
     * own fields; changePassword and the other Unit calls below behave the same way.
     */
    @POST("profile/update.php")
    suspend fun updateProfile(@Body request: UpdateProfileRequest): ApiResponse<Unit>

    @POST("profile/change_password.php")
    suspend fun changePassword(@Body request: ChangePasswordRequest): ApiResponse<Unit>

    // Sync Endpoints
    @GET("sync/init.php")
    suspend fun initSync(): ApiResponse<SyncInitResponseData>

    /**
     * Sends the previous sync marker as last_sync and decodes into the same SyncInitResponseData
     * as initSync, so the full and the incremental results share one shape.
     */
    @GET("sync/pull.php")
    suspend fun pullSync(@Query("last_sync") lastSync: String): ApiResponse<SyncInitResponseData>

    /**
     * Both upload methods post to the same sync/upload.php script; nothing in the URL tells them
     * apart, and the only difference is the body type sent.
     */
    @POST("sync/upload.php")
    suspend fun uploadProductsSync(@Body request: UploadProductsRequest): ApiResponse<SyncUploadResponseData>

    /**
     * Same script as uploadProductsSync, carrying an UploadSalesRequest body instead.
     */
    @POST("sync/upload.php")
    suspend fun uploadSalesSync(@Body request: UploadSalesRequest): ApiResponse<SyncUploadResponseData>

    @POST("sync/heartbeat.php")
    suspend fun sendSyncHeartbeat(@Body request: SyncHeartbeatRequest): ApiResponse<Unit>

    // Notifications
    @GET("notifications/list.php")
    suspend fun getNotifications(): ApiResponse<NotificationsListResponse>

    @POST("notifications/mark_read.php")
    suspend fun markNotificationRead(@Body request: MarkReadRequest): ApiResponse<Unit>

    // Dashboard
    @GET("dashboard.php")
    suspend fun getDashboardData(): ApiResponse<DashboardResponseData>

    // Categories & Suppliers
    @GET("categories/list.php")
    suspend fun getCategories(): ApiResponse<CategoryListResponse>

    /**
     * Retrofit leaves a null categoryId out of the query string, so calling getSuppliers() with no
     * argument requests suppliers/list.php with no category_id at all.
     */
    @GET("suppliers/list.php")
    suspend fun getSuppliers(@Query("category_id") categoryId: Int? = null): ApiResponse<SupplierListResponse>

    // Products & Prices Management
    @GET("products/list.php")
    suspend fun getProducts(): ApiResponse<ProductListResponse>

    /**
     * Decodes into the same ProductListResponse as getProducts, so both lists share one payload
     * shape.
     */
    @GET("products/prices.php")
    suspend fun getPrices(): ApiResponse<ProductListResponse>

    @POST("products/update_price.php")
    suspend fun updatePrice(@Body request: UpdatePriceRequest): ApiResponse<Unit>

    // Product Supply
    @GET("product_supply/list.php")
    suspend fun getProductSupplies(@Query("search") search: String? = null): ApiResponse<ProductSupplyListResponse>

    @POST("product_supply/create.php")
    suspend fun createProductSupply(@Body request: CreateProductSupplyRequest): ApiResponse<CreateProductSupplyResponseData>

    // Customers Management
    @GET("customers/list.php")
    suspend fun getCustomers(): ApiResponse<CustomerListResponse>

    @GET("customers/init.php")
    suspend fun getCustomersInit(): ApiResponse<CustomerInitResponse>

    /**
     * Shares customers/list.php with getCustomers but adds optional filters and decodes into
     * CustomersContainer instead; each null filter is dropped, so getCustomersNew(search = "ab")
     * requests customers/list.php?search=ab only.
     */
    @GET("customers/list.php")
    suspend fun getCustomersNew(
        @Query("search") search: String? = null,
        @Query("customer_type") customerType: String? = null,
        @Query("outlet_id") outletId: Int? = null,
        @Query("warehouse_id") warehouseId: Int? = null,
        @Query("distributor_id") distributorId: Int? = null
    ): ApiResponse<CustomersContainer>

    /**
     * customers/update.php is reached by two methods: this one sends the typed
     * UpdateCustomerNewRequest and reads back a CreateCustomerNewResponse, while updateCustomer
     * posts a whole CustomerDto and reads nothing.
     */
    @POST("customers/update.php")
    suspend fun updateCustomerNew(@Body request: UpdateCustomerNewRequest): ApiResponse<CreateCustomerNewResponse>

    /**
     * customers/create.php is likewise reached by two methods; this one discards the payload,
     * whereas createCustomerNew decodes a CreateCustomerNewResponse.
     */
    @POST("customers/create.php")
    suspend fun createCustomer(@Body request: CreateCustomerRequest): ApiResponse<Unit>

    @POST("customers/create.php")
    suspend fun createCustomerNew(@Body request: CreateCustomerNewRequest): ApiResponse<CreateCustomerNewResponse>

    @POST("customers/update.php")
    suspend fun updateCustomer(@Body request: CustomerDto): ApiResponse<Unit>

    // Suppliers Management
    @POST("suppliers/create.php")
    suspend fun createSupplier(@Body request: CreateSupplierRequest): ApiResponse<Unit>

    /**
     * Posts the full SupplierDto as the JSON body rather than a separate update request type.
     */
    @POST("suppliers/update.php")
    suspend fun updateSupplier(@Body request: SupplierDto): ApiResponse<Unit>

    // Products stock management & detail
    @Multipart
    @POST("products/create.php")
    suspend fun createProduct(
        @Part("category_id") categoryId: RequestBody,
        @Part("supplier_id") supplierId: RequestBody,
        @Part("product_name") productName: RequestBody,
        @Part("size") size: RequestBody,
        @Part("barcode") barcode: RequestBody,
        @Part("sku") sku: RequestBody,
        @Part("unit") unit: RequestBody,
        @Part("cost_price") costPrice: RequestBody,
        @Part("warehouse_price") warehousePrice: RequestBody,
        @Part("distributor_price") distributorPrice: RequestBody,
        @Part("retail_price") retailPrice: RequestBody,
        @Part("quantity") quantity: RequestBody,
        @Part("reorder_level") reorderLevel: RequestBody,
        @Part("expiry_date") expiryDate: RequestBody,
        @Part productImage: MultipartBody.Part?
    ): ApiResponse<CreateProductResponseData>

    /**
     * Sends fields as form-urlencoded pairs rather than JSON, with numbers written in their
     * toString form: retailPrice 12.5 becomes retail_price=12.5 and quantity 3 becomes quantity=3.
     * Unlike createProduct's multipart upload, this call carries no image and adds id and status
     * fields.
     */
    @FormUrlEncoded
    @POST("products/update.php")
    suspend fun updateProduct(
        @Field("id") id: Int,
        @Field("category_id") categoryId: Int,
        @Field("supplier_id") supplierId: Int,
        @Field("product_name") productName: String,
        @Field("size") size: String,
        @Field("barcode") barcode: String,
        @Field("sku") sku: String,
        @Field("unit") unit: String,
        @Field("cost_price") costPrice: Double,
        @Field("warehouse_price") warehousePrice: Double,
        @Field("distributor_price") distributorPrice: Double,
        @Field("retail_price") retailPrice: Double,
        @Field("quantity") quantity: Int,
        @Field("reorder_level") reorderLevel: Int,
        @Field("expiry_date") expiryDate: String,
        @Field("status") status: Int
    ): ApiResponse<Unit>

    // Sales Management
    @GET("sales/list.php")
    suspend fun getSales(): ApiResponse<SalesListResponse>

    @GET("sales/init.php")
    suspend fun getSalesInitData(): ApiResponse<SalesInitResponseData>

    /**
     * Uses its own CreateSaleUnifiedRequest body but decodes into the same CreateSaleResponseData
     * as the general and outlet sale calls.
     */
    @POST("sales/create.php")
    suspend fun createUnifiedSale(@Body request: CreateSaleUnifiedRequest): ApiResponse<CreateSaleResponseData>

    @GET("sales/history.php")
    suspend fun getSalesHistory(): ApiResponse<SalesListResponse>

    /**
     * createGeneralSale and createOutletSale share the CreateSaleRequest body type; only the
     * target script differs.
     */
    @POST("sales/general_create.php")
    suspend fun createGeneralSale(@Body request: CreateSaleRequest): ApiResponse<CreateSaleResponseData>

    @POST("sales/outlet_create.php")
    suspend fun createOutletSale(@Body request: CreateSaleRequest): ApiResponse<CreateSaleResponseData>

    @POST("sales/supply.php")
    suspend fun supplySale(@Body request: SupplySaleRequest): ApiResponse<Unit>

    /**
     * Decodes into the same InvoiceLookupResponseData as lookupInvoice, but selects the sale by
     * numeric id instead of by invoice number.
     */
    @GET("sales/view.php")
    suspend fun getSaleView(@Query("id") id: Int): ApiResponse<InvoiceLookupResponseData>

    // Storekeeper stock operations
    @GET("storekeeper/invoice_lookup.php")
    suspend fun lookupInvoice(@Query("invoice_no") invoiceNo: String): ApiResponse<InvoiceLookupResponseData>

    @POST("storekeeper/record_supply.php")
    suspend fun recordSupply(@Body request: RecordSupplyRequest): ApiResponse<Unit>

    // Purchases Management
    @GET("purchases/list.php")
    suspend fun getPurchases(): ApiResponse<PurchasesListResponse>

    @GET("purchases/init.php")
    suspend fun getPurchasesInit(): ApiResponse<PurchasesInitResponse>

    /**
     * Shares purchases/list.php with getPurchases but adds optional search and date filters, each
     * dropped when null, and decodes into UnifiedPurchasesListResponse.
     */
    @GET("purchases/list.php")
    suspend fun getUnifiedPurchases(
        @Query("search") search: String? = null,
        @Query("from_date") fromDate: String? = null,
        @Query("to_date") toDate: String? = null
    ): ApiResponse<UnifiedPurchasesListResponse>

    @GET("purchases/history.php")
    suspend fun getPurchasesHistory(): ApiResponse<PurchasesListResponse>

    @POST("purchases/create.php")
    suspend fun createPurchase(@Body request: CreatePurchaseRequest): ApiResponse<Unit>

    /**
     * purchases/create.php is also reached by createPurchase; this variant sends
     * NewCreatePurchaseRequest and reads a NewCreatePurchaseResponseData instead of discarding the
     * payload.
     */
    @POST("purchases/create.php")
    suspend fun createNewPurchase(@Body request: NewCreatePurchaseRequest): ApiResponse<NewCreatePurchaseResponseData>

    // Debts Management
    @GET("debts/list.php")
    suspend fun getDebts(): ApiResponse<DebtsListResponse>

    @POST("debts/pay.php")
    suspend fun payDebt(@Body request: PayDebtRequest): ApiResponse<Unit>

    // Access Codes Management
    @GET("access_codes/list.php")
    suspend fun getAccessCodes(): ApiResponse<AccessCodesListResponse>

    @POST("access_codes/create.php")
    suspend fun createAccessCode(@Body request: CreateAccessCodeRequest): ApiResponse<CreateAccessCodeResponseData>

    // Payments & Invoices
    @GET("payments/logs.php")
    suspend fun getPaymentLogs(): ApiResponse<PaymentsListResponse>

    /**
     * The payload is a single PaymentLogDto, the record for the given id.
     */
    @GET("payments/view.php")
    suspend fun getPaymentView(@Query("id") id: Int): ApiResponse<PaymentLogDto>

    /**
     * getInvoice and getReceipt are both keyed by invoice_no and decode into the same
     * InvoiceReceiptResponseData; only the script differs.
     */
    @GET("receipts/invoice.php")
    suspend fun getInvoice(@Query("invoice_no") invoiceNo: String): ApiResponse<InvoiceReceiptResponseData>

    @GET("receipts/receipt.php")
    suspend fun getReceipt(@Query("invoice_no") invoiceNo: String): ApiResponse<InvoiceReceiptResponseData>

    // Reports analysis & summaries
    @GET("reports/summary.php")
    suspend fun getReportSummary(
        @Query("from_date") fromDate: String? = null,
        @Query("to_date") toDate: String? = null
    ): ApiResponse<NewReportSummaryResponse>

    /**
     * Sends the date range under the keys from and to, while getReportSummary and
     * getReportPurchases use from_date and to_date; the Kotlin parameter names match across all of
     * them, so the wire keys cannot be inferred from the parameters.
     */
    @GET("reports/sales.php")
    suspend fun getReportSales(
        @Query("from") fromDate: String? = null,
        @Query("to") toDate: String? = null,
        @Query("search") search: String? = null
    ): ApiResponse<SalesListResponse>

    @GET("reports/purchase.php")
    suspend fun getReportPurchases(
        @Query("from_date") fromDate: String? = null,
        @Query("to_date") toDate: String? = null
    ): ApiResponse<ReportPurchasesResponse>

    /**
     * Like getReportSales, this report uses the from and to query keys.
     */
    @GET("reports/payment.php")
    suspend fun getReportPayments(
        @Query("from") fromDate: String? = null,
        @Query("to") toDate: String? = null
    ): ApiResponse<ReportPaymentsResponse>

    @GET("reports/stock.php")
    suspend fun getReportStock(): ApiResponse<ReportStockResponse>

    /**
     * Reuses ProductListResponse, the same payload shape as getProducts, with an optional search
     * filter that is omitted when null.
     */
    @GET("reports/product.php")
    suspend fun getReportProducts(@Query("search") search: String? = null): ApiResponse<ProductListResponse>

    // Settings
    @GET("settings/list.php")
    suspend fun getSettings(): ApiResponse<SettingsResponseData>

    /**
     * Posts the whole SettingsDto as the JSON body.
     */
    @POST("settings/update.php")
    suspend fun updateSettings(@Body request: SettingsDto): ApiResponse<Unit>
}
