/*
 * Runs 1000 rounds and checks that each value lies in its half-open range: a float between -25 and
 * 25, an int from 0 to below 10, and a float from 0 to below 25.
 */
package particles;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RandomRangeTest {

    @Test
    public void valuesStayInTheirRanges() {
        RandomRange random = new RandomRange();
        for (int i = 0; i < 1000; i++) {
            // Bounds given high first, as the particle drift passes them.
            float drift = random.nextFloatBetween(25f, -25f);
            assertTrue(drift >= -25f && drift < 25f);
            int x = random.nextIntBelow(10);
            assertTrue(x >= 0 && x < 10);
            float scaled = random.nextScaledFloat(25f);
            assertTrue(scaled >= 0f && scaled < 25f);
        }
    }
}
