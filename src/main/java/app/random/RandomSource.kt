/*
 * Abstract source of random integers. Its companion, DefaultRandom, is the shared default and
 * passes every call on to the random implementation that the current platform supplies.
 */
package app.random

import app.platform.Platforms
import java.io.Serializable

public abstract class RandomSource {
    abstract fun nextInt(): Int

    abstract fun nextInt(n: Int): Int

    // Default source, delegating to the platform's random implementation.
    public companion object DefaultRandom : RandomSource(), Serializable {
        /**
         * Fetched once, when the companion is initialized, and used for every call after that.
         */
        private val implementation: RandomSource = Platforms.current.defaultRandom()

        override fun nextInt(): Int {
            return implementation.nextInt()
        }

        override fun nextInt(n: Int): Int {
            return implementation.nextInt(n)
        }

        // Serialized as a token that resolves back to this singleton.
        private fun writeReplace(): Any {
            return SerializedForm
        }

        /**
         * As an object it has no fields, so the stream holds none of the platform implementation's
         * state.
         */
        private object SerializedForm : Serializable {
            private const val serialVersionUID: Long = 0

            private fun readResolve(): Any {
                return DefaultRandom
            }
        }
    }
}
