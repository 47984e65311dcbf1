package com.sdk.imp.internal.loader;

/** Where the offer loader sends its requests: host (b) and path (c). */
public class a_2 {
    public static String b = "";
    public static String c = "";
}
