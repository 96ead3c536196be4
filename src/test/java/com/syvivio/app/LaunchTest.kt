package com.syvivio.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: the launcher activity as a new user meets it, no server saved, while
 * the stub media server runs for the address to type. Saves the first screen as a PNG with its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest {
    @get:Rule(order = 0) val stub = StubServer()
    @get:Rule(order = 1) val ui = createAndroidComposeRule<MainActivity>()

    @Test fun launcherAsksForTheServer() {
        ui.waitUntil(20_000) { ui.onAllNodes(hasText("Connect to your server")).fetchSemanticsNodes().isNotEmpty() }
        val png = File(System.getProperty("syvivio.screen", "target/first-screen.png"))
        val root = ui.activity.window.decorView
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        ui.runOnUiThread { root.draw(Canvas(screen)) }
        png.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = ui.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
            .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }
        File(png.path.removeSuffix(".png") + ".txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("Stub media server: ${stub.origin}\nFirst screen: $png\n" + texts.joinToString("\n"))
    }
}
