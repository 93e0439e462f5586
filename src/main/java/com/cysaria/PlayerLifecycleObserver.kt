package com.cysaria

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

/**
 * Releases the player when the owner reaches onDestroy.
 */
class PlayerLifecycleObserver(private val player: ExoPlayer) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) { player.release() }
}
