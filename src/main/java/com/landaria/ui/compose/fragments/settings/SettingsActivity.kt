/*
 * Builds the settings screen in code from a SettingsViewModel, with one Switch per toggle and one
 * Button per menu item stacked vertically. Switch changes and clicks go to the view model. It also
 * gets this activity as the login callback, plus openLink and recreate so it can change the
 * screen.
 */
package com.landaria.ui.compose.fragments.settings

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import com.landaria.loginregister.ILoginStateChanged

class SettingsActivity : Activity(), ILoginStateChanged {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = SettingsViewModel()
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        for (item in viewModel.switchState) layout.addView(Switch(this).apply {
            text = item.title
            isChecked = item.isChecked
            setOnCheckedChangeListener { _, checked -> viewModel.onSwitchChanged(context, checked, item.id) }
        })
        for (item in viewModel.settingsMenuConfig) layout.addView(Button(this).apply {
            text = item.title
            setOnClickListener { viewModel.onSettingsMenuItemClicked(context, item, this@SettingsActivity, ::openLink, ::recreate) }
        })
        setContentView(layout)
    }

    /**
     * Swaps the whole screen for a WebView, so the switches and buttons stay gone until the
     * activity is rebuilt.
     */
    private fun openLink(link: String): Boolean {
        setContentView(WebView(this).apply { loadUrl(link) })
        return true
    }

    override fun onLoginStateChanged(isLoggedIn: Boolean) = recreate()
}
