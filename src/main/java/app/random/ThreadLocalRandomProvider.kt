/*
 * getRandom returns the Random held in this provider's RandomStorage.
 */
package app.random

import java.util.Random

public class ThreadLocalRandomProvider : AbstractRandomProvider() {
    private val implStorage = RandomStorage()

    override fun getRandom(): Random {
        return implStorage.get()
    }
}
