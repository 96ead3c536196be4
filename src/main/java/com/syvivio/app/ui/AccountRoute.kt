/*
 * Shows the account page inside the profile tab, passing the session token and logout callback
 * through and turning the back action into a pop of the navigation back stack.
 */
package com.syvivio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
internal fun AnimatedContentScope.AccountRoute(entry: NavBackStackEntry, onTopLevel: (String) -> Unit, token: String, nav: NavHostController, onLogout: () -> Unit) {
    // The account page belongs to the profile tab
    onTopLevel("profile")
    // Back pops the stack, so it returns to whichever screen pushed "account", such as the profile
    // screen.
    AccountScreen(token, { nav.popBackStack() }, onLogout)
}
