package com.sdk.imp;

/** Test data of the in-house SDK: markup shown instead of each banner's when set. */
public class TestConfig {
    public static String testHtml;
}
