/*
 * Stores booleans in one private SharedPreferences file that every caller shares.
 */
package com.landaria.ws.utils

import android.content.Context

object UPersistent {

    private fun prefs(context: Context) = context.getSharedPreferences("landaria", Context.MODE_PRIVATE)

    fun contains(context: Context, key: String) = prefs(context).contains(key)

    fun getBoolean(context: Context, key: String, default: Boolean = false) = prefs(context).getBoolean(key, default)

    /**
     * apply() writes to disk in the background, but a read right after still sees the new value in
     * memory.
     */
    fun setBoolean(context: Context, value: Boolean, key: String) = prefs(context).edit().putBoolean(key, value).apply()
}
