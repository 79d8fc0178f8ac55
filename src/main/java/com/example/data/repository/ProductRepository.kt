/*
 * Gives one access point for product, price, supplier, category and product-supply data, combining
 * remote calls with local offline storage. Every remote call runs inside safeApiCall, inherited
 * from BaseRepository, so callers receive a Resource rather than a thrown exception. The category
 * list and the unfiltered supplier list are written as JSON files after each successful fetch.
 * When a later fetch fails, those files are read back and returned as a success. Local methods
 * insert offline records, expose DAO flows and set a record's sync status to "synced" by its local
 * id.
 */
package com.example.data.repository

import android.content.Context
import com.example.core.common.BaseRepository
import com.example.core.database.OfflinePrice
import com.example.core.database.OfflinePriceDao
import com.example.core.database.OfflineProduct
import com.example.core.database.OfflineProductDao
import com.example.core.database.OfflineSupplier
import com.example.core.database.OfflineSupplierDao
import com.example.core.network.ApiService
import com.example.core.network.CategoryListResponse
import com.example.core.network.CreateProductResponseData
import com.example.core.network.CreateProductSupplyRequest
import com.example.core.network.CreateProductSupplyResponseData
import com.example.core.network.CreateSupplierRequest
import com.example.core.network.ProductListResponse
import com.example.core.network.ProductSupplyListResponse
import com.example.core.network.Resource
import com.example.core.network.SupplierListResponse
import com.example.core.network.UpdatePriceRequest
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The context is used only to find the app's files directory for the two JSON cache files.
 */
