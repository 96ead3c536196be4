package com.syvivio.app

import android.content.Context
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.DeviceInfo
import com.syvivio.app.core.ServerStore
import com.syvivio.app.core.SessionStore
import com.google.mlkit.common.internal.MlKitInitProvider
import com.syvivio.stubs.AndroidKeyStoreProvider
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.TimeUnit
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric

/**
 * A fresh stub media server (stubs/server.py) on a free 127.0.0.1 port for each test, and the
 * AndroidKeyStore stand-in that the Robolectric host lacks. The app is pointed at [origin] the way
 * a user types an address.
 */
class StubServer : ExternalResource() {
    lateinit var origin: String
        private set
    private var process: Process? = null

    override fun before() {
        AndroidKeyStoreProvider.install()
        // A device starts the manifest's providers with the app; Robolectric only on demand. ML Kit's
        // must run (once: its context is static) for its scanner to start, and here to fail as it would.
        if (!mlKitStarted) {
            Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.syvivio.app.mlkitinitprovider")
            mlKitStarted = true
        }
        // ServerDiscovery probes this address instead of the LAN broadcast.
        System.setProperty("syvivio.discovery.address", "127.0.0.1")
        // App singletons outlive a Robolectric test: start each test with no server and no profile.
        ServerStore.forget()
        ApiClient.profileId = 0
        val port = ServerSocket(0).use { it.localPort }
        origin = "http://127.0.0.1:$port"
        process = ProcessBuilder("python3", "stubs/server.py", "--port", "$port")
            .redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.appendTo(File("target/stub-server.log")))
            .start()
        val deadline = System.currentTimeMillis() + 10_000
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(process!!.isAlive && System.currentTimeMillis() < deadline) { "stub server did not start (target/stub-server.log)" }
            Thread.sleep(50)
        }
    }

    override fun after() = stop()

    /** Stops the server now, e.g. to make it unreachable mid-test. */
    fun stop() {
        process?.run { destroy(); if (!waitFor(5, TimeUnit.SECONDS)) destroyForcibly().waitFor() }
    }

    /** Holds the server still while [block] runs, so the app's requests wait as on a slow server. */
    fun paused(block: () -> Unit) {
        val pid = process!!.pid().toString()
        ProcessBuilder("kill", "-STOP", pid).start().waitFor()
        try { block() } finally { ProcessBuilder("kill", "-CONT", pid).start().waitFor() }
    }

    /** Connects the app to the stub as the connect screen does. */
    fun connect(context: Context) {
        ServerStore.init(context)
        ServerStore.save(ApiClient.serverInfo(origin))
    }

    /** Connects, signs in with the app's own client and keeps the session; returns the token. */
    fun signIn(context: Context, identity: String = USER, password: String = PASSWORD): String {
        connect(context)
        val result = ApiClient.login(identity, password, DeviceInfo.fields(context))
        SessionStore(context).apply { token = result.token; name = result.user.name }
        return result.token
    }

    companion object {
        private var mlKitStarted = false
        const val USER = "demo"
        const val EMAIL = "demo@syvivio.test"
        const val PASSWORD = "demo1234"
        const val EXPIRED_USER = "old"
        const val EXPIRED_EMAIL = "old@syvivio.test"
        const val EXPIRED_PASSWORD = "old12345"
    }
}
