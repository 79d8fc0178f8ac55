/*
 * Starts the app's Compose UI and ties connectivity changes to uploads. On creation it initialises
 * the theme, takes the shared SyncManager from the application's container, registers a network
 * callback, and then sets the App content. Whenever the system reports a network with internet
 * capability, or updated capabilities that include internet, the callback launches an automatic
 * upload sync in the activity's lifecycle scope. The callback is unregistered when the activity is
 * destroyed.
 */
package com.example

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.example.core.utils.SyncManager
import com.example.ui.theme.ThemeConfig
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    // Set once registration succeeded, so that onDestroy unregisters exactly what was registered.
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        
        ThemeConfig.init(applicationContext)

        // The cast requires the application class to be StockErpApplication, otherwise it throws
        // ClassCastException. Its container is already set, because Application.onCreate runs
        // before any activity is created.
        val container = (application as StockErpApplication).container
        val syncManager = container.syncManager
        registerNetworkCallback(syncManager)
        
        setContent {
            App()
        }
    }
    
    private fun registerNetworkCallback(syncManager: SyncManager) {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            // Only networks that offer internet capability are reported to the callback below.
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Trigger an automatic upload sync once a network becomes available
                    lifecycleScope.launch {
                        syncManager.performUploadSync(isSilent = true)
                    }
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    val hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    if (hasInternet) {
                        // Coroutines launched in lifecycleScope are cancelled when the activity is
                        // destroyed, so an upload that is still running stops with it.
                        lifecycleScope.launch {
                            syncManager.performUploadSync(isSilent = true)
                        }
                    }
                }
            }
            connectivityManager.registerNetworkCallback(request, callback)
            networkCallback = callback
        } catch (e: Exception) {
            // If registration throws, the error is printed and the activity carries on without
            // connectivity-triggered uploads.
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        super.onDestroy()
    }
}
