/*
 * Turns a url path into per-segment MD5 digests: one leading slash is dropped, the rest is split
 * on '/', each non-empty segment is passed through SegmentEncoder.encode, given a fixed suffix and
 * hashed to 32 lowercase hex characters, and the pieces are joined with '+'.
 */
package app.urlhash;

import android.text.TextUtils;

import java.security.MessageDigest;

import encoding.SegmentEncoder;

public final class PathHasher {
    public static String hashPath(String path) {
        // Only one leading slash is removed; a null path throws NullPointerException here.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // String.split drops trailing empty strings but keeps inner ones, so "a//b" gives three
        // segments and yields H(a) + "++" + H(b), while "a/b/" gives two and yields H(a) + "+" +
        // H(b).
        String[] segments = path.split("/");
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < segments.length) {
            String element = segments[i];
            if (!TextUtils.isEmpty(element)) {
                sb.append(md5Hex(SegmentEncoder.encode(element) + "hawk"));
            }
            if (i != segments.length - 1) {
                sb.append('+');
            }
            i++;
        }
        return sb.toString();
    }

    /**
     * Returns null if MD5 cannot be obtained; getBytes uses the platform default charset.
     */
    private static String md5Hex(String str) {
        byte[] digest;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(str.getBytes());
            digest = instance.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (digest == null) {
            return null;
        }
        int length = digest.length;
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            // Each byte becomes two hex digits, high nibble first: byte 0xA7 (-89) masks to 160
            // and shifts to 10 for 'a', and its low nibble 7 gives '7'.
            sb.append("0123456789abcdef".charAt((digest[i] & 240) >>> 4));
            sb.append("0123456789abcdef".charAt(digest[i] & 15));
        }
        return sb.toString();
    }
}
