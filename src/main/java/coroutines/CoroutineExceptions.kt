/*
 * Routes a coroutine exception to the context's own CoroutineExceptionHandler when there is one,
 * and otherwise to CoroutineExceptionDispatcher. It also builds the combined exception used when a
 * handler itself throws.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

public object CoroutineExceptions {
    @JvmStatic
    fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        try {
            context[CoroutineExceptionHandler]?.let {
                it.handleException(context, exception)
                // Returns so the dispatcher is not called as well once the context's handler has
                // taken the exception.
                return
            }
        } catch (t: Throwable) {
            CoroutineExceptionDispatcher.handleCoroutineException(context, combineExceptions(exception, t))
            return
        }
        CoroutineExceptionDispatcher.handleCoroutineException(context, exception)
    }

    @JvmStatic
    fun combineExceptions(original: Throwable, suppressed: Throwable): Throwable {
        // The same object means there is nothing to combine. Otherwise the handler's failure
        // becomes the cause and the original is attached as suppressed.
        if (original === suppressed) return original
        val combined = RuntimeException("Exception while trying to handle coroutine exception", suppressed)
        combined.addSuppressed(original)
        return combined
    }
}
