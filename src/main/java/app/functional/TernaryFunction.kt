/*
 * A function type with three arguments that can be written as a lambda.
 */
package app.functional

public fun interface TernaryFunction<P1, P2, P3, R> : Function<R> {
    public operator fun invoke(first: P1, second: P2, third: P3): R
}