class ProductRepository(
    private val apiService: ApiService,
    private val productDao: OfflineProductDao,
    private val priceDao: OfflinePriceDao,
    private val supplierDao: OfflineSupplierDao,
    private val context: Context
) : BaseRepository() {

    /**
     * KotlinJsonAdapterFactory is added last, so reflection serves only as a fallback for Kotlin
     * classes. The same instance writes and reads the caches, so both sides use one JSON format.
     */
    private val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
    /**
     * Both files are overwritten whole on every successful fetch, so they hold only the latest
     * response.
     */
    private val categoriesCacheFile = File(context.filesDir, "categories_cache.json")
    private val suppliersCacheFile = File(context.filesDir, "suppliers_cache.json")

    /**
     * Returns null when the file is missing, unreadable or not valid JSON for the type. The
     * exception is printed and swallowed, so callers see only the null.
     */
    fun getCachedCategories(): CategoryListResponse? {
        return if (categoriesCacheFile.exists()) {
            try {
                val json = categoriesCacheFile.readText()
                moshi.adapter(CategoryListResponse::class.java).fromJson(json)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    }

    /**
     * Works like getCachedCategories but reads the supplier cache file, with the same
     * null-on-failure rule.
     */
    fun getCachedSuppliers(): SupplierListResponse? {
        return if (suppliersCacheFile.exists()) {
            try {
                val json = suppliersCacheFile.readText()
                moshi.adapter(SupplierListResponse::class.java).fromJson(json)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    }

    /**
     * These are built once when the object is constructed and exposed unchanged, so every
     * collector gets the DAO's own flow.
     */
    val localProductsFlow: Flow<List<OfflineProduct>> = productDao.getAllProductsFlow()
    val localPricesFlow: Flow<List<OfflinePrice>> = priceDao.getAllPricesFlow()
    val localSuppliersFlow: Flow<List<OfflineSupplier>> = supplierDao.getAllSuppliersFlow()

    // Backend Interactions
    suspend fun getRemoteProducts(): Resource<ProductListResponse> = safeApiCall {
        apiService.getProducts()
    }

    /**
     * A success is returned unchanged even when its data is null; the cache write happens only for
     * non-null data, and a failed write does not change the result. For any non-success result, a
     * readable cache is wrapped in Resource.Success, so callers cannot tell cached data from fresh
     * data. With no cache, the original non-success result is returned.
     */
    suspend fun getRemoteCategories(): Resource<CategoryListResponse> {
        val result = safeApiCall { apiService.getCategories() }
        if (result is Resource.Success) {
            val data = result.data
            if (data != null) {
                try {
                    val adapter = moshi.adapter(CategoryListResponse::class.java)
                    categoriesCacheFile.writeText(adapter.toJson(data))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return result
        } else {
            val cached = getCachedCategories()
            if (cached != null) {
                return Resource.Success(cached)
            }
        }
        return result
    }

    /**
     * Sends every field as a multipart part, with scalars converted to text/plain strings through
     * toString. For example, costPrice 12.5 becomes "12.5" and quantity 3 becomes "3".
     */
    suspend fun createRemoteProduct(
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
        productImageName: String?
    ): Resource<CreateProductResponseData> = safeApiCall {
        val plainMedia = "text/plain".toMediaTypeOrNull()

        val categoryIdBody = categoryId.toString().toRequestBody(plainMedia)
        val supplierIdBody = supplierId.toString().toRequestBody(plainMedia)
        val productNameBody = productName.toRequestBody(plainMedia)
        val sizeBody = size.toRequestBody(plainMedia)
        val barcodeBody = barcode.toRequestBody(plainMedia)
        val skuBody = sku.toRequestBody(plainMedia)
        val unitBody = unit.toRequestBody(plainMedia)
        val costPriceBody = costPrice.toString().toRequestBody(plainMedia)
        val warehousePriceBody = warehousePrice.toString().toRequestBody(plainMedia)
        val distributorPriceBody = distributorPrice.toString().toRequestBody(plainMedia)
        val retailPriceBody = retailPrice.toString().toRequestBody(plainMedia)
        val quantityBody = quantity.toString().toRequestBody(plainMedia)
        val reorderLevelBody = reorderLevel.toString().toRequestBody(plainMedia)
        val expiryDateBody = expiryDate.toRequestBody(plainMedia)

        // The image part stays null unless both the bytes and the file name are given; one without
        // the other sends no image.
        var imagePart: MultipartBody.Part? = null
        if (productImageBytes != null && productImageName != null) {
            // The type is chosen only from the extension after lowercasing. For example,
            // "Shelf.PNG" gives image/png, and any other name, such as "a.webp", is labelled
            // image/jpeg.
            val mediaType = if (productImageName.lowercase().endsWith(".png")) {
                "image/png".toMediaTypeOrNull()
            } else {
                "image/jpeg".toMediaTypeOrNull()
            }
            // The range 0 to size covers the whole array.
            val requestFile = productImageBytes.toRequestBody(mediaType, 0, productImageBytes.size)
            // The part goes under the form field "product_image", and the caller's file name is
            // sent unchanged.
            imagePart = MultipartBody.Part.createFormData("product_image", productImageName, requestFile)
        }

        apiService.createProduct(
            categoryId = categoryIdBody,
            supplierId = supplierIdBody,
            productName = productNameBody,
            size = sizeBody,
            barcode = barcodeBody,
            sku = skuBody,
            unit = unitBody,
            costPrice = costPriceBody,
            warehousePrice = warehousePriceBody,
            distributorPrice = distributorPriceBody,
            retailPrice = retailPriceBody,
            quantity = quantityBody,
            reorderLevel = reorderLevelBody,
            expiryDate = expiryDateBody,
            productImage = imagePart
        )
    }

    /**
     * Unlike creation, this passes plain typed values with no image and adds a numeric status. It
     * returns Resource<Unit>, so no response body is exposed.
     */
    suspend fun updateRemoteProduct(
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
    ): Resource<Unit> = safeApiCall {
        apiService.updateProduct(
            id = id,
            categoryId = categoryId,
            supplierId = supplierId,
            productName = productName,
            size = size,
            barcode = barcode,
            sku = sku,
            unit = unit,
            costPrice = costPrice,
            warehousePrice = warehousePrice,
            distributorPrice = distributorPrice,
            retailPrice = retailPrice,
            quantity = quantity,
            reorderLevel = reorderLevel,
            expiryDate = expiryDate,
            status = status
        )
    }

    /**
     * The parameter order here (cost, retail, warehouse, distributor) differs from the request's
     * field order. The named arguments below keep each price in its correct field.
     */
    suspend fun updateRemotePrice(
        productId: Int,
        cost: Double,
        retail: Double,
        warehouse: Double,
        distributor: Double
    ): Resource<Unit> = safeApiCall {
        apiService.updatePrice(
            UpdatePriceRequest(
                product_id = productId,
                cost_price = cost,
                retail_price = retail,
                warehouse_price = warehouse,
                distributor_price = distributor
            )
        )
    }

    /**
     * A null categoryId asks for all suppliers; otherwise the server is asked to filter by that
     * category.
     */
    suspend fun getRemoteSuppliers(categoryId: Int? = null): Resource<SupplierListResponse> {
        val result = safeApiCall { apiService.getSuppliers(categoryId) }
        if (result is Resource.Success) {
            val data = result.data
            // Only the unfiltered list is cached
            if (data != null && categoryId == null) {
                try {
                    val adapter = moshi.adapter(SupplierListResponse::class.java)
                    suppliersCacheFile.writeText(adapter.toJson(data))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return result
        } else {
            // The fallback ignores categoryId. For example, if a request for category 5 fails, the
            // full cached unfiltered list is returned as a success.
            val cached = getCachedSuppliers()
            if (cached != null) {
                return Resource.Success(cached)
            }
        }
        return result
    }

    /**
     * categoryId may be null and is passed into the request unchanged.
     */
    suspend fun createRemoteSupplier(
        name: String,
        phone: String,
        email: String,
        address: String,
        categoryId: Int?
    ): Resource<Unit> = safeApiCall {
        apiService.createSupplier(
            CreateSupplierRequest(
                supplier_name = name,
                phone = phone,
                email = email,
                address = address,
                category_id = categoryId
            )
        )
    }

    /**
     * A null search is passed through to the API, which then receives no search term from this
     * method.
     */
    suspend fun getRemoteProductSupplies(search: String? = null): Resource<ProductSupplyListResponse> = safeApiCall {
        apiService.getProductSupplies(search = search)
    }

    /**
     * Wraps the four values in a single request body; notes is required, not optional.
     */
    suspend fun createRemoteProductSupply(
        productId: Int,
        quantity: Int,
        costPrice: Double,
        notes: String
    ): Resource<CreateProductSupplyResponseData> = safeApiCall {
        apiService.createProductSupply(
            CreateProductSupplyRequest(
                product_id = productId,
                quantity = quantity,
                cost_price = costPrice,
                notes = notes
            )
        )
    }

    // Offline local interactions
    suspend fun saveProductLocally(product: OfflineProduct): Long = productDao.insertProduct(product)
    /**
     * These return whatever the DAO insert returns; no remote call is made here.
     */
    suspend fun savePriceLocally(price: OfflinePrice): Long = priceDao.insertPrice(price)
    suspend fun saveSupplierLocally(supplier: OfflineSupplier): Long = supplierDao.insertSupplier(supplier)

    /**
     * The same "synced" literal is written to the product, price and supplier tables. The three
     * mark methods must keep matching it.
     */
    suspend fun markLocalProductSynced(localId: Int) {
        productDao.updateSyncStatus(localId, "synced")
    }

    suspend fun markLocalPriceSynced(localId: Int) {
        priceDao.updateSyncStatus(localId, "synced")
    }

    suspend fun markLocalSupplierSynced(localId: Int) {
        supplierDao.updateSyncStatus(localId, "synced")
    }
}
