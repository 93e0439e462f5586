/*
 * Ends a composition effect by detaching the observer from the lifecycle, when one is given, and
 * then releasing the player.
 */
package com.cysaria

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.media3.exoplayer.ExoPlayer

class PlayerDisposableEffect(
    private val lifecycle: Lifecycle?,
    private val observer: PlayerLifecycleObserver,
    private val player: ExoPlayer
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle?.removeObserver(observer)
        player.release()
    }
}
