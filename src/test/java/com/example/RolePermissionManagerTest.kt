/*
 * RolePermissionManager: which modules each role reaches.
 */
package com.example

import com.example.core.utils.ErpModule
import com.example.core.utils.RolePermissionManager.hasAccess
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Each role's module set is compared whole, so a module added to or removed from a role fails that
 * role's assertion.
 */
class RolePermissionManagerTest {
    /**
     * Builds a role's module set by asking hasAccess about every ErpModule value.
     */
    private fun modules(role: String) = ErpModule.values().filter { hasAccess(role, it) }.toSet()

    @Test
    fun eachRoleReachesItsOwnModules() {
        // Padding and letter case are expected not to matter: " Super_Admin " reaches every
        // module, and ADMIN reaches all but SETTINGS.
        assertEquals(ErpModule.values().toSet(), modules(" Super_Admin "))
        assertEquals(ErpModule.values().toSet() - ErpModule.SETTINGS, modules("ADMIN"))
        assertEquals(setOf(ErpModule.DASHBOARD, ErpModule.GENERATE_INVOICE, ErpModule.WAREHOUSE_SALES, ErpModule.RECEIPTS,
            ErpModule.CUSTOMERS, ErpModule.PROFILE, ErpModule.NOTIFICATIONS), modules("cashier"))
        assertEquals(setOf(ErpModule.DASHBOARD, ErpModule.PRODUCTS, ErpModule.STOCK, ErpModule.SUPPLIERS, ErpModule.STOREKEEPER,
            ErpModule.PROFILE, ErpModule.NOTIFICATIONS), modules("warehouse_staff"))
        assertEquals(setOf(ErpModule.DASHBOARD, ErpModule.GENERATE_INVOICE, ErpModule.WAREHOUSE_SALES, ErpModule.PRODUCTS,
            ErpModule.STOCK, ErpModule.SUPPLIERS, ErpModule.REPORTS, ErpModule.PURCHASES, ErpModule.PROFILE,
            ErpModule.NOTIFICATIONS), modules("manager"))
        // A role not named above reaches no module.
        assertEquals(emptySet<ErpModule>(), modules("guest"))
    }
}
