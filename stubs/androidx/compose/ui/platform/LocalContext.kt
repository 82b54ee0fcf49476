// Stand-in for Jetpack Compose's LocalContext (androidx.compose.ui.platform); Compose is not on the build.
package androidx.compose.ui.platform

import android.content.Context

/** The Context of the composition, given by its host with provides(). */
object LocalContext {
    private var context: Context? = null

    val current: Context
        get() = context ?: throw IllegalStateException("LocalContext was not provided")

    infix fun provides(value: Context) {
        context = value
    }
}
