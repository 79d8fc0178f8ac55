/*
 * Lists the application's modules, each with a readable label in displayName. The constant names
 * and their declaration order stay available through name and ordinal.
 */
package com.example.core.utils

enum class ErpModule(val displayName: String) {
    LOGIN("Login"),
    DASHBOARD("Dashboard"),
    PRODUCTS("Products"),
    STOCK("Stock"),
    SUPPLIERS("Suppliers"),
    GENERATE_INVOICE("Generate Invoice"),
    WAREHOUSE_SALES("Warehouse Sales"),
    STOREKEEPER("Store Keeper"),
    ACCESS_CODES("Access Codes"),
    DEBTS("Debt Profiles"),
    PURCHASES("Purchases"),
    RECEIPTS("Receipts"),
    CUSTOMERS("Customers"),
    NOTIFICATIONS("Notifications"),
    REPORTS("Reports"),
    PROFILE("User Profile"),
    SETTINGS("System Settings")
}
