/*
 * Sales home: the two ways into the sales terminal. "General Sales" calls onGeneralSales (the
 * terminal for walk-in, registered, regional warehouse and distributor customers) and "Outlet
 * Sales" calls onOutletSales (the terminal for sales to branch outlets). The screen holds no
 * state of its own.
 */
package com.example.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Keeps no state and only forwards taps, so the caller decides where each terminal, and Back,
 * leads. Each card passes its callback straight through as the click handler, and the back arrow
 * calls onBack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SalesHomeScreen(
    onGeneralSales: () -> Unit,
    onOutletSales: () -> Unit,
    onBack: () -> Unit
) {
    // The Scaffold's inner padding is applied before the extra 16.dp, so the content starts below
    // the top app bar and is not drawn under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Sales") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The auto-mirrored arrow flips direction in right-to-left layouts.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text("Choose a sales terminal", style = MaterialTheme.typography.titleMedium)
            // The test tag is exposed to Compose UI tests, so renaming "general_sales_button" or
            // "outlet_sales_button" changes the name a test must look up.
            SalesEntryCard(
                title = "General Sales",
                description = "Invoice walk-in, registered, regional warehouse and distributor customers.",
                icon = Icons.Default.ShoppingCart,
                tag = "general_sales_button",
                onClick = onGeneralSales
            )
            SalesEntryCard(
                title = "Outlet Sales",
                description = "Sell stock to branch outlets, walk-in and registered customers.",
                icon = Icons.Default.Home,
                tag = "outlet_sales_button",
                onClick = onOutletSales
            )
        }
    }
}

/**
 * Draws one full-width card in which the whole card, not only the icon or title, takes the click.
 * The tag is placed on the card itself, so a test click on it triggers onClick.
 */
@Composable
private fun SalesEntryCard(
    title: String,
    description: String,
    icon: ImageVector,
    tag: String,
    onClick: () -> Unit
) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth().testTag(tag)) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(16.dp)) {
            // contentDescription is null because the title text beside the icon already names the
            // entry, so screen readers do not announce it twice.
            Icon(icon, contentDescription = null, modifier = Modifier.size(32.dp))
            Spacer(Modifier.width(16.dp))
            Column {
                Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(description, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
