package com.sdk.imp;

import android.net.Uri;

/** Parts of creative urls. */
public class UrlUtils {

    /** The extension of the url's last path segment ("gif" for .../a.gif?x=1), or "". */
    public static String getFileExtension(String url) {
        if (url == null) {
            return "";
        }
        String segment = Uri.parse(url).getLastPathSegment();
        if (segment == null) {
            return "";
        }
        int dot = segment.lastIndexOf('.');
        return dot < 0 ? "" : segment.substring(dot + 1);
    }
}
