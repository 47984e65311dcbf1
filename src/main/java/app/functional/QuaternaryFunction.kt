/*
 * A function type with four arguments that can be written as a lambda.
 */
package app.functional

public fun interface QuaternaryFunction<P1, P2, P3, P4, R> : Function<R> {
    public operator fun invoke(first: P1, second: P2, third: P3, fourth: P4): R
}
