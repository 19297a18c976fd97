/*
 * Plain state holders for the push flag and for one settings switch.
 */
package com.landaria.ui.compose.fragments.settings

data class SettingUiState(val pushesEnabled: Boolean = false)

data class ToggleItem(val id: String, val title: String, val isChecked: Boolean)
