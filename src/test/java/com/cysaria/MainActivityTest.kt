/*
 * Robolectric UI tests that run MainActivity against the local StationServer. They advance the
 * Compose clock to reach the ten-second polls and count ExoPlayer playback threads to tell whether
 * a player exists.
 */
package com.cysaria

import android.content.Intent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StationServer
import java.io.File
import kotlin.io.path.createTempDirectory

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Runs for each test instance, but the server is lazy, so only the first call creates and
     * starts it.
     */
    init { StationServer.start() }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000, condition)
    /**
     * Counts matches instead of asserting one, so zero or several nodes don't throw.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun tap(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * A click at the root's center lands on the overlay that covers the whole screen.
     */
    private fun hideSponsors() = compose.onRoot().performTouchInput { click() }
    private fun playbackThreads() = Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" }

    @Test
    fun startsOnThePlayerScreenShowingWhatPlaysAndItsFailures() {
        waitFor { shows("Ría Sonora") && shows("Mañana de niebla") && shows("Play") }
        println(compose.onRoot().printToString())
        val file = File(createTempDirectory().toFile(), "nowplaying_title.txt")
        // The server reads this property on every request, so from here on it serves files from
        // the temp directory.
        System.setProperty("station.dir", file.parent)
        file.writeText("Solo título")
        // Each ten-second advance reaches the next poll; the artist disappears because the line
        // has no separator.
        waitFor { compose.mainClock.advanceTimeBy(10_000); shows("Solo título") && !shows("Ría Sonora") }
        file.delete()
        // Once the file is deleted, the server answers 404, which should appear as the error text.
        waitFor { compose.mainClock.advanceTimeBy(10_000); shows("Error") && shows("No se pudo obtener el título. Código HTTP: 404") }
        System.clearProperty("station.dir")
    }

    @Test
    fun sponsorLogosCoverThePlayerUntilATap() {
        compose.onNodeWithContentDescription("Pescados del Mar").assertExists()
        hideSponsors()
        compose.onNodeWithContentDescription("Pescados del Mar").assertDoesNotExist()
    }

    @Test
    fun playStartsTheStreamAndPausePausesIt() {
        hideSponsors()
        tap("Play")
        // Checks only that the server received the stream request, not that audio plays.
        waitFor { "/stream.wav" in StationServer.requested }
        tap("Pause")
        waitFor { shows("Play") }
    }

    @Test
    fun colorsComeFromTheArtworkOrNotAtAll() = runBlocking {
        assertEquals(listOf(Color(200, 30, 30), Color(30, 30, 200)), extractColors(compose.activity, ARTWORK_URL))
        assertEquals(emptyList<Color>(), extractColors(compose.activity, "https://radiostation.example/none.png"))
    }

    @Test
    fun sponsorsScreenReturnsToThePlayerAndThePlayerIsReleasedMeanwhileAndAtTheEnd() {
        waitFor { playbackThreads() == 1 }
        hideSponsors()
        tap("Sponsors")
        // Leaving the player screen must release its player, leaving no playback thread.
        waitFor { shows("Panadería El Sol") && playbackThreads() == 0 }
        tap("Back to Player")
        waitFor { shows("Play") && playbackThreads() == 1 }
        compose.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        waitFor { playbackThreads() == 0 }
    }

    @Test
    fun tappingASponsorOpensItsAddress() {
        hideSponsors()
        tap("Sponsors")
        waitFor { shows("Pescados del Mar") }
        tap("Pescados del Mar")
        // Gives the launched sponsor action time to start the activity before the check.
        compose.mainClock.advanceTimeBy(120)
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://delmar.example/", intent.action to intent.dataString)
    }
}
