/*
 * Keeps the running Application in a static field, set in onCreate and read through App.get().
 */
package com.landaria.global

import android.app.Application

class App : Application() {

    companion object {
        private var app: App? = null

        fun get() = app
    }

    override fun onCreate() {
        super.onCreate()
        app = this
    }
}
