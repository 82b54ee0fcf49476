// Stand-in for Jetpack Compose's remember (androidx.compose.runtime); Compose is not on the build.
package androidx.compose.runtime

/** With no composition to keep the value in, the calculation runs on each call. */
inline fun <T> remember(key1: Any?, calculation: () -> T): T = calculation()
