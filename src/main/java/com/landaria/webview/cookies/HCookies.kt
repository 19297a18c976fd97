/*
 * Removes every WebView cookie asynchronously, with no completion callback.
 */
package com.landaria.webview.cookies

import android.webkit.CookieManager

object HCookies {

    fun clearAll() = CookieManager.getInstance().removeAllCookies(null)
}
