package com.syvivio.app

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.syvivio.app.ui.LinkTvDialog
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import com.syvivio.app.ui.AccountScreen

@RunWith(AndroidJUnit4::class)
class ProfileScratchTest {
    @get:Rule val stub = StubServer()
    @get:Rule val rule = createComposeRule()

    @Test fun e_account() {
        val token = stub.signIn(ApplicationProvider.getApplicationContext<Application>())
        rule.setContent { AccountScreen(token, {}, {}) }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Delete account").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Delete account").performClick()
        rule.onNodeWithText("Cancel").assertExists()
    }

    @Test fun a_linkTv() {
        rule.setContent { LinkTvDialog("t") {} }
        rule.onNodeWithText("Close").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("1")
    }

    @Test fun b_singleLineLabel() {
        rule.setContent {
            val v = remember { mutableStateOf("") }
            AlertDialog(onDismissRequest = {}, confirmButton = { TextButton({}) { Text("OK") } }, text = { OutlinedTextField(v.value, { v.value = it }, label = { Text("Password") }, singleLine = true) })
        }
        rule.onNodeWithText("OK").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("x")
    }

    @Config(qualifiers = "w411dp-h891dp")
    @Test fun d_openedByClickQualifiers() = c_openedByClick()

    @Test fun c_openedByClick() {
        rule.setContent {
            val open = remember { mutableStateOf(false) }
            val v = remember { mutableStateOf("") }
            TextButton({ open.value = true }) { Text("Open") }
            if (open.value) AlertDialog(onDismissRequest = {}, confirmButton = { TextButton({}) { Text("OK") } }, text = { OutlinedTextField(v.value, { v.value = it }, label = { Text("Password") }, singleLine = true) })
        }
        rule.onNodeWithText("Open").performClick()
        rule.onNodeWithText("OK").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("x")
    }
}
