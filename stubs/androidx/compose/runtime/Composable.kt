// Stand-in for Jetpack Compose's @Composable (androidx.compose.runtime); Compose is not on the build.
package androidx.compose.runtime

/** Marks a function that runs inside a composition. */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable
