package app.random

import java.util.Random

/**
 * A RandomSource that draws from the java.util.Random that getRandom() hands out.
 */
public abstract class AbstractRandomProvider : RandomSource() {
    abstract fun getRandom(): Random

    override fun nextInt(): Int = getRandom().nextInt()

    override fun nextInt(n: Int): Int = getRandom().nextInt(n)
}

/**
 * One Random per thread.
 */
internal class RandomStorage : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
