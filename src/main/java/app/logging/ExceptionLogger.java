/*
 * Appends the exception message to the caller's builder, which stays changed, and logs it at error
 * level; a null message appends "null".
 */
package app.logging;

import android.util.Log;

/**
 * 异常日志记录工具类
 */
public final class ExceptionLogger {

    public static void logException(Exception ex, StringBuilder msg, String tag) {
        msg.append(ex.getMessage());
        Log.e(tag, msg.toString());
    }
}
