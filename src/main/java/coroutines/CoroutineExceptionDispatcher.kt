/*
 * Reports coroutine exceptions as a last resort. Each CoroutineExceptionHandler registered as a
 * service is called in turn, and then the exception, tagged with its context, goes to the current
 * thread's uncaught exception handler.
 */
package coroutines

import java.util.ServiceLoader
import kotlin.coroutines.CoroutineContext

/**
 * Reports an exception to every handler found through [ServiceLoader],
 * then to the current thread's uncaught exception handler.
 */
object CoroutineExceptionDispatcher {
    /**
     * Loaded once, when the object is first used, with the interface's own class loader, and fixed
     * after that.
     */
    private val handlers: List<CoroutineExceptionHandler> =
        ServiceLoader.load(CoroutineExceptionHandler::class.java, CoroutineExceptionHandler::class.java.classLoader).iterator().asSequence().toList()

    @JvmStatic
    fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        for (handler in handlers) {
            try {
                handler.handleException(context, exception)
            } catch (t: Throwable) {
                // A throwing handler does not stop the loop: its failure, combined with the
                // original exception, is reported at once, and the next handler still runs.
                val currentThread = Thread.currentThread()
                currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, CoroutineExceptions.combineExceptions(exception, t))
            }
        }

        val currentThread = Thread.currentThread()

        // Attaching the context is best effort: a failure in addSuppressed is caught and dropped,
        // so the final report still happens.
        try {
            exception.addSuppressed(HandlerContext(context))
            Result.success(Unit)
        } catch (t: Throwable) {
            Result.failure<Unit>(t)
        }

        currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
    }
}
