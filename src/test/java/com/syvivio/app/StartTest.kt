/*
 * These are Robolectric Compose UI tests for MainActivity's start flow: connecting to a server,
 * signing in, reusing a saved session, stopping an expired account, starting offline, logging out
 * and switching profile or server. Each test gets a fresh stub server process from the StubServer
 * rule, which also resets ServerStore and ApiClient.profileId. Tests that need a connected or
 * signed-in app write that state with stub.connect or stub.signIn, then call restart() so the
 * recreated activity starts from the stores. The UI is driven through text-based finders and
 * polling waits. Results are checked against the app singletons (ServerStore, SessionStore,
 * ProfileStore, ApiClient, DemoRepository) and against the stub's answers.
 */
package com.syvivio.app

import android.content.pm.PackageManager
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.sun.net.httpserver.HttpServer
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.ApiException
import com.syvivio.app.core.ProfileStore
import com.syvivio.app.core.ServerStore
import com.syvivio.app.core.SessionStore
import com.syvivio.app.data.DemoRepository
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The app's start (issue 4): connect, sign in, session, account guard, offline start, log out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartTest {
    /**
     * Order 0 makes this the outer rule. Its before() installs the keystore provider, resets the
     * singletons and starts the server before the activity launches, and its after() stops the
     * server only once the activity rule has finished.
     */
    @get:Rule(order = 0) val stub = StubServer()
    @get:Rule(order = 1) val ui = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter, not an initialised val, because ui.activity exists only after the compose
     * rule has launched the activity, which is later than construction of the test class.
     */
    private val ctx get() = ui.activity.applicationContext

    /** Starts the app again, as after closing it, with what the stores now hold. */
    private fun restart() = ui.activityRule.scenario.recreate()

    /**
     * The match is a substring match, so a fragment such as "a reset link has been sent" is
     * enough. waitUntil throws once the timeout, 20 s by default, passes without a match.
     */
    private fun waitFor(text: String, timeout: Long = 20_000) =
        ui.waitUntil(timeout) { ui.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Requiring a set-text action keeps plain text with the same words from matching. onNode fails
     * if more than one node matches.
     */
    private fun field(label: String) = ui.onNode(hasSetTextAction() and hasText(label))
    /**
     * The match on the text is exact, and the click action picks the button over a non-clickable
     * title with the same words.
     */
    private fun button(text: String) = ui.onNode(hasText(text) and hasClickAction())

    /**
     * Both fields are cleared before typing because this runs twice in one test, and the second
     * input would otherwise be appended to the first.
     */
    private fun signInForm(identity: String, password: String) {
        waitFor("Email or username")
        field("Email or username").performTextClearance()
        field("Email or username").performTextInput(identity)
        field("Password").performTextClearance()
        field("Password").performTextInput(password)
        button("Connect").performClick()
    }

    @Test fun connectByTypedAddressWithErrors() {
        // With no label filter, onNode needs the connect screen to hold exactly one text field at
        // this point.
        val address = ui.onNode(hasSetTextAction())
        // Submitting the empty address should give the prompt, not a request.
        address.performImeAction()
        waitFor("Enter the address of your server.")
        // A web server that answers, but is not a SYVIVIO server.
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Port 0 lets the system pick a free port. The declared length of 2 matches the two
            // bytes of "{}", a well-formed reply that still is not a SYVIVIO server.
            createContext("/") { it.sendResponseHeaders(200, 2); it.responseBody.use { b -> b.write("{}".toByteArray()) } }
            start()
        }
        try {
            address.performTextInput("http://127.0.0.1:${other.address.port}")
            address.performImeAction()
            waitFor("This is not a SYVIVIO server.")
        } finally { other.stop(0) }
        // Typed as a user would, without a scheme: https fails, the plain http fallback answers.
        address.performTextClearance()
        address.performTextInput(stub.origin.removePrefix("http://"))
        address.performImeAction()
        // The longer timeout leaves room for the https attempt to fail before the http one
        // succeeds.
        waitFor("Email or username", 60_000)
        // The saved origin carries the http scheme, although the user typed none.
        assertEquals(stub.origin, ServerStore.origin)
    }

    @Test fun scanQrCodeFailsWithToastOnly() {
        button("Scan QR code").performScrollTo().performClick()
        // Calling waitForIdle inside the condition lets pending UI work post the toast before it
        // is read.
        ui.waitUntil(10_000) { ui.waitForIdle(); ShadowToast.getTextOfLatestToast() == "Could not open the QR scanner." }
        // Failing to scan leaves the user on the connect screen.
        ui.onNodeWithText("Scan QR code").assertExists()
    }

    @Test fun discoveryListsStubAndConnects() {
        waitFor("Servers on your network")
        ui.onNodeWithText(stub.origin.removePrefix("http://")).performClick()
        waitFor("Email or username")
        assertEquals(stub.origin, ServerStore.origin)
    }

    @Test fun emailSignInReachesHome() {
        // The server is saved first, and the restart makes the app open the sign-in form directly.
        stub.connect(ctx); restart()
        signInForm(StubServer.EMAIL, "wrong-password")
        waitFor("Wrong username/email or password.")
        signInForm(StubServer.EMAIL, StubServer.PASSWORD)
        waitFor("Who's watching?")
        ui.onNodeWithText("Maya").performClick()
        // A clickable "Home" is the navigation entry, which shows that the home screen has loaded.
        ui.waitUntil(20_000) { ui.onAllNodes(hasText("Home") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(DemoRepository.movies.any { it.title == "Night Shift" })
        // On the stub, Maya is profile 11, and the choice is kept both in memory and in
        // ProfileStore.
        assertEquals(11, ApiClient.profileId)
        assertEquals(11, ProfileStore.get(ctx)?.id)
        assertTrue(SessionStore(ctx).token.isNotBlank())
    }

    @Test fun registerSignsTheNewAccountIn() {
        stub.connect(ctx); restart()
        waitFor("Email or username")
        button("Create account").performClick()
        field("Name").performTextInput("New Viewer")
        field("Email").performTextInput("new@syvivio.test")
        field("Password").performTextInput("newpass123")
        button("Create account").performClick()
        waitFor("Who's watching?")
        assertEquals("New Viewer", SessionStore(ctx).name)
    }

    @Test fun forgotPasswordAndEmptyFieldsRefused() {
        stub.connect(ctx); restart()
        waitFor("Email or username")
        button("Connect").performClick()
        waitFor("Please fill in all fields.")
        button("Forgot password").performClick()
        field("Email").performTextInput(StubServer.EMAIL)
        button("Send reset link").performClick()
        waitFor("a reset link has been sent")
    }

    @Test fun tvCodeSignInCompletesOnceLinked() {
        // The leanback feature is set before the restart so the recreated activity runs as a TV
        // and shows a link code instead of the form.
        shadowOf(ctx.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        stub.connect(ctx); restart()
        // The code is matched as three digits, a space and three digits. For example, "123 456" is
        // read and becomes "123456".
        val shown = SemanticsMatcher("a TV code") { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("\\d{3} \\d{3}").matches(it.text) }
        }
        ui.waitUntil(20_000) { ui.onAllNodes(shown).fetchSemanticsNodes().isNotEmpty() }
        val code = ui.onNode(shown).fetchSemanticsNode().config[SemanticsProperties.Text].first().text.replace(" ", "")
        // The phone links the code with its own session.
        ApiClient.tvLink(ApiClient.login(StubServer.USER, StubServer.PASSWORD).token, code)
        waitFor("Who's watching?")
        // A TV signed in by link is marked as a device session.
        assertTrue(SessionStore(ctx).deviceSession)
    }

    @Test fun savedSessionSkipsSignInAndRotatedIdRenewsIt() {
        val token = stub.signIn(ctx)
        // commit() writes synchronously, so this device id and the different ANDROID_ID below are
        // both in place before the restart.
        ctx.getSharedPreferences("syvivio_device", 0).edit().putString("device_id", "a_rotated_away_device_id_0000000").commit()
        Settings.Secure.putString(ctx.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        restart()
        waitFor("Who's watching?")
        ui.onNodeWithText("Email or username").assertDoesNotExist()
        // The token is expected to be renewed at start, and the server then refuses the old one.
        assertNotEquals(token, SessionStore(ctx).token)
        assertTrue(runCatching { ApiClient.profile(token) }.exceptionOrNull() is ApiException)
    }

    @Test fun expiredAccountIsStopped() {
        // The stub reports this account as expired, so the app drops the session and shows the
        // form again.
        stub.signIn(ctx, StubServer.EXPIRED_USER, StubServer.EXPIRED_PASSWORD); restart()
        waitFor("Your subscription has expired")
        field("Email or username").assertExists()
        assertEquals("", SessionStore(ctx).token)
    }

    @Test fun offlineStartShowsCachedCatalog() {
        stub.signIn(ctx)
        // Saving a picked profile lets the start skip the picker and go straight to Home.
        ProfileStore.save(ctx, ApiClient.ProfileInfo(11, "Maya", false, false))
        restart()
        ui.waitUntil(20_000) { ui.onAllNodes(hasText("Home") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        stub.stop()   // the server goes away
        // The in-memory catalog is emptied, so the second start can show "Night Shift" only from
        // what it kept from the first.
        DemoRepository.movies = emptyList()
        restart()
        ui.waitUntil(20_000) { ui.onAllNodes(hasText("Home") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(DemoRepository.offline)
        assertTrue(DemoRepository.movies.any { it.title == "Night Shift" })
    }

    /** Restarts with Maya picked, as after an earlier sign-in, and opens the profile tab. */
    private fun openProfileTabAsMaya() {
        // This is the same id 11 that the stub gives Maya.
        ProfileStore.save(ctx, ApiClient.ProfileInfo(11, "Maya", false, false))
        restart()
        ui.waitUntil(20_000) { ui.onAllNodes(hasText("Profile") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        button("Profile").performClick()
    }

    @Test fun logOutReturnsToSignIn() {
        val token = stub.signIn(ctx)
        openProfileTabAsMaya()
        waitFor("Log out")
        button("Log out").performScrollTo().performClick()
        waitFor("Email or username")
        assertEquals("", SessionStore(ctx).token)
        assertNull(ProfileStore.get(ctx))
        // The server may revoke the token only after the screen has changed, so this polls until
        // the old token fails.
        ui.waitUntil(10_000) { runCatching { ApiClient.profile(token) }.exceptionOrNull() is ApiException }
    }

    @Test fun profileTabSwitchesProfileAndChangesServer() {
        stub.signIn(ctx)
        openProfileTabAsMaya()
        waitFor("Who's watching: Maya")
        button("Profiles").performScrollTo().performClick()
        waitFor("Who's watching?")
        ui.onNodeWithText("Kids").performClick()
        ui.waitUntil(20_000) { ui.onAllNodes(hasText("Profile") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        // Kids is profile 12 on the stub.
        assertEquals(12, ApiClient.profileId)
        button("Profile").performClick()
        button("Server").performScrollTo().performClick()
        button("Switch server").performClick()
        waitFor("Connect to your server")
        // Switching server clears both the origin and the session token.
        assertEquals("", ServerStore.origin)
        assertEquals("", SessionStore(ctx).token)
    }
}
