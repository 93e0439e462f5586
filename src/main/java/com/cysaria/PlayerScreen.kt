/*
 * Plays a radio stream and shows what is playing, polling the artist, title and background colors
 * every ten seconds under a sponsor overlay, and offers a screen of sponsor buttons. Every one of
 * these buttons is a PressedLookButton, which turns gray on click and runs a suspend action in a
 * coroutine.
 */
package com.cysaria

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.graphics.*
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.*

const val ARTWORK_URL = "https://radiostation.example/artwork.png"

val sponsors = listOf(
    Sponsor("Panadería El Sol", R.drawable.sponsor_sol, "https://elsol.example/"),
    Sponsor("Pescados del Mar", R.drawable.sponsor_mar, "https://delmar.example/")
)

@Composable
fun PressedLookButton(pressed: MutableState<Boolean>, action: suspend () -> Unit, content: @Composable RowScope.() -> Unit) {
    // The scope is cancelled when the button leaves composition, and any action still running is
    // cancelled with it.
    val scope = rememberCoroutineScope()
    Button(
        onClick = { pressed.value = true; scope.launch { action() } },
        colors = ButtonDefaults.buttonColors(if (pressed.value) Color.Gray else Color.LightGray, Color.Black),
        content = content
    )
}

@Composable
fun PlayerScreen(onSponsors: () -> Unit) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val player = remember { ExoPlayer.Builder(context).build() }
    DisposableEffect(lifecycle) {
        val observer = PlayerLifecycleObserver(player)
        lifecycle.addObserver(observer)
        // The block must end with a DisposableEffectResult, so PlayerDisposableEffect decides what
        // happens on dispose; a new lifecycle disposes this effect and runs it again.
        PlayerDisposableEffect(lifecycle, observer, player)
    }
    val artist = remember { mutableStateOf("") }
    val title = remember { mutableStateOf("") }
    val isPlaying = remember { mutableStateOf(false) }
    val buttonPressed = remember { mutableStateOf(false) }
    // Kept apart from buttonPressed so that the Play and Sponsors buttons turn gray independently.
    val buttonPressedLocal = remember { mutableStateOf(false) }
    val showSponsors = remember { mutableStateOf(true) }
    var colors by remember { mutableStateOf(listOf(Color.DarkGray, Color.Black)) }

    LaunchedEffect(Unit) {
        while (true) {
            // A null result leaves the previous labels on screen.
            withContext(Dispatchers.IO) { fetchFullTitle(artist, title) }?.let { line ->
                artist.value = line.substringBefore(" - ", "")
                title.value = line.substringAfter(" - ")
            }
            // An empty color list keeps the current gradient instead of replacing it.
            colors = extractColors(context, ARTWORK_URL).ifEmpty { colors }
            delay(10_000)
        }
    }

    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(colors))) {
        Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(artist.value, color = Color.White)
            Text(title.value, color = Color.White)
            PressedLookButton(buttonPressed, { restartStream(player, "https://radiostation.example/stream.wav", buttonPressed, isPlaying) }) {
                Text(if (isPlaying.value) "Pause" else "Play")
            }
            PressedLookButton(buttonPressedLocal, { pressAndInvoke(buttonPressedLocal, onSponsors) }) { Text("Sponsors") }
        }
        // Drawn after the player column in the Box, so the white overlay covers it; it starts out
        // shown.
        if (showSponsors.value) {
            Column(
                Modifier.fillMaxSize().background(Color.White).pointerInput(Unit, ShowSponsorsTapHandler(showSponsors)),
                Arrangement.SpaceEvenly,
                Alignment.CenterHorizontally
            ) {
                sponsors.forEach { Image(painterResource(it.logoRes), it.name, Modifier.size(96.dp)) }
            }
        }
    }
}

@Composable
fun SponsorScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // One pressed state is shared by all sponsor buttons, so clicking any of them grays every one.
    val buttonPressedSponsor = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize(), Arrangement.SpaceEvenly, Alignment.CenterHorizontally) {
        sponsors.forEach { sponsor ->
            PressedLookButton(buttonPressedSponsor, { openSponsorUrl(sponsor.url, context, buttonPressedSponsor) }) {
                Image(painterResource(sponsor.logoRes), null, Modifier.size(64.dp))
                Text(sponsor.name)
            }
        }
        Button(onClick = onBack, content = ComposableSingletonsSponsorScreen.buttonContent)
    }
}
