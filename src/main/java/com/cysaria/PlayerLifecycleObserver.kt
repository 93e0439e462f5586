package com.cysaria

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

/**
 * Releases the player when the owner reaches onDestroy; the other callbacks only forward to the
 * default no-op implementations.
 */
class PlayerLifecycleObserver(private val player: ExoPlayer) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) = super.onCreate(owner)
    override fun onPause(owner: LifecycleOwner) = super.onPause(owner)
    override fun onResume(owner: LifecycleOwner) = super.onResume(owner)
    override fun onStart(owner: LifecycleOwner) = super.onStart(owner)
    override fun onStop(owner: LifecycleOwner) = super.onStop(owner)
    override fun onDestroy(owner: LifecycleOwner) { player.release() }
}
