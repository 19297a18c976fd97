/*
 * Logout only tells the given callback false, and a null callback is skipped.
 */
package com.landaria.loginregister

import android.content.Context

object MLogin {

    fun performOverrideLogout(context: Context, loginStateChangedCallback: ILoginStateChanged?) {
        loginStateChangedCallback?.onLoginStateChanged(false)
    }
}
