// Stand-in for Jetpack Compose's ImageVector (androidx.compose.ui.graphics.vector); Compose is not on the build.
package androidx.compose.ui.graphics.vector

/** A vector image: its name, size in dp and viewport; built with Builder. */
class ImageVector internal constructor(
    val name: String,
    val defaultWidth: Float,
    val defaultHeight: Float,
    val viewportWidth: Float,
    val viewportHeight: Float,
) {
    class Builder(
        private val name: String = "",
        private val defaultWidth: Float,
        private val defaultHeight: Float,
        private val viewportWidth: Float,
        private val viewportHeight: Float,
    ) {
        fun build(): ImageVector = ImageVector(name, defaultWidth, defaultHeight, viewportWidth, viewportHeight)
    }

    companion object
}
