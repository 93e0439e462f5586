/*
 * Holds the player screen's background work: reading two colors from artwork, fetching the
 * now-playing line, and button actions run after a short press delay. Only extractColorsFromImage
 * switches to the IO dispatcher; fetchFullTitle does its blocking network read on the caller's
 * thread. Errors are not thrown to callers: colors come back as an empty list, and title failures
 * are written into the shared artist and title states. Each button helper waits 120 ms, clears its
 * pressed flag, then acts.
 */
package com.cysaria

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException

suspend fun extractColors(context: Context, artworkUrl: String): List<Color> = extractColorsFromImage(context, artworkUrl)

suspend fun extractColorsFromImage(context: Context, artworkUrl: String): List<Color> = withContext(Dispatchers.IO) {
    try {
        val bitmap = URL(artworkUrl).openStream().use { BitmapFactory.decodeStream(it) }
        // Scaling to 1x2 with filtering collapses the artwork into one top pixel and one bottom
        // pixel, so the list always has exactly two colors, top first.
        val halves = Bitmap.createScaledBitmap(bitmap, 1, 2, true)
        listOf(Color(halves.getPixel(0, 0)), Color(halves.getPixel(0, 1)))
    } catch (e: Exception) {
        Log.e("CysaRia", "No se pudo leer la portada", e)
        emptyList()
    }
}

fun fetchFullTitle(artist: MutableState<String>, title: MutableState<String>): String? {
    var connection: HttpURLConnection? = null
    return try {
        val url = URL("https://radiostation.example/nowplaying_title.txt")
        connection = url.openConnection() as HttpURLConnection
        connection.setRequestProperty(
            "User-Agent",
            "Mozilla/5.0"
        )
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        connection.connect()
        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            // Only the first line, trimmed, is returned; an empty body gives null without setting
            // any error text.
            connection.inputStream.bufferedReader().useLines { lines ->
                lines.firstOrNull()?.trim()
            }
        } else {
            Log.w("CysaRia", "Código HTTP inesperado: ${connection.responseCode}")
            artist.value = "Error"
            title.value = "No se pudo obtener el título. Código HTTP: ${connection.responseCode}"
            null
        }
    } catch (e: Exception) {
        Log.e("CysaRia", "Error al conectar con nowplaying_title.txt", e)
        artist.value = "Error"
        // UnknownHostException is matched first, so the message test only covers other exceptions
        // whose text mentions an unresolved host.
        title.value = when {
            e is UnknownHostException -> "Sin conexión. Verifica tu red."
            e.message?.contains("Unable to resolve host") == true -> "No se pudo conectar con radiostation.example"
            else -> e.message ?: "Excepción desconocida"
        }
        null
    } finally {
        // Runs on success and on every error path, so the connection is always disconnected once
        // it exists.
        connection?.disconnect()
    }
}

suspend fun restartStream(
    player: ExoPlayer,
    streamUrl: String,
    buttonPressed: MutableState<Boolean>,
    isPlaying: MutableState<Boolean>
) {
    // Let the press animation show before toggling playback
    delay(120)
    buttonPressed.value = false
    isPlaying.value = !isPlaying.value
    // The flag is flipped before this check, so a true value means the user just asked to play:
    // the stream is rebuilt from a fresh URL instead of resumed.
    if (isPlaying.value) {
        player.stop()
        // Cache-busting query so playback resumes at the live position
        val liveStreamUrl = "$streamUrl?nocache=${System.currentTimeMillis()}"
        player.setMediaItem(MediaItem.fromUri(Uri.parse(liveStreamUrl)))
        player.prepare()
        player.play()
    } else {
        player.pause()
    }
}

suspend fun pressAndInvoke(buttonPressedLocal: MutableState<Boolean>, action: () -> Unit) {
    delay(120)
    buttonPressedLocal.value = false
    action()
}

suspend fun openSponsorUrl(url: String, context: Context, buttonPressedSponsor: MutableState<Boolean>) {
    delay(120)
    buttonPressedSponsor.value = false
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    context.startActivity(intent)
}
