/*
 * Gathers two overridable platform hooks, exception suppression and a default random source backed
 * by java.util.Random, and shares one instance through Platforms.current.
 */
package app.platform

import app.random.RandomSource
import java.util.Random

/**
 * Platform-dependent parts: adding suppressed exceptions and the default random source.
 */
public open class PlatformSupport {
    open fun suppress(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }

    open fun defaultRandom(): RandomSource = JavaRandomSource(Random())
}

private class JavaRandomSource(private val random: Random) : RandomSource() {
    override fun nextInt(): Int = random.nextInt()

    /**
     * Returns 0 to n-1; java.util.Random throws IllegalArgumentException when n is not positive.
     */
    override fun nextInt(n: Int): Int = random.nextInt(n)
}

public object Platforms {
    @JvmField
    val current: PlatformSupport = PlatformSupport()
}
