package coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Handles an uncaught exception of a coroutine; found in a context as context[CoroutineExceptionHandler].
 */
public interface CoroutineExceptionHandler : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<CoroutineExceptionHandler>

    fun handleException(context: CoroutineContext, exception: Throwable)
}

/**
 * Names a coroutine; CoroutineId shows the name in the thread name.
 */
public data class CoroutineName(val name: String) : AbstractCoroutineContextElement(CoroutineName) {
    companion object Key : CoroutineContext.Key<CoroutineName>

    override fun toString(): String = "CoroutineName($name)"
}

/**
 * A context element that sets up thread state while a coroutine runs and restores it afterwards.
 */
public interface ThreadContextElement<S> : CoroutineContext.Element {
    fun updateThreadContext(context: CoroutineContext): S

    fun restoreThreadContext(context: CoroutineContext, oldState: S)
}

/**
 * Handle that unregisters a completion handler.
 */
public fun interface DisposableHandle {
    fun dispose()
}

/**
 * Attached as a suppressed exception so the report shows the coroutine context it failed in.
 */
internal class HandlerContext(private val context: CoroutineContext) : RuntimeException() {
    override fun getLocalizedMessage(): String = context.toString()

    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray()
        return this
    }
}

/**
 * Completion handler that runs on every call.
 */
internal abstract class HandlerNodeBase {
    abstract fun invokeHandler(cause: Throwable)
}

/**
 * Completion handler meant to run at most once.
 */
internal abstract class HandlerNode {
    abstract fun invokeOnce(cause: Throwable)
}
