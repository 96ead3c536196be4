/*
 * Compose tests on Robolectric cover the profile tab, the account screen, the downloads list, the
 * in-app updater and the profile picker against StubServer, on a narrow 320 dp screen. Each test
 * signs in or connects through the stub, sets one screen, and polls with waitFor and waitGone,
 * which wrap ComposeTestRule.waitUntil. Results are checked both on screen and through direct
 * ApiClient calls to the stub. Robolectric shadows stand in for DownloadManager states, install
 * permission and started activities.
 */
package com.syvivio.app

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.format.Formatter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.AppUpdater
import com.syvivio.app.core.DownloadStore
import com.syvivio.app.core.PlayerActivity
import com.syvivio.app.ui.AccountScreen
import com.syvivio.app.ui.ApiProfileScreen
import com.syvivio.app.ui.DownloadsScreen
import com.syvivio.app.ui.screens.WhoIsWatchingScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h891dp")
class ProfileAccountTest {
    @get:Rule val stub = StubServer()
    @get:Rule val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * waitUntil throws ComposeTimeoutException after timeoutMs; the text match is exact unless
     * substring is set.
     */
    private fun waitFor(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
        rule.waitUntil(timeoutMs) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The match is exact here, so a node whose text merely contains the argument does not keep the
     * wait going.
     */
    private fun waitGone(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /**
     * The five callbacks are no-ops, so the tab's navigation is not exercised.
     */
    private fun profileTab(token: String) =
        rule.setContent { ApiProfileScreen(token, {}, {}, {}, {}, {}) }

    @Test fun profileTabShowsTheAccount() {
        profileTab(stub.signIn(app))
        waitFor("Demo User")
        rule.onNodeWithText(StubServer.EMAIL).assertExists()
        rule.onNodeWithText("PREMIUM").assertExists()
        rule.onNodeWithText("@demo \u2022 active").assertExists()
    }

    @Test fun profileTabShowsTheServersErrorWithRetry() {
        stub.connect(app)
        // The stub is connected but not signed in, so the token is rejected, and only the error
        // with Retry may show, never the profile.
        profileTab("revoked-token")
        waitFor("Retry")
        rule.onNodeWithText("Demo User").assertDoesNotExist()
    }

    @Test fun accountShowsDetailsAndRemovesADevice() {
        val token = stub.signIn(app)
        rule.setContent { AccountScreen(token, {}, {}) }
        waitFor("Status")
        rule.onNodeWithText("Status").performClick()
        waitFor("Your account is active.")
        rule.onNodeWithText("OK").performClick()
        // The dialog must close after OK before the next dialog is opened.
        waitGone("Your account is active.")

        rule.onNodeWithText("Device Management").performClick()
        // Robolectric's dialog window now and then misses the update its load brings; opened again, it shows it.
        try { waitFor("Living Room TV", timeoutMs = 5_000) } catch (_: ComposeTimeoutException) {
            rule.onNodeWithText("Close").performClick()
            rule.onNodeWithText("Device Management").performClick()
            waitFor("Living Room TV")
        }
        rule.onNodeWithText("this device", substring = true).assertExists()
        // This device has no Remove button; the website's comes after the devices'.
        rule.onAllNodesWithText("Remove")[0].performClick()
        waitGone("Living Room TV")
        // The server itself must no longer list the removed device.
        assertTrue(ApiClient.devices(token).devices.none { it.name == "Living Room TV" })
    }

    @Test fun deleteAccountNeedsTheRightPasswordThenSignsOut() {
        val token = stub.signIn(app)
        var signedOut = false
        rule.setContent { AccountScreen(token, {}, { signedOut = true }) }
        waitFor("Delete account")
        rule.onNodeWithText("Delete account").performClick()
        // The wrong password must leave the user signed in, with the server's error shown.
        rule.onNode(hasSetTextAction()).performTextInput("wrong-pass")
        rule.onNodeWithText("Delete").performClick()
        waitFor("The password is not correct.")
        assertFalse(signedOut)

        // Replacement overwrites "wrong-pass" instead of appending to it.
        rule.onNode(hasSetTextAction()).performTextReplacement(StubServer.PASSWORD)
        rule.onNodeWithText("Delete").performClick()
        rule.waitUntil(10_000) { signedOut }
        // After deletion, the old token no longer reads the profile.
        assertTrue(runCatching { ApiClient.profile(token) }.isFailure)
    }

    @Test fun resetPasswordShowsTheServersMessage() {
        val token = stub.signIn(app)
        rule.setContent { AccountScreen(token, {}, {}) }
        waitFor("Reset password")
        rule.onNodeWithText("Reset password").performClick()
        // The message must name the signed-in email, as the server words it.
        waitFor("If an account exists for ${StubServer.EMAIL}, a reset link has been sent.")
    }

    @Test fun linkingATvNeedsTheSixDigitCodeItShows() {
        profileTab(stub.signIn(app))
        waitFor("Link a TV")
        rule.onNodeWithText("Link a TV").performClick()
        // Five digits are entered to get the six-digit prompt.
        rule.onNode(hasSetTextAction()).performTextInput("12345")
        rule.onNodeWithText("Link TV").performClick()
        waitFor("Enter the 6-digit code shown on your TV.")

        // The test acts as the TV: it asks the stub for a real code, enters it, and then polls as
        // the TV would.
        val code = ApiClient.tvCode(mapOf("device_type" to "tv", "device_name" to "Bedroom TV"))
        rule.onNode(hasSetTextAction()).performTextReplacement(code.code)
        rule.onNodeWithText("Link TV").performClick()
        waitFor("Bedroom TV is now signed in. Enjoy!")
        // The poll's first value must be "approved" once the phone has linked it.
        assertEquals("approved", ApiClient.tvPoll(code).first)
    }

    @Test fun downloadsListFilterPlayAndDeleteAnEntry() {
        val token = stub.signIn(app)
        val movie = ApiClient.catalog("movie", token).first()
        // The entry is enqueued directly; the returned id keys both the store entry and the
        // DownloadManager shadow request.
        val id = DownloadStore.enqueue(app, movie, ApiClient.playback(movie, token))
        val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = shadowOf(shadowOf(manager).getRequest(id))
        request.status = DownloadManager.STATUS_RUNNING
        request.totalSize = 4_000_000
        // Half of 4 000 000 bytes is downloaded, and the storage line shows the formatted bytes so
        // far.
        request.bytesSoFar = 2_000_000

        rule.setContent { DownloadsScreen() }
        waitFor(movie.title)
        rule.onNodeWithText("Downloading (1)").assertExists()
        rule.onNodeWithText("${Formatter.formatShortFileSize(app, 2_000_000)} used on this device").assertExists()
        // The one toggleable node is the Wi-Fi-only switch; a single click leaves the setting off.
        rule.onNode(isToggleable()).performClick()
        assertFalse(DownloadStore.wifiOnly(app))

        // The running download is not counted as downloaded, so this filter shows the empty
        // message.
        rule.onNodeWithText("Downloaded (0)").performClick()
        waitFor("No finished downloads yet.")
        rule.onNodeWithText(movie.title).assertDoesNotExist()

        request.status = DownloadManager.STATUS_SUCCESSFUL
        // The chip, still labelled with the old count, is clicked to leave the filter; the counts
        // are then recomputed and the label shows 1.
        rule.onNodeWithText("Downloaded (0)").performClick()   // back to all, recounted
        rule.onNodeWithText("Downloaded (1)").performClick()
        rule.onNodeWithText(movie.title).performClick()
        val play = shadowOf(app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, play.component?.className)
        // A finished download plays from its local URI, not from the stream.
        assertEquals(DownloadStore.localUri(app, id), play.getStringExtra("url"))

        // The card's delete button is the only button without a label.
        rule.onNode(SemanticsMatcher("unlabelled button") {
            // The match requires the Button role and a missing or empty text list.
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty()
        }).performClick()
        // This confirms in the dialog, and the store must then be empty.
        rule.onNodeWithText("Delete").performClick()
        waitGone(movie.title)
        assertTrue(DownloadStore.entries(app).isEmpty())
    }

    @Test fun updateCheckDownloadsTheNewerBuildAndHandsItToTheInstaller() {
        profileTab(stub.signIn(app))
        waitFor("Check for updates")
        rule.onNodeWithText("Check for updates").performClick()
        // The stub offers version 3.1.0.
        waitFor("New version: 3.1.0")
        rule.onNodeWithText("Update").performClick()
        // Installs from this app are not allowed yet: the settings screen opens first.
        waitFor("Allow installs", substring = true)
        // Without install permission, Update first opens the platform screen for allowing installs
        // from this app.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
        rule.onNodeWithText("OK").performClick()

        // Once the shadow package manager grants the permission, Update downloads the build and
        // hands it over.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        rule.onNodeWithText("Update").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("New version: 3.1.0").fetchSemanticsNodes().isEmpty() }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is offered through a content URI under the app's file provider, named after the
        // version.
        assertEquals("content://com.syvivio.app.fileprovider/updates/syvivio-3.1.0.apk", install.data.toString())

        val progress = mutableListOf<Int>()
        val update = AppUpdater.check(app)!!
        val file = AppUpdater.download(app, update, progress::add)
        assertEquals(100, progress.last())
        // Progress must never go down: a list equal to its sorted copy is non-decreasing.
        assertEquals(progress.sorted(), progress)
        assertTrue(file.length() > 0)
    }

    @Test fun profilesAreAddedUpToFiveAndRemovedButNotTheMainOne() {
        val token = stub.signIn(app)
        rule.setContent { WhoIsWatchingScreen(token, null, 0) {} }
        waitFor("Maya")
        for (name in listOf("Leo", "Zoe")) {
            rule.onNodeWithText("+  Add profile").performClick()
            rule.onNode(hasSetTextAction()).performTextInput(name)
            if (name == "Leo") rule.onNodeWithText("Kids profile").performClick()
            rule.onNodeWithText("Add").performClick()
            // "Add profile" without the "+  " prefix is matched exactly, so it waits on the
            // dialog's text, not on the button's.
            waitGone("Add profile")
            rule.onNodeWithText(name).assertExists()
        }
        // Leo was added with the Kids switch, so the server must store him as a kids profile.
        assertTrue(ApiClient.profiles(token)!!.single { it.name == "Leo" }.kids)
        // Five profiles: adding is no longer offered.
        rule.onNodeWithText("+  Add profile").assertDoesNotExist()

        rule.onNodeWithText("Manage").performClick()
        rule.onNodeWithText("Demo User").performClick()
        // Tapping the main profile in Manage mode must not offer to remove it.
        rule.onNodeWithText("Remove Demo User?").assertDoesNotExist()
        rule.onNodeWithText("Zoe").performClick()
        rule.onNodeWithText("Remove").performClick()
        waitGone("Zoe")
        // The server's list keeps its order: the three starting profiles, then Leo; Zoe is gone.
        assertEquals(listOf("Demo User", "Maya", "Kids", "Leo"), ApiClient.profiles(token)!!.map { it.name })
    }
}
