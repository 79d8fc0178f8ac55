/*
 * Decides whether a user role may open an ERP module by matching the normalized role name against
 * fixed per-role allow lists. Super admins get every module. Admins get everything except
 * SETTINGS. Manager, cashier and warehouse staff may open only the modules listed for them. Any
 * other role string is denied everything.
 */
package com.example.core.utils

object RolePermissionManager {
    fun hasAccess(role: String, module: ErpModule): Boolean {
        // Lowercasing and trimming mean that " Admin " and "ADMIN" both match "admin".
        val cleanRole = role.lowercase().trim()
        return when (cleanRole) {
            "super_admin" -> true
            "admin" -> {
                // Everything except Settings
                module != ErpModule.SETTINGS
            }
            "manager" -> {
                // Dashboard, Generate Invoice, Warehouse / Sales, Products, Stock, Suppliers, Reports, Purchases, Profile, and Notifications
                module in listOf(
                    ErpModule.DASHBOARD,
                    ErpModule.GENERATE_INVOICE,
                    ErpModule.WAREHOUSE_SALES,
                    ErpModule.PRODUCTS,
                    ErpModule.STOCK,
                    ErpModule.SUPPLIERS,
                    ErpModule.REPORTS,
                    ErpModule.PURCHASES,
                    ErpModule.PROFILE,
                    ErpModule.NOTIFICATIONS
                )
            }
            "cashier" -> {
                // Cashiers are the only listed role besides the admin levels that reach RECEIPTS
                // and CUSTOMERS.
                module in listOf(
                    ErpModule.DASHBOARD,
                    ErpModule.GENERATE_INVOICE,
                    ErpModule.WAREHOUSE_SALES,
                    ErpModule.RECEIPTS,
                    ErpModule.CUSTOMERS,
                    ErpModule.PROFILE,
                    ErpModule.NOTIFICATIONS
                )
            }
            "warehouse_staff" -> {
                // STOREKEEPER appears only in this list, apart from the admin levels.
                module in listOf(
                    ErpModule.DASHBOARD,
                    ErpModule.PRODUCTS,
                    ErpModule.STOCK,
                    ErpModule.SUPPLIERS,
                    ErpModule.STOREKEEPER,
                    ErpModule.PROFILE,
                    ErpModule.NOTIFICATIONS
                )
            }
            else -> false
        }
    }
}
