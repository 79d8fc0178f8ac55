/*
 * Wraps the sales and customer endpoints of apiService into Resource results and keeps a local
 * offline store of sales through OfflineSaleDao. Remote calls go through safeApiCall from
 * BaseRepository. The one exception is getSalesInitData, which writes each successful response to
 * a JSON file and reads that file back when the network call fails. Offline sales are written as a
 * sale row first and then its items, linked by the sale's generated id.
 */
package com.example.data.repository

import android.content.Context
import com.example.core.common.BaseRepository
import com.example.core.database.OfflineSale
import com.example.core.database.OfflineSaleDao
import com.example.core.database.OfflineSaleItem
import com.example.core.network.ApiService
import com.example.core.network.CreateCustomerNewRequest
import com.example.core.network.CreateCustomerNewResponse
import com.example.core.network.CreateSaleRequest
import com.example.core.network.CreateSaleResponseData
import com.example.core.network.CreateSaleUnifiedRequest
import com.example.core.network.CustomerInitResponse
import com.example.core.network.CustomerListResponse
import com.example.core.network.CustomersContainer
import com.example.core.network.InvoiceLookupResponseData
import com.example.core.network.Resource
import com.example.core.network.SalesInitResponseData
import com.example.core.network.SalesListResponse
import com.example.core.network.SupplySaleRequest
import com.example.core.network.UpdateCustomerNewRequest
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.flow.Flow
import java.io.File

class SalesRepository(
    private val apiService: ApiService,
    private val saleDao: OfflineSaleDao,
    private val context: Context
) : BaseRepository() {

    /**
     * Kotlin reflection adapters are added last, so they only handle types that no built-in
     * adapter covers. The cache is written and read with this same instance, so both sides see the
     * same JSON shape.
     */
    private val moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    /**
     * The single cache file lives in the app's private files directory and is overwritten on every
     * successful init fetch.
     */
    private val cacheFile = File(context.filesDir, "sales_init_cache.json")

    // --- API Calls Wrapped in Resource ---

    suspend fun getRemoteSales(): Resource<SalesListResponse> = safeApiCall {
        apiService.getSales()
    }

    suspend fun getRemoteSaleView(id: Int): Resource<InvoiceLookupResponseData> = safeApiCall {
        apiService.getSaleView(id)
    }

    suspend fun getRemoteSalesHistory(): Resource<SalesListResponse> = safeApiCall {
        apiService.getSalesHistory()
    }

    suspend fun submitGeneralSale(request: CreateSaleRequest): Resource<CreateSaleResponseData> = safeApiCall {
        apiService.createGeneralSale(request)
    }

    suspend fun submitOutletSale(request: CreateSaleRequest): Resource<CreateSaleResponseData> = safeApiCall {
        apiService.createOutletSale(request)
    }

    suspend fun submitUnifiedSale(request: CreateSaleUnifiedRequest): Resource<CreateSaleResponseData> = safeApiCall {
        apiService.createUnifiedSale(request)
    }

    /**
     * The network is tried first, and the cache is only consulted when the result is not Success.
     */
    suspend fun getSalesInitData(): Resource<SalesInitResponseData> {
        val networkResult = safeApiCall { apiService.getSalesInitData() }
        if (networkResult is Resource.Success) {
            // A Success whose data is null leaves the existing cache untouched but is still
            // returned.
            networkResult.data?.let { data ->
                // Update cache
                try {
                    val jsonAdapter = moshi.adapter(SalesInitResponseData::class.java)
                    val jsonStr = jsonAdapter.toJson(data)
                    cacheFile.writeText(jsonStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return networkResult
        } else {
            // Fallback to cache
            val cached = getCachedSalesInitData()
            // Cached data comes back as a plain Success, so callers cannot tell stale data from
            // fresh. With no usable cache, the original failure is passed through.
            return if (cached != null) {
                Resource.Success(cached)
            } else {
                networkResult
            }
        }
    }

    // Reads the cached init data; null if missing or unreadable
    fun getCachedSalesInitData(): SalesInitResponseData? {
        // A missing file, unreadable text or failed parse all yield null.
        if (cacheFile.exists()) {
            try {
                val jsonStr = cacheFile.readText()
                val jsonAdapter = moshi.adapter(SalesInitResponseData::class.java)
                return jsonAdapter.fromJson(jsonStr)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    suspend fun supplySale(saleId: Int): Resource<Unit> = safeApiCall {
        apiService.supplySale(SupplySaleRequest(saleId))
    }

    suspend fun getRemoteCustomers(): Resource<CustomerListResponse> = safeApiCall {
        apiService.getCustomers()
    }

    /**
     * Every filter defaults to null and is forwarded to getCustomersNew in this same order.
     */
    suspend fun getCustomersNew(
        search: String? = null,
        customerType: String? = null,
        outletId: Int? = null,
        warehouseId: Int? = null,
        distributorId: Int? = null
    ): Resource<CustomersContainer> = safeApiCall {
        apiService.getCustomersNew(search, customerType, outletId, warehouseId, distributorId)
    }

    suspend fun createCustomerNew(request: CreateCustomerNewRequest): Resource<CreateCustomerNewResponse> = safeApiCall {
        apiService.createCustomerNew(request)
    }

    suspend fun updateCustomerNew(request: UpdateCustomerNewRequest): Resource<CreateCustomerNewResponse> = safeApiCall {
        apiService.updateCustomerNew(request)
    }

    suspend fun getCustomersInit(): Resource<CustomerInitResponse> = safeApiCall {
        apiService.getCustomersInit()
    }

    // --- Local Offline Database Operations ---

    val localSalesFlow: Flow<List<OfflineSale>> = saleDao.getAllSalesFlow()

    suspend fun saveSaleLocally(sale: OfflineSale, items: List<OfflineSaleItem>): Long {
        // The sale must be inserted first because its generated row id becomes the items'
        // sale_local_id. For example, a new row id of 42 sets sale_local_id = 42 on every item.
        val saleId = saleDao.insertSale(sale)
        val itemsWithSaleId = items.map { it.copy(sale_local_id = saleId.toInt()) }
        saleDao.insertSaleItems(itemsWithSaleId)
        return saleId
    }

    suspend fun markLocalSaleSynced(localId: Int) {
        // The local id is the same id that saveSaleLocally returned for the sale.
        saleDao.updateSyncStatus(localId, "synced")
    }

    suspend fun getItemsForLocalSale(localId: Int): List<OfflineSaleItem> {
        return saleDao.getItemsForSale(localId)
    }
}
