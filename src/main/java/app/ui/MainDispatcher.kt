/*
 * Abstract main dispatcher with delay support whose immediate variant is itself a MainDispatcher.
 */
package app.ui

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
internal abstract class MainDispatcher : MainCoroutineDispatcher(), Delay {
    abstract override val immediate: MainDispatcher
}
