package com.lanbelor.ads.utils;

/**
 * A test on one value.
 */
public interface Predicate<T> {

    boolean apply(T value);
}
