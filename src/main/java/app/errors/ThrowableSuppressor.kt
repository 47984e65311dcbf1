/*
 * Suppresses an exception by adding it to the cause with Throwable.addSuppressed.
 */
package app.errors

import app.platform.PlatformSupport

public open class ThrowableSuppressor : PlatformSupport() {
    override fun suppress(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
