/*
 * Carries one permission request, from its description to the manager call that starts it. The
 * Builder gathers permissions, flags, codes, dialog bundles and result hooks. build() checks them
 * and finishes the flags from the manager's special handlers and flag processors. The builder's
 * state then goes into a PendingRequest, and request() hands the finished object to the
 * PermissionManager singleton. Callers cannot set flags 1 and 4: only build() and the flag
 * processors add them.
 */
package arch.talent.permissions;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import java.util.Arrays;

import dialog.DefaultRationaleHandler;
import core.PermissionCallback;
import support.PermissionListener;
import support.RequestConditions;

public final class PermissionRequest {


    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private final Context context;
    private final PermissionCallback callback;
    private final Runnable onAllGranted;
    private final PermissionListener listener;
    private final PendingRequest requestInfo;

    public PermissionCallback getCallback() {
        return callback;
    }

    public PendingRequest getRequestInfo() {
        return requestInfo;
    }

    public Context getContext() {
        return context;
    }

    public PermissionListener getListener() {
        return listener;
    }

    /**
     * Must run on the main thread; see PermissionManager.requestPermissions.
     */
    public void request() {
        PermissionManager.getInstance().requestPermissions(this);
    }

    /**
     * Runs when every requested permission is already granted, so no request UI starts.
     * onAllGranted takes precedence over the callback. With neither set, nothing is reported.
     */
    final void handleAllGranted() {
        if (onAllGranted != null) {
            onAllGranted.run();
        } else if (callback != null) {
            callback.onGranted(0, Arrays.asList(getRequestInfo().getPermissions()), true);
            callback.onComplete(1);
        }
    }


    public static class Builder {
        private final Context context;
        private String[] permissions;
        /**
         * 48 is 0x30: bit 0x20 is the lenient bit that setLenient toggles, and bit 0x10 is on by
         * default.
         */
        private int flags = 48;
        private PermissionCallback callback;
        private int level = 0;
        /**
         * The defaults are request code 1 and level 0.
         */
        private int requestCode = 1;
        private Bundle dialogExtras;
        private Bundle extras;
        private Runnable onAllGranted;
        private PermissionListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Only bit 0x20 changes; all other flag bits are left alone.
         */
        public Builder setLenient(boolean lenient) {
            if (lenient) {
                flags |= 0x20;
            } else {
                flags &= ~0x20;
            }
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setOnAllGranted(Runnable run) {
            onAllGranted = run;
            return this;
        }

        public Builder setListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setDialogStyle(
                String title,
                String message,
                String positive,
                String negative,
                @StyleRes int themeRes) {
            this.dialogExtras = DefaultRationaleHandler.createDialogBundle(title, message, positive, negative, themeRes);
            return this;
        }

        public Builder setExtrasDialogStyle(
                String title,
                String message,
                String positive,
                String negative,
                @StyleRes int themeRes) {
            // Writes the same field as setExtras, so whichever of the two is called last wins.
            this.extras = DefaultRationaleHandler.createDialogBundle(title, message, positive, negative, themeRes);
            return this;
        }


        public Builder setExtras(@NonNull Bundle extras) {
            this.extras = extras;
            return this;
        }


        public PermissionRequest build() {
            // The permissions array is checked only for null or empty, so null entries and
            // duplicates pass.
            if (permissions == null || permissions.length <= 0) {
                throw new IllegalArgumentException("request permissions can not be null or empty");
            }
            // Flag 8 lets build pass with a dead or null context.
            if (!RequestConditions.isContextAlive(context) && (flags & 8) == 0) {
                throw new IllegalArgumentException("can not request permission when context " + (context == null ? "=null" : "is finish or destroyed"));
            }
            // Negative levels are clamped to 0; no upper bound is applied.
            if (level < 0) {
                level = 0;
            }
            int f = flags;
            final PermissionManager manager = PermissionManager.getInstance();
            // Bit 1 is set only here, and only when one special handler accepts a single
            // permission.
            if (manager.isSpecialPermission(context, permissions)) {
                f |= 1;
            }

            // Processors cannot add bit 1. Example: f = 48, special gives 49, and a processor
            // returning 4 makes the result 53. Masking gives 52, and 49 | 52 = 53, so bit 4
            // passes.
            f |= manager.applyFlagProcessors(context, permissions, f) & ~1;

            // Written back into the builder, so a second build starts from these finished flags.
            this.flags = f;

            return new PermissionRequest(this);
        }

        public Builder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public int getFlags() {
            return flags;
        }

        public Bundle getDialogExtras() {
            return dialogExtras;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public int getLevel() {
            return level;
        }

        public Bundle getExtras() {
            return extras;
        }

        public String[] getPermissions() {
            return permissions;
        }

        // flags 1 and 4 can not be set from outside
        public Builder addFlags(int addFlags) {
            // Example: addFlags(7) adds only 2, since 7 & ~5 = 2.
            flags |= (addFlags & ~5);
            return this;
        }


        public Builder resetFlags(int flags) {
            // Replaces every flag, the 0x30 defaults included, apart from bits 1 and 4.
            this.flags = flags & ~5;
            return this;
        }
    }

    private PermissionRequest(Builder builder) {
        this.context = builder.context;
        this.requestInfo = new PendingRequest(builder);
        this.callback = builder.callback;
        this.listener = builder.listener;
        this.onAllGranted = builder.onAllGranted;
    }
}
