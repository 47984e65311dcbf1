/*
 * Abstract base for the document-browsing activities. It declares the navigation, selection and
 * display operations that subclasses implement, and defines State, which holds the browsing
 * settings and is saved through a Parcel. onCreate registers the activity with the app component
 * and puts a connection listener on the cast manager; on connect, the listener stores the session
 * and rebuilds the options menu. The menu callbacks add and show cast items only when cast is not
 * disabled. Storage access is checked before content is reloaded, and reloadContent also runs
 * after a matching permission result.
 */
package com.ixvoro.filemaster;

import util.DataStore;
import util.UiUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.filemaster.cast.CastManager;
import com.ixvoro.filemaster.common.ActionBarActivity;
import com.ixvoro.filemaster.model.DocumentInfo;
import com.ixvoro.filemaster.model.DocumentStack;
import com.ixvoro.filemaster.model.RootInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.MediaQueue;
import com.root.clean.boost.explorer.filemanager.R;

import app.analytics.StatEvents;
import app.dialog.PermissionHelper;
import app.event.PermissionGrantedEvent;

import parcel.ParcelStackHelper;

import core.PermissionCallback;

import app.locale.LocaleWrapper;

import castsupport.CastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public abstract class BaseActivity extends ActionBarActivity {

    /**
     * Only userMode and userSortOrder are written to the parcel. derivedMode and derivedSortOrder
     * are not written, so a restored State returns to MODE_LIST and SORT_ORDER_DISPLAY_NAME.
     */
    public static class State implements Parcelable {
        public static final int ACTION_OPEN = 1;
        public static final int ACTION_CREATE = 2;
        public static final int ACTION_GET_CONTENT = 3;
        public static final int ACTION_OPEN_TREE = 4;
        public static final int ACTION_MANAGE = 5;
        public static final int ACTION_BROWSE = 6;
        public static final int ACTION_MANAGE_ALL = 7;

        public static final int MODE_UNKNOWN = 0;
        public static final int MODE_LIST = 1;
        public static final int MODE_GRID = 2;

        public static final int SORT_ORDER_UNKNOWN = 0;
        public static final int SORT_ORDER_DISPLAY_NAME = 1;
        public static final int SORT_ORDER_LAST_MODIFIED = 2;
        public static final int SORT_ORDER_SIZE = 3;

        public int action;
        public int userMode = MODE_UNKNOWN;
        public int derivedMode = MODE_LIST;
        public String[] acceptMimes;
        public int userSortOrder = SORT_ORDER_UNKNOWN;
        public int derivedSortOrder = SORT_ORDER_DISPLAY_NAME;

        public boolean allowMultiple = false;

        public boolean showSize = false;
        public boolean showFolderSize = false;
        public boolean showThumbnail = false;
        public boolean showHiddenFiles = false;

        public boolean localOnly = false;
        public boolean forceAdvanced = false;
        public boolean showAdvanced = false;

        public boolean rootMode = false;

        public boolean stackTouched = false;
        public boolean restored = false;

        public DocumentStack stack = new DocumentStack();
        public String currentSearch;

        /**
         * Per-directory saved view state keyed by string. It is written with writeMap and read
         * back with readMap using the creator's class loader.
         */
        public ArrayMap<String, SparseArray<Parcelable>> dirState = new ArrayMap<>();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(action);
            dest.writeInt(userMode);
            // The length goes first so the reader can allocate an array of that size before
            // readStringArray fills it. For example, two MIME types write 2 and then the two
            // strings.
            dest.writeInt(acceptMimes.length);
            dest.writeStringArray(acceptMimes);
            dest.writeInt(userSortOrder);

            dest.writeInt(allowMultiple ? 1 : 0);

            dest.writeInt(showSize ? 1 : 0);
            dest.writeInt(showFolderSize ? 1 : 0);
            dest.writeInt(showThumbnail ? 1 : 0);
            dest.writeInt(showHiddenFiles ? 1 : 0);

            dest.writeInt(localOnly ? 1 : 0);
            dest.writeInt(forceAdvanced ? 1 : 0);
            dest.writeInt(showAdvanced ? 1 : 0);
            dest.writeInt(rootMode ? 1 : 0);

            dest.writeInt(stackTouched ? 1 : 0);
            dest.writeInt(restored ? 1 : 0);
            // The document stack is written through ParcelStackHelper and read back into the new
            // State's stack by readStack.
            ParcelStackHelper.writeStack(dest, stack);

            dest.writeString(currentSearch);

            dest.writeMap(dirState);
        }

        /**
         * A ClassLoaderCreator passes its loader on to readMap so the Parcelable values in
         * dirState can be rebuilt. The one-argument variant passes null.
         */
        public static final ClassLoaderCreator<State> CREATOR = new ClassLoaderCreator<State>() {
            @Override
            public State createFromParcel(Parcel in, ClassLoader loader) {
                // A fresh State starts from the field defaults, so every field not read below,
                // such as the derived values, keeps its default.
                final State state = new State();
                state.action = in.readInt();
                state.userMode = in.readInt();
                state.acceptMimes = new String[in.readInt()];
                in.readStringArray(state.acceptMimes);
                state.userSortOrder = in.readInt();

                state.allowMultiple = in.readInt() != 0;

                state.showSize = in.readInt() != 0;
                state.showFolderSize = in.readInt() != 0;
                state.showThumbnail = in.readInt() != 0;
                state.showHiddenFiles = in.readInt() != 0;

                state.localOnly = in.readInt() != 0;
                state.forceAdvanced = in.readInt() != 0;
                state.showAdvanced = in.readInt() != 0;
                state.rootMode = in.readInt() != 0;

                state.stackTouched = in.readInt() != 0;
                state.restored = in.readInt() != 0;
                ParcelStackHelper.readStack(in, state.stack);

                state.currentSearch = in.readString();

                in.readMap(state.dirState, loader);

                return state;
            }

            @Override
            public State createFromParcel(Parcel in) {
                return createFromParcel(in, null);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
    }

    public boolean permissionDenied = false;

    private static String storagePermissions[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private DataStore dataStore;
    protected CastSession castSession;
    private CastManager castManager;
    public boolean queueMenuAdded;

    /**
     * Casts the fragment's host activity, so the host must be a BaseActivity. getActivity returns
     * null for a fragment that is not attached.
     */
    public static BaseActivity getBaseActivity(Fragment fragment) {
        return (BaseActivity) fragment.getActivity();
    }

    public abstract State getState();

    public abstract RootInfo getCurrentRoot();

    public abstract DocumentInfo getCurrentDocument();

    public abstract boolean isLoading();

    public abstract boolean isStorageReady();

    public abstract void openDocument(DocumentInfo doc);

    public abstract void onAppSelected(ResolveInfo app);

    public abstract void onDocumentSelected(DocumentInfo doc);

    public abstract void openRoot(RootInfo root, boolean base);

    public abstract void loadDocument(DocumentInfo doc);

    public abstract void onSearchQuery(String query, String mimeType);

    public abstract void restoreStack(DocumentStack stack);

    public abstract void refreshView();

    public abstract void setSearchMode(boolean enabled);

    public abstract void setSortReversed(boolean enabled);

    public abstract void setShowHidden(boolean enabled);

    public abstract void setGridMode(boolean enabled);

    public abstract void showEmptyView();

    public abstract void hideEmptyView();

    /**
     * Returns true only on API 19 with a non-empty path starting with "secondary", and shows a
     * toast as a side effect in that case. For example, "secondary:DCIM" returns true on API 19
     * and false on API 21.
     */
    public boolean isSecondaryStorageIssue(String derivedUriPath) {
        final boolean secondary = android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT
                                  && !TextUtils.isEmpty(derivedUriPath) && derivedUriPath.startsWith("secondary");
        if (secondary) {
            UiUtils.showToast(this, R.string.saf_issue);
        }
        return secondary;
    }

    public abstract void setupRecyclerView(RecyclerView view);

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(!DocumentsApplication.isCastDisabled() && CastManager.isCastSupported(this)) {
            return CastContext.getSharedInstance(this).onDispatchVolumeKeyEventBeforeJellyBean(event)
                    || super.dispatchKeyEvent(event);
        } else
            return super.dispatchKeyEvent(event);
    }


    /**
     * Reloads at once if access is already granted; otherwise it goes to the snackbar request
     * flow.
     */
    protected void checkStoragePermission() {
        if (PermissionHelper.hasPermission(this)) {
            reloadContent();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * The request starts only when the snackbar action is tapped, and that tap first rechecks
     * access and stops if it is already granted. A grant records the flag through UiUtils, posts
     * PermissionGrantedEvent on the default EventBus and logs "fileaccess_popup" with true. A
     * denial logs the same event with false. reloadContent is not called from these callbacks.
     */
    protected void requestStoragePermission() {
        UiUtils.showSnackbar(this, "Permission grating failed", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (PermissionHelper.hasPermission(BaseActivity.this)) {
                    return;
                }
                PermissionHelper.requestPermission(BaseActivity.this, R.string.storage_recent_permission_des, null,
                        new PermissionCallback() {
                            @Override
                            public void onGranted(int requestCode, @NonNull List<String> perms, boolean somePermissionsGranted) {
                                UiUtils.setStoragePermissionGranted(BaseActivity.this.getBaseContext());
                                EventBus.getDefault().post(new PermissionGrantedEvent());
                                StatEvents.sendEventWithParam(BaseActivity.this, "fileaccess_popup", "access", String.valueOf(true));
                            }

                            @Override
                            public void onDenied(int requestCode, @NonNull List<String> perms, @NonNull List<String> permanentlyDenied) {
                                StatEvents.sendEventWithParam(BaseActivity.this, "fileaccess_popup", "access", String.valueOf(false));
                            }

                            @Override
                            public void onComplete(int requestCode) {
                                super.onComplete(requestCode);
                            }
                        });
            }
        });
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // When the application reports it was killed, the method returns right after super, so
        // castManager and dataStore stay null for this instance.
        super.onCreate(savedInstanceState);
        if (DocumentsApplication.isKilled()) {
            return;
        }
        DocumentsApplication.getAppComponent().attachActivity(this);
        castManager = DocumentsApplication.getAppComponent().getCastManager();
        // On connect, the listener caches the session, invalidates the menu so
        // onPrepareOptionsMenu recomputes the queue item, and registers this activity with
        // CastHelper. On disconnect it only unregisters, so castSession keeps its last value; the
        // isConnected check in onPrepareOptionsMenu then hides the queue item.
        castManager.setConnectionListener(new CastManager.ConnectionListener() {
            @Override
            public void onConnected() {
                castSession = castManager.getSession();
                supportInvalidateOptionsMenu();
                CastHelper.getInstance().register(BaseActivity.this);
            }

            @Override
            public void onDisconnected() {
                CastHelper.getInstance().unregister();
            }
        });
        dataStore = DocumentsApplication.getDataStore(this);
    }

    @Override
    @CallSuper
    public boolean onCreateOptionsMenu(Menu menu) {
        RootInfo root = getCurrentRoot();
        // The mini controller is shown only for an active session and only when no view with that
        // id exists in the layout yet.
        if (!DocumentsApplication.isCastDisabled() && castManager.hasActiveSession() && findViewById(R.id.casty_mini_controller) == null)
            castManager.showMiniController();
        // The cast menu item is added only for cast roots, and queueMenuAdded records that it was
        // added.
        if (!DocumentsApplication.isCastDisabled() && root != null && RootInfo.isCastRoot(root)) {
            castManager.addMenuItem(menu);
            queueMenuAdded = true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_show_queue) {
            RootInfo root = getCurrentRoot();
            // Casts this activity to BaseHomeActivity, so the queue item works only in subclasses
            // of that type. The current stack comes from the data store set in onCreate.
            RootInfo.openQueue((BaseHomeActivity) this, dataStore.getCurrentStack(), root);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(!DocumentsApplication.isCastDisabled()) {
            // The queue item is visible only with a connected session and at least one queued
            // item. For example, connected with 3 items shows it, connected with 0 items hides it,
            // and a null media queue counts as 0.
            boolean connected = castSession != null && castSession.isConnected();
            MediaQueue mediaQueue = castManager.getMediaQueue();
            int itemCount = mediaQueue != null ? mediaQueue.getItemCount() : 0;
            MenuItem item = menu.findItem(R.id.action_show_queue);
            if (item != null) item.setVisible(connected && itemCount > 0);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Reloads only for request code 47 when the first result is 0, which equals
        // PackageManager.PERMISSION_GRANTED. An empty result array, as for a cancelled request,
        // skips the reload.
        if (requestCode == 47 && grantResults.length > 0 && grantResults[0] == 0) {
            reloadContent();
        }
    }

    public abstract void reloadContent();
}
