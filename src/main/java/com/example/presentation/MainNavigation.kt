/*
 * Sets up the app's Compose navigation graph. It picks the first screen from the stored session
 * and maps each string route to a screen. Every ViewModel is created once, outside the NavHost,
 * with one shared factory. So every destination that takes the same ViewModel gets the same
 * instance and sees the same state. The dashboard turns ErpModule choices into routes. Most other
 * screens leave through popBackStack, which returns to whatever pushed them.
 */
package com.example.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.core.utils.ErpModule

@Composable
fun MainNavigation() {
    // rememberNavController keeps the same controller and back stack across recompositions.
    val navController = rememberNavController()
    val context = LocalContext.current
    // A new factory is built on each recomposition, but viewModel() only uses it when no instance
    // exists yet for the owner. Later calls return the existing ViewModels.
    val factory = ViewModelFactory(context)

    // Shared ViewModels
    val authViewModel: AuthViewModel = viewModel(factory = factory)
    // These ViewModels are obtained outside any composable destination, so they belong to the
    // owner that hosts MainNavigation rather than to a single route. For example, the products,
    // stock, suppliers and sales screens all share productViewModel.
    val hostSetupViewModel: HostSetupViewModel = viewModel(factory = factory)
    val dashboardViewModel: DashboardViewModel = viewModel(factory = factory)
    val productViewModel: ProductViewModel = viewModel(factory = factory)
    val salesViewModel: SalesViewModel = viewModel(factory = factory)
    val workflowViewModel: WorkflowViewModel = viewModel(factory = factory)

    // collectAsState recomposes this function whenever the session changes. startDestination is
    // chosen again only when the stored session is first read: a new start destination resets the
    // whole graph, so after that host setup, login and logout navigate by themselves (logout would
    // otherwise land on login instead of host_setup).
    val session by authViewModel.userSession.collectAsState()

    // Without a configured host the user must set one up first.
    val startDestination = remember(session == null) {
        when {
            // The order of the checks matters. A null session or an empty baseUrl picks host_setup
            // even if the session is logged in.
            session?.baseUrl.isNullOrEmpty() -> "host_setup"
            session?.isLoggedIn == true -> "dashboard"
            else -> "login"
        }
    }

    NavHost(navController = navController, startDestination = startDestination) {
        composable("host_setup") {
            HostSetupScreen(
                viewModel = hostSetupViewModel,
                onContinue = {
                    navController.navigate("login") {
                        // Removing host_setup from the stack means pressing back on login leaves
                        // the graph instead of reopening host setup.
                        popUpTo("host_setup") { inclusive = true }
                    }
                }
            )
        }
        composable("login") {
            LoginScreen(
                viewModel = authViewModel, 
                onLoginSuccess = { 
                    dashboardViewModel.loadDashboard()
                    navController.navigate("dashboard") {
                        // Popping login inclusively means back from the dashboard cannot return to
                        // the login form.
                        popUpTo("login") { inclusive = true }
                    }
                }, 
                onEditHost = {
                    navController.navigate("host_setup") {
                        // Editing the host swaps login for host_setup rather than stacking one on
                        // the other.
                        popUpTo("login") { inclusive = true }
                    }
                }
            )
        }
        composable("dashboard") {
            DashboardScreen(
                viewModel = dashboardViewModel, 
                authViewModel = authViewModel,
                workflowViewModel = workflowViewModel,
                onLogout = {
                    navController.navigate("host_setup") {
                        // Logout goes to host_setup, not login, and removes the dashboard from the
                        // stack.
                        popUpTo("dashboard") { inclusive = true }
                    }
                },
                onNavigate = { module ->
                    val route = when (module) {
                        // GENERATE_INVOICE and WAREHOUSE_SALES open the same terminal screen with
                        // different isOutletOnly values. Any module not listed falls to
                        // "dashboard", and the check below turns that case into no navigation.
                        ErpModule.GENERATE_INVOICE -> "general_sales"
                        ErpModule.WAREHOUSE_SALES -> "outlet_sales"
                        ErpModule.PRODUCTS -> "products"
                        ErpModule.PURCHASES -> "purchases"
                        ErpModule.REPORTS -> "reports"
                        ErpModule.CUSTOMERS -> "customers"
                        ErpModule.STOCK -> "stock"
                        ErpModule.RECEIPTS -> "receipts"
                        ErpModule.DEBTS -> "debts"
                        ErpModule.SUPPLIERS -> "suppliers"
                        ErpModule.ACCESS_CODES -> "access_codes"
                        ErpModule.SETTINGS -> "settings"
                        ErpModule.PROFILE -> "profile"
                        ErpModule.STOREKEEPER -> "storekeeper"
                        else -> "dashboard"
                    }
                    if (route != "dashboard") navController.navigate(route)
                },
                onOpenSales = { navController.navigate("sales_home") }
            )
        }
        // Module screens are pushed on top of the dashboard, so each onBack popBackStack returns
        // to it.
        composable("purchases") {
            PurchasesScreen(viewModel = workflowViewModel, onBack = { navController.popBackStack() })
        }
        composable("products") {
            ProductsScreen(
                viewModel = productViewModel, 
                onAddProduct = { navController.navigate("add_product") },
                onBack = { navController.popBackStack() }
            )
        }
        composable("stock") {
            StockScreen(viewModel = productViewModel, onBack = { navController.popBackStack() })
        }
        // add_product and add_supplier are pushed from their list screens and share
        // productViewModel with them, so changes made there are visible when popping back.
        composable("add_product") {
            AddProductScreen(viewModel = productViewModel, onBack = { navController.popBackStack() })
        }
        composable("suppliers") {
            SuppliersScreen(
                viewModel = productViewModel, 
                onAddSupplier = { navController.navigate("add_supplier") },
                onBack = { navController.popBackStack() }
            )
        }
        composable("add_supplier") {
            AddSupplierScreen(viewModel = productViewModel, onBack = { navController.popBackStack() })
        }
        composable("storekeeper") {
            StoreKeeperScreen(viewModel = workflowViewModel, onBack = { navController.popBackStack() })
        }
        composable("access_codes") {
            AccessCodesScreen(viewModel = workflowViewModel, onBack = { navController.popBackStack() })
        }
        composable("debts") {
            DebtsScreen(viewModel = workflowViewModel, onBack = { navController.popBackStack() })
        }
        composable("receipts") {
            ReceiptsScreen(viewModel = workflowViewModel, onBack = { navController.popBackStack() })
        }
        composable("settings") {
            // When there is no session, an empty string is passed as the role.
            SettingsScreen(
                viewModel = workflowViewModel,
                role = session?.role ?: "",
                onBack = { navController.popBackStack() }
            )
        }
        composable("profile") {
            ProfileScreen(
                viewModel = authViewModel,
                onBack = { navController.popBackStack() }
            )
        }
        // Both sales_home buttons lead to the same two routes the dashboard reaches through
        // GENERATE_INVOICE and WAREHOUSE_SALES.
        composable("sales_home") {
            SalesHomeScreen(
                onGeneralSales = { navController.navigate("general_sales") },
                onOutletSales = { navController.navigate("outlet_sales") },
                onBack = { navController.popBackStack() }
            )
        }
        // general_sales and outlet_sales render the same SalesTerminalScreen with the same
        // productViewModel and salesViewModel instances. Only the isOutletOnly flag differs
        // between them.
        composable("general_sales") {
            SalesTerminalScreen(
                productViewModel = productViewModel, 
                salesViewModel = salesViewModel, 
                isOutletOnly = false,
                onBack = { navController.popBackStack() }
            )
        }
        composable("outlet_sales") {
            SalesTerminalScreen(
                productViewModel = productViewModel, 
                salesViewModel = salesViewModel, 
                isOutletOnly = true,
                onBack = { navController.popBackStack() }
            )
        }
        composable("reports") {
            ReportsScreen(viewModel = workflowViewModel, onBack = { navController.popBackStack() })
        }
        composable("customers") {
            // Customers are served by salesViewModel, so the customer list and the sales terminals
            // share one instance.
            CustomersScreen(viewModel = salesViewModel, onBack = { navController.popBackStack() })
        }
    }
}
