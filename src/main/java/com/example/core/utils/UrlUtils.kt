package com.example.core.utils

fun normalizeHost(inputUrl: String): String {
    var url = inputUrl.trim()
    if (!url.startsWith("http://") && !url.startsWith("https://")) {
        url = "https://$url"
    }
    url = url.trimEnd('/')
    if (!url.endsWith("/api")) {
        url += "/api"
    }
    return url + "/"
}
