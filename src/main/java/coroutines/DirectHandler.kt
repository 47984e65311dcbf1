/*
 * A handler node that passes each cause straight to the wrapped function.
 */
package coroutines

private class DirectHandler(private val handler: (Throwable) -> Unit) : HandlerNodeBase() {
    override fun invokeHandler(cause: Throwable) {
        handler(cause)
    }
}
