package coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * A cancellable unit of work that is an element of a coroutine context.
 */
public abstract interface Job : CoroutineContext.Element {

    /**
     * Key used to look up the job in a context, as context[Job].
     */
    companion object Key : CoroutineContext.Key<Job>

    val isActive: Boolean

    val cancellationException: CancellationException

    fun cancel(cause: CancellationException)

    /**
     * Registers a completion [handler] for this job.
     */
    fun invokeOnCompletion(onCancelling: Boolean = false, invokeImmediately: Boolean = true, handler: (Throwable?) -> Unit): DisposableHandle
}
