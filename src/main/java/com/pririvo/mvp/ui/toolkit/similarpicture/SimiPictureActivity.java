/*
 * Runs the similar-photo screen: on create it reads the "from" extra, starts a looping scan
 * animation and asks the presenter to check storage permission and scan. The presenter answers
 * through SimiPictureView. onScanResult stores the groups and, once at least two seconds have
 * passed, replaces the scan layout with the list or the empty layout. onSelectionUpdated refreshes
 * the counter and the delete button. Checkbox toggles adjust the totals step by step, while the
 * keep-best switch has the presenter recount them. The action button sends the selected photos to
 * presenter.confirmDelete, whose confirmation calls onCleanStart to queue the paths and open the
 * result screen.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.pririvo.R;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanResultActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.FileDeleteQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.analytics.StatEvents;
import app.init.AppInitializer;
import app.sysinfo.SystemUtils;
import cleanlist.SizeFormatter;
import decoration.ItemSpacingDecoration;
import app.prefs.PreferenceUtils;
import photos.SimilarPhotoGroup;
import photos.SimilarPhoto;

public class SimiPictureActivity extends BaseActivity implements SimiPictureView, View.OnClickListener, SimiPictureAdapter.OnItemCheckListener {
    private RecyclerView recyclerView;
    private ConstraintLayout scanLayout, emptyLayout;
    private LottieAnimationView scanAnimation;
    private LoadPointTextView loadPointText;
    private TextView actionButton, titleName, title, scanningText, scanTitle;
    private ImageView backIcon, simiBackIcon;
    private RelativeLayout backLayout;
    private SwitchCompat keepBestSwitch;
    private TextView selectedTip, selectedCount;
    /**
     * The same list object the presenter filled and passed to onScanResult, also handed to the
     * adapter, so the presenter and the grid checkboxes both change selection on these shared
     * SimilarPhoto objects.
     */
    private List<SimilarPhotoGroup> groups;
    private SimiPicturePresenter presenter;
    private SimiPictureAdapter adapter;
    private long startTime;
    /**
     * Written three ways: set outright by onSelectionUpdated, changed step by step by
     * onCheckedChanged, and recounted from scratch by collectSelected. The result screen is
     * launched with whatever value it holds last.
     */
    private long selectedBytes;
    private long selectedFileCount;
    private String fromSource;
    /**
     * Kept across recreation so a rebuilt activity does not request the permission a second time.
     */
    private boolean permissionDialogShowing;
    private Set<String> pendingDeletePaths;
    /**
     * Set by deleteRunnable when no activity is resumed; onResume reads it, launches the result
     * screen and clears it.
     */
    private boolean pendingResultOpen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simi_picture);
        // A missing key reads as false, which matches onSaveInstanceState writing the key only
        // when the flag is true.
        if (savedInstanceState != null) {
            permissionDialogShowing = savedInstanceState.getBoolean("permis_dialog_showing");
        }
        if (getIntent() != null) {
            fromSource = getIntent().getStringExtra("from");
        }
        StatEvents.stashEventParam(this, "duplicate_photos_scanning_pv", "from", fromSource);
        initViews();
        presenter = new SimiPicturePresenter(this, this, fromSource);
        // After recreation with the dialog already up, this passes false. The presenter then scans
        // if permission was granted in the meantime, and otherwise finishes the activity instead
        // of asking again.
        presenter.ensurePermissionAndScan(!permissionDialogShowing);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.simi_rv);
        scanLayout = findViewById(R.id.big_file_scan_layout);
        emptyLayout = findViewById(R.id.simi_photo_empty_layout);
        scanAnimation = findViewById(R.id.lottie_bigfile_scan);
        loadPointText = findViewById(R.id.tv_load_point_txt);
        scanningText = findViewById(R.id.scaning_tv);
        scanningText.setText(getString(R.string.scanning_similar_photos));

        keepBestSwitch = findViewById(R.id.switchcompat_keep_the_best);
        // Checked before the listener is attached, so this initial state fires no callback and
        // does not touch the selection.
        keepBestSwitch.setChecked(true);
        keepBestSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Runs 200 ms later. If the scan has not delivered groups yet, the toggle is
                // dropped and the selection stays as the scan set it.
                keepBestSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (groups != null)
                            presenter.applySelection(isChecked, groups);
                    }
                }, 200);

            }
        });

        actionButton = findViewById(R.id.tv_simi_picture_action);

        actionButton.setOnClickListener(this);

        scanTitle = findViewById(R.id.tv_scan_title);
        selectedCount = findViewById(R.id.selectedCountTv);
        selectedTip = findViewById(R.id.selectedTip_tv);

        titleName = findViewById(R.id.tv_title_name);
        title = findViewById(R.id.tv_title);
        scanTitle.setText(R.string.toolkit_duplicate_photos);
        title.setText(R.string.toolkit_duplicate_photos);
        titleName.setText(R.string.toolkit_duplicate_photos);

        backIcon = findViewById(R.id.iv_back);
        simiBackIcon = findViewById(R.id.iv_simi_photo_back);
        backLayout = findViewById(R.id.back_layout);

        backIcon.setOnClickListener(this);
        simiBackIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        scanAnimation.setAnimation("big_file_scan.json");
        scanAnimation.setImageAssetsFolder("bigfile/");
        scanAnimation.setVisibility(View.VISIBLE);
        scanAnimation.setRepeatCount(LottieDrawable.INFINITE);
        scanAnimation.playAnimation();
        loadPointText.startLoading();
        // Records the first visit only once; later visits skip the write.
        if (!PreferenceUtils.isDuplicatePhotosOpened(this)) {
            PreferenceUtils.markDuplicatePhotosOpened(this);
        }
        // Start of the scan display, compared against in onScanResult to enforce the minimum
        // display time.
        startTime = System.currentTimeMillis();
    }

    /**
     * Called once per scan result. A non-empty list gets an adapter that reports checkbox changes
     * back to this activity; a null or empty list shows the empty layout instead.
     */
    private void showResult() {
        hideScanning();
        if (groups != null && groups.size() > 0) {
            actionButton.setVisibility(View.VISIBLE);
            adapter = new SimiPictureAdapter(this, groups);
            adapter.setOnItemCheckListener(this);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.addItemDecoration(new ItemSpacingDecoration(this));
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);

        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a 300 ms fade of the scan layout, stops the dotted loading text and sets the layout
     * to GONE in the same call.
     */
    private void hideScanning() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(scanLayout, "alpha", 1f, 0f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.start();
        loadPointText.stopLoading();
        scanLayout.setVisibility(View.GONE);
    }

    /**
     * Recounts selectedBytes from scratch by walking every photo in every group, and returns the
     * selected photos. For example, selected photos of 2 MB and 3 MB give selectedBytes of 5 MB
     * and a list of two. Null or empty groups return null and leave selectedBytes unchanged;
     * confirmDelete ignores a null list.
     */
    private List<SimilarPhoto> collectSelected(List<SimilarPhotoGroup> groups) {
        if (groups != null && groups.size() > 0) {
            selectedBytes = 0;
            List<SimilarPhoto> selected = new ArrayList<>();
            for (SimilarPhotoGroup group : groups) {
                List<SimilarPhoto> photos = group.getPhotos();
                if (photos != null && photos.size() > 0) {
                    for (SimilarPhoto photo : photos) {
                        if (photo.isSelected()) {
                            selectedBytes += photo.getSize();
                            selected.add(photo);
                        }
                    }
                }
            }
            // With nothing selected, only the background changes and the button keeps its previous
            // label.
            if (selectedBytes <= 0) {
                actionButton.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
            } else {
                actionButton.setBackgroundResource(R.drawable.bg_finish_txt_shape);
                updateDeleteButton(selectedBytes);
            }
            return selected;
        }
        return null;
    }

    /**
     * Joins the formatter's value and unit with no space between them, inside the fixed "delete
     * (...)" label.
     */
    private void updateDeleteButton(long bytes) {
        SizeFormatter.FormattedSize size = SizeFormatter.formatSize(bytes);
        String selectSize = size.value + size.unit;
        String selectDelete = "delete" + " (" + selectSize + ")";
        actionButton.setText(selectDelete);

    }

    private void prepareExit() {
    }


    /**
     * The paths go into a field and the work is posted to the button's message queue, so it runs
     * after the dialog callback returns. The result screen is given this activity's selectedBytes,
     * not the totalBytes passed here.
     */
    @Override
    public void onCleanStart(Set<String> paths, long totalBytes) {
        this.pendingDeletePaths = paths;
        StatEvents.stashEventParam(this, "duplicate_photos_cleaning", "from", fromSource);
        actionButton.post(deleteRunnable);
    }

    // Opens the result screen right away, or defers it to onResume when no activity is resumed
    private Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            // The paths must be queued before the result screen opens, whether that happens now or
            // later in onResume.
            FileDeleteQueue.setPendingPaths(pendingDeletePaths);
            if (AppInitializer.getInstance().getResumedCount() != 0) {
                // Passes the current time and the fixed value 7 along with the freed size and
                // source.
                CleanResultActivity.launch(SimiPictureActivity.this, selectedBytes, fromSource, System.currentTimeMillis(), 7);
            } else {
                pendingResultOpen = true;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The action button hands the current selection to the presenter's confirmation; any of
        // the three back views closes the screen.
        switch (view.getId()) {
            case R.id.tv_simi_picture_action:
                presenter.confirmDelete(collectSelected(groups));
                break;

            case R.id.back_layout:
            case R.id.iv_simi_photo_back:
            case R.id.iv_back:
                prepareExit();
                finish();
                break;
        }

    }

    @Override
    public void setPermissionDialogShowing(boolean showing) {
        permissionDialogShowing = showing;
    }

    /**
     * Does nothing before showResult has created the adapter.
     */
    @Override
    public void onDataChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onScanResult(List<SimilarPhotoGroup> result) {
        groups = result;
        StatEvents.stashEventParam(this, "duplicate_photos_list", "from", fromSource);
        // Example: a result that arrives 500 ms after startTime is shown 1500 ms later; one that
        // arrives after 2500 ms is shown at once.
        long now = System.currentTimeMillis();
        // Keep the scanning animation visible for at least two seconds
        if (now - startTime < 2000) {
            // new Handler() binds to the calling thread's Looper, so this callback must arrive on
            // a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult();
                }
            }, 2000 - (now - startTime));
        } else {
            showResult();
        }

    }

    /**
     * The scan is cancelled here and again in onDestroy; cancelScan does nothing until the
     * presenter holds a task.
     */
    @Override
    public void finish() {
        super.finish();
        presenter.cancelScan();
        loadPointText.stopLoading();
    }

    @Override
    protected void onDestroy() {
        presenter.cancelScan();
        loadPointText.stopLoading();
        super.onDestroy();
    }

    /**
     * Overwrites both totals with absolute values. A count of 0 or 1 uses the singular unit, and
     * zero bytes makes the button unclickable. For example, 0 files and 0 bytes give the singular
     * label, a count of 0 and a disabled button.
     */
    @Override
    public void onSelectionUpdated(long selectedBytes, long selectedCount) {
        this.selectedBytes = selectedBytes;
        this.selectedFileCount = selectedCount;
        if (selectedBytes <= 0) {
            actionButton.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
            actionButton.setClickable(false);
        } else {
            actionButton.setClickable(true);
            actionButton.setBackgroundResource(R.drawable.bg_finish_txt_shape);
        }
        String tip = "";
        if (selectedCount <= 1) {
            tip = SystemUtils.capitalize(getString(R.string.file_unit)) + " ";
        } else {
            tip = SystemUtils.capitalize(getString(R.string.files_unit)) + " ";
        }
        selectedTip.setText(tip);
        this.selectedCount.setText(String.valueOf(selectedCount));
        updateDeleteButton(this.selectedBytes);
    }

    /**
     * Adjusts the totals step by step from the last absolute values. For example, from 3 files and
     * 6 MB, unchecking a 2 MB photo gives 2 files and 4 MB, which onSelectionUpdated then
     * displays.
     */
    @Override
    public void onCheckedChanged(boolean isChecked, SimilarPhoto item) {
        if (isChecked) {
            selectedBytes += item.getSize();
            selectedFileCount++;
        } else {
            selectedBytes -= item.getSize();
            selectedFileCount--;
        }
        onSelectionUpdated(selectedBytes, selectedFileCount);
    }

    @Override
    public void onBackPressed() {
        prepareExit();
        super.onBackPressed();
    }

    /**
     * Writes the key only while the dialog is showing; onCreate treats a missing key as false.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (permissionDialogShowing) {
            outState.putBoolean("permis_dialog_showing", permissionDialogShowing);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes a launch that deleteRunnable deferred while no activity was resumed.
        if (pendingResultOpen) {
            CleanResultActivity.launch(this, selectedBytes, fromSource, System.currentTimeMillis(), 7);
            pendingResultOpen = false;
        }
    }
}
