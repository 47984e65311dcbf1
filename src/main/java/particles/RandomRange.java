/*
 * Wraps one java.util.Random to give floats in [0, scale), floats between two bounds given in
 * either order, and ints in [0, n).
 */
package particles;

import java.util.Random;

/**
 * 随机范围
 */
public class RandomRange {

    private final Random random;

    public RandomRange() {
        random = new Random();
    }

    public float nextScaledFloat(float scale) {
        return random.nextFloat() * scale;
    }

    /**
     * For example, the bounds (25, -25) become -25 plus a value in [0, 50).
     */
    public float nextFloatBetween(final float a, final float b) {
        final float lowerBound = Math.min(a, b);
        final float upperBound = Math.max(a, b);
        return lowerBound + nextScaledFloat(upperBound - lowerBound);
    }

    public int nextIntBelow(final int n) {
        return random.nextInt(n);
    }
}
