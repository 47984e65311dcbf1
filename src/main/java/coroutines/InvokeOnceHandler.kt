/*
 * A handler node that runs its wrapped function at most once, however many times or threads call
 * invokeOnce.
 */
package coroutines

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

private class InvokeOnceHandler(private val handler: (Throwable) -> Unit) : HandlerNode() {
    @Volatile
    private var _invoked: Int = 0

    override fun invokeOnce(cause: Throwable) {
        // compareAndSet from 0 to 1 lets only the first caller through; later calls see 1 and do
        // nothing.
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            handler(cause)
        }
    }

    companion object {
        private val invokedUpdater = AtomicIntegerFieldUpdater.newUpdater(InvokeOnceHandler::class.java, "_invoked")
    }
}
