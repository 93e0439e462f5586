/*
 * Holds the app's composable tree as stored lambdas: appContent wraps MaterialTheme around
 * surfaceContent, which fills a full-size Surface with mainContent, where a remembered string
 * picks the screen.
 */
package com.cysaria

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

object ComposableSingletonsMainActivity {
    /**
     * Each callback writes the remembered state, which recomposes this lambda and swaps screens;
     * any other string would draw nothing, since the when has no else branch.
     */
    internal val mainContent: @Composable () -> Unit = {
        var screen by remember { mutableStateOf("player") } // "player" or "sponsors"

        when (screen) {
            "player" -> PlayerScreen(onSponsors = { screen = "sponsors" })
            "sponsors" -> SponsorScreen(onBack = { screen = "player" })
        }
    }
    internal val surfaceContent: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), content = mainContent)
    }
    internal val appContent: @Composable () -> Unit = {
        MaterialTheme(content = surfaceContent)
    }
}
