/*
 * Routes messages through a static java.util.logging logger to android.util.Log under the tag
 * "LandavikSdk". The static block disables parent handlers, sets the logger to OFF and attaches a
 * handler that accepts FINE and above. While the logger stays at OFF, the CONFIG, FINE and WARNING
 * helpers are discarded before reaching the handler.
 */
package landavik.support;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LandavikLogger {

    private static final Logger logger=Logger.getLogger("com.amber.avazusdk");
    private static final AndroidLogHandler handler =new AndroidLogHandler();

    /**
     * Skips the add when an equal handler is already attached, so repeated calls do not print each
     * message twice.
     */
    private static void attachHandler(@NonNull Logger logger, @NonNull Handler handler) {
        Handler[] handlers=logger.getHandlers();
        for (Handler restoreHandler: handlers) {
            if(restoreHandler.equals(handler)) {
                return;
            }
        }

        logger.addHandler(handler);
    }

    public static void logConfig(String message) {
        logConfigThrowable(message, null);
    }

    public static void logConfigThrowable(String message, Throwable throwable) {
        logger.log(Level.CONFIG, message, throwable);
    }

    public static void logFine(String message) {
        logFineThrowable(message, null);
    }

    public static void logFineThrowable(String message, Throwable throwable) {
        logger.log(Level.FINE, message, throwable);
    }

    public static void logWarning(String message) {
        logWarningThrowable(message, null);
    }

    public static void logWarningThrowable(String message, Throwable throwable) {
        logger.log(Level.WARNING, message, throwable);
    }

    private static final class AndroidLogHandler extends Handler {
        /**
         * Maps each standard java.util.logging level to an Android priority: the three fine levels
         * go to VERBOSE, CONFIG to DEBUG, and the rest by name.
         */
        private static final Map<Level, Integer> levelPriorities =new HashMap<>(7);

        public AndroidLogHandler(){
        }
        static{
            levelPriorities.put(Level.FINEST, Log.VERBOSE);
            levelPriorities.put(Level.FINER, Log.VERBOSE);
            levelPriorities.put(Level.FINE, Log.VERBOSE);
            levelPriorities.put(Level.CONFIG, Log.DEBUG);
            levelPriorities.put(Level.INFO, Log.INFO);
            levelPriorities.put(Level.WARNING, Log.WARN);
            levelPriorities.put(Level.SEVERE, Log.ERROR);
        }

        @Override
        public void publish(LogRecord record) {
            if(isLoggable(record)){
                // A level missing from the map, such as a custom Level, falls back to VERBOSE.
                int priority=levelPriorities.containsKey(record.getLevel())?levelPriorities.get(record.getLevel()):Log.VERBOSE;
                // The raw message is printed with a newline and, when present, the full stack
                // trace; record parameters are not formatted into it.
                String message=record.getMessage() +'\n';
                final Throwable throwable=record.getThrown();
                if(throwable!=null) {
                    message+=Log.getStackTraceString(throwable);
                }
                Log.println(priority, "LandavikSdk", message);
            }
        }

        @Override
        public void flush() {
            //Do not flush
        }

        @Override
        public void close()throws SecurityException {

        }
    }

    static {
        // Parent handlers are turned off first, so records reach only the Android handler and are
        // not printed again by the root logger.
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.OFF);
        handler.setLevel(Level.FINE);
        LogManager.getLogManager().addLogger(logger);
        attachHandler(logger, handler);
    }
}
