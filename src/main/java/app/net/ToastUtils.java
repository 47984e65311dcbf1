/*
 * Shows short toasts through one shared Toast instance that is reused by changing its text. On API
 * 25 only, each show first replaces the toast's internal handler with a wrapper that swallows
 * exceptions thrown while messages are dispatched; the handler is reached through fields resolved
 * once in the static block. If that lookup failed, the fields stay null, the hook's exception is
 * ignored, and the toast shows without the wrapper.
 */
package app.net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.StringRes;

import app.init.AppInitializer;

import java.lang.reflect.Field;

public class ToastUtils {
    /**
     * Created with the first caller's context and duration; later calls only replace the text, so
     * a duration passed later has no effect.
     */
    private static Toast toast;
    private static Field tnField;
    private static Field handlerField;
    static {
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception ignored) {
        }
    }

    private static void hook(Toast toast) {
        try {
            Object tn = tnField.get(toast);
            Handler originHandler = (Handler) handlerField.get(tn);
            // The wrapper forwards handleMessage to the original handler, so only the exception
            // handling differs.
            handlerField.set(tn, new SafelyHandlerWrapper(originHandler));
        } catch (Exception ignored) {
        }
    }

    public static void showToastRes(@StringRes int textRes){
        String text = AppInitializer.getAppContext().getResources().getString(textRes);
        showToastText(text);
    }

    public static void makeToast(Context context, String text, int length){
        if (toast == null) {
            toast = Toast.makeText(context, text, length);
        } else {
            toast.setText(text);
        }
        showToastCompat(toast);
    }

    public static void showToastCompat(Toast toast) {
        // android 7.1 only hook
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastUtils.hook(toast);
        }
        toast.show();
    }

    public static void showToastText(String text){
        ToastUtils.makeToast(AppInitializer.getAppContext(), text, Toast.LENGTH_SHORT);
    }

    public static class SafelyHandlerWrapper extends Handler {
        private Handler impl;
        public SafelyHandlerWrapper(Handler impl) {
            this.impl = impl;
        }
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }
        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg);
        }
    }
}
