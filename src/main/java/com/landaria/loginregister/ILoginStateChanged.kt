/*
 * Callback for code that must react to a change in login state.
 */
package com.landaria.loginregister

interface ILoginStateChanged {
    fun onLoginStateChanged(isLoggedIn: Boolean)
}
