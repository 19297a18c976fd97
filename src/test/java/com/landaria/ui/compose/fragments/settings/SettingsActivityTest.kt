/*
 * Robolectric tests that drive SettingsActivity through its views. They check switch state, the
 * stored push flag, PushService subscription and tags, WebView loading, outgoing intents and what
 * reset and logout do to login and cookies. Titles come from config.json and the view model's
 * toggles.
 */
package com.landaria.ui.compose.fragments.settings

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import com.landaria.loginregister.HUser
import com.landaria.ws.utils.UPersistent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import push.PushService

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private lateinit var activity: SettingsActivity
    private val cookies = CookieManager.getInstance()

    /**
     * PushService is one object for the whole process, so JUnit's fresh instance per test resets
     * it here and no state carries over.
     */
    init {
        PushService.subscribed = false
        PushService.tags.clear()
    }

    private fun open() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    private fun content() = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)

    /**
     * Casts every child to TextView, which holds because Switch and Button both extend it.
     */
    private fun items() = (content() as ViewGroup).run { (0..<childCount).map { getChildAt(it) as TextView } }

    private fun tap(title: String) {
        items().first { it.text == title }.performClick()
        // Runs work that the click posted to the main looper before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sets the login flag and a cookie, taps the item and reports whether the activity was
     * destroyed, as recreate does to it.
     */
    private fun tapRebuilds(title: String, loggedIn: Boolean): Boolean {
        open()
        UPersistent.setBoolean(activity, loggedIn, HUser.SHARED_PREF_LOGGED_IN_BOOL)
        cookies.setCookie("https://example.com", "session=1")
        tap(title)
        return activity.isDestroyed
    }

    private fun pushStored() = UPersistent.getBoolean(activity, "receive_push_bool")

    @Test
    fun opening() {
        open()
        assertEquals(
            listOf("Receive push notifications" to true, "News" to true, "Offers" to true),
            items().filterIsInstance<CompoundButton>().map { it.text.toString() to it.isChecked }
        )
        // Opening the screen alone should enable and store pushes and subscribe the device.
        assertTrue(pushStored() && PushService.subscribed)
        assertEquals(mapOf("news" to true, "offers" to true), PushService.tags)
    }

    @Test
    fun pushSwitch() {
        open()
        tap("Receive push notifications")
        assertFalse(pushStored() || PushService.subscribed)
        tap("Receive push notifications")
        assertTrue(PushService.subscribed)
    }

    @Test
    fun tagSwitch() {
        open()
        tap("News")
        assertEquals(mapOf("news" to false, "offers" to true), PushService.tags)
        // Reopening checks that the News switch, at index 1 after the push switch, reads back its
        // stored unchecked state.
        open()
        assertFalse((items()[1] as CompoundButton).isChecked)
    }

    @Test
    fun internalItem() {
        open()
        tap("About")
        // About should load its link in place, with the WebView as the screen's only view.
        assertEquals("https://example.com/about", shadowOf(content() as WebView).lastLoadedUrl)
    }

    @Test
    fun externalItem() {
        open()
        tap("Website")
        // Website should leave the app through an ACTION_VIEW intent instead of loading in place.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/", started.action to started.dataString)
    }

    @Test
    fun resetConfig() {
        // Reset while logged out still rebuilds but keeps cookies, and while logged in it also
        // logs out and clears cookies.
        assertTrue(tapRebuilds("Reset", false) && cookies.hasCookies())
        assertTrue(tapRebuilds("Reset", true))
        assertFalse(HUser.instance().isLoggedIn() || cookies.hasCookies())
    }

    @Test
    fun logout() {
        assertTrue(tapRebuilds("Log out", true))
        assertFalse(HUser.instance().isLoggedIn() || cookies.hasCookies())
    }
}
