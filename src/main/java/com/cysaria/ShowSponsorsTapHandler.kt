/*
 * Closes the sponsors view on any tap: each tap detected in this pointer scope sets the shared
 * showSponsors flag to false.
 */
package com.cysaria

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ShowSponsorsTapHandler(
    private val showSponsors: MutableState<Boolean>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = {
                showSponsors.value = false
            }
        )
    }
}
