/*
 * Gives the app's workflow screens one suspend call per backend operation: dashboard, supply,
 * access codes, debts, purchases, invoices, receipts, notifications, settings and reports. Each
 * method passes a lambda that calls the injected ApiService to safeApiCall from BaseRepository and
 * returns whatever that produces, so every caller gets the same wrapped result shape. The class
 * keeps no state besides the ApiService, so its methods need no set calling order.
 */
package com.example.data.repository

import com.example.core.common.BaseRepository
import com.example.core.network.ApiService
import com.example.core.network.CreateAccessCodeRequest
import com.example.core.network.CreatePurchaseRequest
import com.example.core.network.NewCreatePurchaseRequest
import com.example.core.network.PayDebtRequest
import com.example.core.network.RecordSupplyRequest
import com.example.core.network.SettingsDto

class WorkflowRepository(private val apiService: ApiService) : BaseRepository() {
    suspend fun getDashboard() = safeApiCall { apiService.getDashboardData() }
    
    suspend fun lookupInvoice(invoiceNo: String) = safeApiCall { apiService.lookupInvoice(invoiceNo) }
    
    suspend fun recordSupply(request: RecordSupplyRequest) = safeApiCall { apiService.recordSupply(request) }
    
    suspend fun getAccessCodes() = safeApiCall { apiService.getAccessCodes() }
    
    suspend fun generateAccessCode(request: CreateAccessCodeRequest) = safeApiCall { apiService.createAccessCode(request) }
    
    suspend fun getDebts() = safeApiCall { apiService.getDebts() }
    
    /**
     * Builds PayDebtRequest by position from debtId, amt and method, so this order must match that
     * request's constructor; amt is passed on unchecked.
     */
    suspend fun payDebt(debtId: Int, amt: Double, method: String) = safeApiCall {
        apiService.payDebt(PayDebtRequest(debtId, amt, method))
    }
    
    suspend fun getPurchases() = safeApiCall { apiService.getPurchases() }
    
    /**
     * Works alongside createNewPurchase, which takes a NewCreatePurchaseRequest and goes to a
     * separate ApiService endpoint; changing one does not change the other.
     */
    suspend fun createPurchase(request: CreatePurchaseRequest) = safeApiCall { apiService.createPurchase(request) }

    suspend fun getPurchasesHistory() = safeApiCall { apiService.getPurchasesHistory() }

    suspend fun getPurchasesInit() = safeApiCall { apiService.getPurchasesInit() }

    suspend fun createNewPurchase(request: NewCreatePurchaseRequest) = safeApiCall {
        apiService.createNewPurchase(request)
    }

    /**
     * Every filter defaults to null and is passed straight through, with no checks on date format
     * or that from comes before to; search comes first here but last in getReportSales.
     */
    suspend fun getUnifiedPurchases(search: String? = null, from: String? = null, to: String? = null) = safeApiCall {
        apiService.getUnifiedPurchases(search, from, to)
    }

    suspend fun getPaymentLogs() = safeApiCall { apiService.getPaymentLogs() }
    
    suspend fun getInvoice(invoiceNo: String) = safeApiCall { apiService.getInvoice(invoiceNo) }
    
    suspend fun getReceipt(invoiceNo: String) = safeApiCall { apiService.getReceipt(invoiceNo) }
    
    suspend fun getNotifications() = safeApiCall { apiService.getNotifications() }
    
    suspend fun getSettings() = safeApiCall { apiService.getSettings() }
    
    suspend fun updateSettings(dto: SettingsDto) = safeApiCall { apiService.updateSettings(dto) }

    /**
     * Both dates default to null, so a call with no arguments sends no date range and the server
     * picks the span.
     */
    suspend fun getReportSummary(fromDate: String? = null, toDate: String? = null) = safeApiCall {
        apiService.getReportSummary(fromDate, toDate)
    }

    suspend fun getReportStock() = safeApiCall {
        apiService.getReportStock()
    }

    /**
     * Parameters go in the order from, to, search, which differs from getUnifiedPurchases, so use
     * named arguments when calling either.
     */
    suspend fun getReportSales(from: String? = null, to: String? = null, search: String? = null) = safeApiCall {
        apiService.getReportSales(from, to, search)
    }

    suspend fun getReportProducts(search: String? = null) = safeApiCall {
        apiService.getReportProducts(search)
    }

    suspend fun getReportPayments(from: String? = null, to: String? = null) = safeApiCall {
        apiService.getReportPayments(from, to)
    }

    suspend fun getReportPurchases(from: String? = null, to: String? = null) = safeApiCall {
        apiService.getReportPurchases(from, to)
    }
}
