/*
 * The app's root composable, set as MainActivity's content: the selected colour theme around the
 * navigation graph.
 */
package com.example

import androidx.compose.runtime.Composable
import com.example.presentation.MainNavigation
import com.example.ui.theme.MyApplicationTheme

@Composable
fun App() {
    MyApplicationTheme {
        MainNavigation()
    }
}
