/*
 * Reads and clears the logged-in flag kept in UPersistent under one key, and a read gives false
 * while it is unset.
 */
package com.landaria.loginregister

import android.content.Context
import com.landaria.global.App
import com.landaria.ws.utils.UPersistent

object HUser {
    const val SHARED_PREF_LOGGED_IN_BOOL = "logged_in_bool"

    fun instance() = this

    fun isLoggedIn() = UPersistent.getBoolean(App.get()!!, SHARED_PREF_LOGGED_IN_BOOL)

    fun purge(context: Context) = UPersistent.setBoolean(context, false, SHARED_PREF_LOGGED_IN_BOOL)
}
