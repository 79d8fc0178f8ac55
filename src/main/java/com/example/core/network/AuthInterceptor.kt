/*
 * Runs on every request to redirect it to the server URL stored in the session and, except for
 * login, to attach the session's bearer token. It reads the session once per request by blocking
 * on the first value of SessionManager's flow. A failed read yields a null session, which leaves
 * the URL and auth unchanged and adds only the Content-Type header.
 */
package com.example.core.network

import com.example.core.datastore.SessionManager
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(private val sessionManager: SessionManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        val session = runBlocking {
            try {
                sessionManager.userSessionFlow.first()
            } catch (e: Exception) {
                null
            }
        }

        // Dynamically inject the target server URL from SessionManager
        if (session != null && session.baseUrl.isNotEmpty()) {
            // An unparsable baseUrl keeps the original URL. Otherwise the path becomes the session
            // URL's non-empty segments followed by the request's segments minus a leading api; for
            // example, base segments [shop, ""] and request [api, sync, init.php] give
            // /shop/sync/init.php.
            val targetBaseUrl = session.baseUrl.toHttpUrlOrNull()
            if (targetBaseUrl != null) {
                val newUrlBuilder = targetBaseUrl.newBuilder()
                
                // Keep the base path segments from the user's target URL
                newUrlBuilder.encodedPath("/") // reset path
                targetBaseUrl.pathSegments.forEach { segment ->
                    if (segment.isNotEmpty()) {
                        newUrlBuilder.addPathSegment(segment)
                    }
                }

                // Append path segments from the original endpoint path (e.g. login.php or sync/init.php)
                // Remove "api" from the path segments if present since we've already included the custom target URL
                val originalSegments = originalRequest.url.pathSegments
                val startIndex = if (originalSegments.firstOrNull() == "api") 1 else 0
                
                for (i in startIndex until originalSegments.size) {
                    newUrlBuilder.addPathSegment(originalSegments[i])
                }

                // Keep the query params
                newUrlBuilder.encodedQuery(originalRequest.url.encodedQuery)

                requestBuilder.url(newUrlBuilder.build())
            }
        }

        // Add Authorization header containing the token if logged in and not calling login
        val isLogin = originalRequest.url.encodedPath.endsWith("login.php")
        if (!isLogin && session != null && session.apiToken.isNotEmpty()) {
            requestBuilder.addHeader("Authorization", "Bearer ${session.apiToken}")
        }
        
        // Add common content-type header
        requestBuilder.addHeader("Content-Type", "application/json")

        return chain.proceed(requestBuilder.build())
    }
}
