/*
 * Closes the drawer and suspends until the close animation finishes or is cancelled.
 */
package com.example.presentation

import androidx.compose.material3.DrawerState

// Close Drawer
suspend fun closeDrawerFirst(drawerState: DrawerState) {
    drawerState.close()
}
