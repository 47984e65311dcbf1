/*
 * The caller's builder is modified in place, a null IOException message appends "null", and the
 * text is logged at error level under tag.
 */
package app.logging;

import android.util.Log;

import java.io.IOException;

/**
 * IO异常日志记录工具类
 */
public final class IoExceptionLogger {

    public static void logIoException(IOException ex, StringBuilder msg, String tag) {
        msg.append(ex.getMessage());
        Log.e(tag, msg.toString());
    }
}
