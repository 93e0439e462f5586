/*
 * Supplies a button's row-scoped content lambda, a single text label reading Back to Player.
 */
package com.cysaria

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsSponsorScreen {
    internal val buttonContent: @Composable RowScope.() -> Unit = {
        Text("Back to Player")
    }
}
