/*
 * Parses the bundled config.json asset with Gson into one shared AppConfig that holds general
 * flags, settings menu items and push tags, read through AppConfig.instance().
 */
package com.landaria.config.entities

import com.google.gson.Gson
import com.landaria.global.App

class AppConfig(
    val general: ConfGeneral,
    val settingsMenu: List<ConfSettingsMenuItem>,
    val pushNotifications: ConfPushNotifications
) {

    companion object {
        /**
         * Parsed only on first access, and App.onCreate must have set App.get() by then or the !!
         * throws.
         */
        private val config by lazy {
            App.get()!!.assets.open("config.json").reader().use { Gson().fromJson(it, AppConfig::class.java) }
        }

        fun instance() = config
    }
}

class ConfGeneral(val poweredByMobiLoud: Boolean?)

class ConfPushNotifications(val tags: List<ConfPushTag>)

class ConfPushTag(val id: String, val label: String)

class ConfSettingsMenuItem(val type: SettingsMenuType, val title: String, val link: String)

enum class SettingsMenuType { INTERNAL, EXTERNAL, RESET_CONFIG, LOGOUT }
