/*
 * Backs a settings screen. On creation it reads the stored push flag and each tag's toggle state,
 * then publishes them through a state flow and a Compose list. It also sends the tag states to
 * HPush. Switch changes rewrite that list, then either turn push on or off or save the tag and
 * resend every tag. Menu clicks are routed by item type to a link callback, an external view
 * intent, a config reset or a logout. The list always holds the push toggle first and then the
 * tags in config order, and the tag-sending helper relies on that order.
 */
package com.landaria.ui.compose.fragments.settings

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import com.landaria.R
import com.landaria.config.entities.AppConfig
import com.landaria.config.entities.ConfSettingsMenuItem
import com.landaria.config.entities.SettingsMenuType
import com.landaria.global.App
import com.landaria.helpers.HPush
import com.landaria.loginregister.HUser
import com.landaria.loginregister.ILoginStateChanged
import com.landaria.loginregister.MLogin
import com.landaria.webview.cookies.HCookies
import com.landaria.ws.utils.UPersistent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SettingsViewModel : ViewModel() {

    companion object {
        const val appVersion = "1.1"
        /**
         * Evaluated once when the companion object is first loaded; a null config value counts as
         * false.
         */
        val shouldShowPoweredByMobiloud = AppConfig.instance().general.poweredByMobiLoud ?: false

        private const val SHARED_PREF_RECEIVE_PUSH_BOOL = "receive_push_bool"
        private const val SHARED_PREF_TAG_PREFIX = "tag_"
        private const val DEFAULT_RECEIVE_PUSH = true

        /**
         * Reading has a side effect: with no stored value, the default true is written through
         * setPushesEnabled, which also calls HPush.init.
         */
        private fun isPushesEnabled(context: Context): Boolean {
            if (!UPersistent.contains(context, SHARED_PREF_RECEIVE_PUSH_BOOL)) {
                setPushesEnabled(context, DEFAULT_RECEIVE_PUSH)
                return DEFAULT_RECEIVE_PUSH
            }
            return UPersistent.getBoolean(context, SHARED_PREF_RECEIVE_PUSH_BOOL)
        }

        private fun setPushesEnabled(context: Context, receivePush: Boolean) {
            // The flag is saved before push is started or cleared, so the stored value matches
            // whichever HPush call follows.
            UPersistent.setBoolean(context, receivePush, SHARED_PREF_RECEIVE_PUSH_BOOL)
            if (receivePush) HPush.init(context) else HPush.clear(
                context,
                true
            )//todo enum for the 2nd param
        }

        private fun sendTags(tagsState: List<Pair<String, Boolean>>) {
            HPush.sendTags(tagsState)
        }

        /**
         * Steps run in order: MLogin logout with the optional callback, then the user data purge,
         * then all cookies are cleared.
         */
        private fun onLogout(context: Context, loginStateChangedCallback: ILoginStateChanged? = null) {
            MLogin.performOverrideLogout(context, loginStateChangedCallback)
            HUser.instance().purge(context)
            HCookies.clearAll()
        }

        private fun saveToggleState(context: Context, id: String, isChecked: Boolean) {
            UPersistent.setBoolean(context, isChecked, SHARED_PREF_TAG_PREFIX + id)
        }

        /**
         * A tag with no stored value reads as true, so every tag starts enabled until the user
         * turns it off.
         */
        private fun getToggleState(context: Context, id: String) =
            UPersistent.getBoolean(context, SHARED_PREF_TAG_PREFIX + id, true)
    }

    private val _uiState: MutableStateFlow<SettingUiState> = MutableStateFlow(SettingUiState())
    val uiState: StateFlow<SettingUiState> = _uiState.asStateFlow()

    /**
     * Read when the view model is created.
     */
    val settingsMenuConfig = AppConfig.instance().settingsMenu

    /**
     * Compose state that the screen observes; only this class can replace it.
     */
    var switchState by mutableStateOf<List<ToggleItem>>(emptyList())
        private set


    init {
        // Throws if App.get() returns null; the application context is used rather than any
        // screen's context.
        val context = App.get()!!.applicationContext
        initSettings(context)
    }

    private fun initSettings(context: Context) {
        val pushesEnabled = isPushesEnabled(context)
        _uiState.value = SettingUiState(pushesEnabled)

        val receivePushSwitch = ToggleItem(
            id = SHARED_PREF_RECEIVE_PUSH_BOOL,
            title = context.getString(R.string.receive_push_notifications),
            isChecked = pushesEnabled
        )

        val initialToggleItemsForTagsAccordingToPersistency =
            getInitialStatesOfToggleItemsForTags(context)

        // the tag list has no leading push toggle, so every item is a tag
        sendTags(initialToggleItemsForTagsAccordingToPersistency.map { it.id to it.isChecked })

        // The spread flattens the tags after the push toggle, so two configured tags give a
        // three-item list.
        switchState = listOf(
            receivePushSwitch,
            *initialToggleItemsForTagsAccordingToPersistency.toTypedArray()
        )
    }

    private fun getInitialStatesOfToggleItemsForTags(context: Context) =
        AppConfig.instance().pushNotifications.tags.map { tag ->
            ToggleItem(tag.id, tag.label, getToggleState(context, tag.id))
        }

    /**
     * Null callbacks make INTERNAL and RESET_CONFIG items do nothing; the Boolean from openLink is
     * ignored.
     */
    fun onSettingsMenuItemClicked(
        context: Context,
        item: ConfSettingsMenuItem,
        loginStateChangedCallback: ILoginStateChanged?,
        openLink: ((String) -> Boolean)?,
        resetMulticonfig: (() -> Unit)?
    ) {
        when (item.type) {
            SettingsMenuType.INTERNAL -> openLink?.invoke(item.link)

            SettingsMenuType.EXTERNAL -> {
                val intent = Intent(Intent.ACTION_VIEW, item.link.toUri())
                context.startActivity(intent)
            }

            // A logged-in user is logged out without the callback before the reset runs, and only
            // when a reset callback is given.
            SettingsMenuType.RESET_CONFIG -> resetMulticonfig?.let {
                if (HUser.instance().isLoggedIn())
                    onLogout(context)

                it()
            }

            SettingsMenuType.LOGOUT -> onLogout(context, loginStateChangedCallback)
            else -> Unit
        }
    }

    // skips the first item, which is the push toggle
    private fun togglesStateToPair(switches: List<ToggleItem>): List<Pair<String, Boolean>> =
        switches.slice(1..<switchState.size).map { it.id to it.isChecked }

    /**
     * Example: turning off tag "news" marks that item false, stores false under "tag_news" and
     * resends all tag pairs.
     */
    fun onSwitchChanged(context: Context, checked: Boolean, id: String) {
        // Items are matched by id. An unknown id leaves the list unchanged but still goes through
        // the save or push branch below.
        switchState = switchState.map { switchItem ->
            if (switchItem.id == id) switchItem.copy(isChecked = checked) else switchItem
        }

        if (id == SHARED_PREF_RECEIVE_PUSH_BOOL) {
            // copy with one positional argument replaces only the state's first constructor field,
            // the push flag.
            _uiState.value = _uiState.value.copy(checked)
            setPushesEnabled(context, checked)
        } else {
            saveToggleState(context, id, checked)
            sendTags(togglesStateToPair(switchState))
        }
    }
}
