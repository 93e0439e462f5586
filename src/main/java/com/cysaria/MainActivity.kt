/*
 * Starts the app by setting the activity's Compose content to appContent once the base onCreate
 * has run.
 */
package com.cysaria

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ComposableSingletonsMainActivity.appContent() }
    }
}
