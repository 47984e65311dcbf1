/*
 * Shows the large-file cleaner screen. It plays a scanning animation, hands the storage permission
 * check and the scan to BigFilePresenter, then lists the files found in a RecyclerView where each
 * tap toggles a file's selection. The presenter calls back through BigFileView. onScanCompleted
 * stores the presenter's own filtered list as allFileItems, so later filter and sort callbacks
 * that rework that list in place keep adapter positions and allFileItems indexes aligned. The
 * clean button gathers the selected items and their total size, and the presenter asks the user to
 * confirm. onCleanStart then posts a runnable that queues the paths and opens the result page,
 * either at once or on the next onResume.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pririvo.R;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanResultActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.FileDeleteQueue;

import app.analytics.StatEvents;
import app.init.AppInitializer;
import decoration.FileItemDecoration;
import filebean.FileItem;
import app.prefs.PreferenceUtils;
import scandata.ScanResult;
import cleanlist.SizeFormatter;
import app.sysinfo.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 大文件管理界面
 */
public class BigFileActivity extends BaseActivity implements View.OnClickListener, BigFileView {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView cleanBtn;
    private BigFileAdapter adapter;
    private ImageView sortImg;
    private ImageView typeImg;
    private BigFilePresenter bigFilePresenter;


    /**
     * The list handed over by onScanCompleted. It is the same object the presenter clears, refills
     * and sorts in place, so toggleItem can index it with adapter positions.
     */
    private List<FileItem> allFileItems;
    private TextView typeTv;
    private RelativeLayout relativeLayoutType;
    private ImageView mImageViewBack;//返回按钮
    private TextView mDes;//标题
    private FileItemDecoration mFileItemDecoration;

    /**
     * True while the storage permission request is on screen. It is saved across recreation so the
     * request is not shown a second time.
     */
    private boolean mIsShowPermisDialog;

    private ConstraintLayout constraintLayoutScan;
    private LottieAnimationView mLottieScan;
    private LoadPointTextView mLoadPointView;
    private TextView mTextViewScan;
    private String mFrom;//来源
    private ConstraintLayout constraintLayoutEmpty;

    /**
     * Selected items, kept in step with each item's selected flag by toggleItem and emptied when
     * the file type filter changes. Only the button state depends on it; collectValidItems reads
     * the flags instead.
     */
    private List<FileItem> selectedFiles = new ArrayList<>();

    /**
     * Summed sizes of the items passed to confirmClean. collectValidItems computes it, and it is
     * later passed to the result page.
     */
    private long totalSize;
    long mStartTime = 0; //开始扫描时间

    /**
     * Paths confirmed for cleaning. onCleanStart sets them just before startResultRunnable reads
     * them.
     */
    private Set<String> deletedPaths;
    //页面不可见时推迟到onResume再打开结果页
    private boolean willStartResult;

    /**
     * Posted on the clean button, so it runs on the UI thread after the confirm callback returns.
     * It first hands the paths to FileDeleteQueue. It then opens the result page if AppInitializer
     * reports a nonzero resumed count; otherwise it sets willStartResult for onResume.
     */
    private Runnable startResultRunnable = new Runnable() {
        @Override
        public void run() {
            FileDeleteQueue.setPendingPaths(deletedPaths);
            if (AppInitializer.getInstance().getResumedCount() != 0) {
                CleanResultActivity.launch(BigFileActivity.this, totalSize, mFrom, System.currentTimeMillis(), 6);
            } else {
                willStartResult = true;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_file);

        // The flag is only put when true, so a missing key reads back as false.
        if (savedInstanceState != null) {
            mIsShowPermisDialog = savedInstanceState.getBoolean("permis_dialog_showing");
        }
        if (getIntent() != null) {
            mFrom = getIntent().getStringExtra("from");
        }

        StatEvents.stashEventParam(this, "big_file_scanning", "from",mFrom);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the result page that startResultRunnable deferred, then clears the flag so a later
        // resume does not open it again.
        if (willStartResult) {
            CleanResultActivity.launch(this, totalSize, mFrom, System.currentTimeMillis(), 6);
            willStartResult = false;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mIsShowPermisDialog) {
            outState.putBoolean("permis_dialog_showing", mIsShowPermisDialog);
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.largefile_rv);
        progressBar = findViewById(R.id.largefile_progress);
        cleanBtn = findViewById(R.id.tv_largefile_action);
        mLoadPointView = findViewById(R.id.tv_load_point_txt);
        mTextViewScan = findViewById(R.id.scaning_tv);
        mTextViewScan.setText(getString(R.string.scanning_large_files));
        relativeLayoutType = findViewById(R.id.type_layout);
        typeTv = findViewById(R.id.type_tv);
        cleanBtn.setOnClickListener(this);

        constraintLayoutScan = findViewById(R.id.big_file_scan_layout);
        constraintLayoutEmpty = findViewById(R.id.large_file_empty_layout);
        mLottieScan = findViewById(R.id.lottie_bigfile_scan);
        sortImg = findViewById(R.id.img_sort);
        typeImg = findViewById(R.id.img_type);
        mDes = findViewById(R.id.tv_scan_title);
        mDes.setText(R.string.toolkit_large_file_cleaner);
        mImageViewBack = findViewById(R.id.iv_back);
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareExit();
                finish();
            }
        });
        sortImg.setOnClickListener(this);
        typeImg.setOnClickListener(this);
        mLottieScan.setAnimation("big_file_scan.json");
        mLottieScan.setImageAssetsFolder("bigfile/");
        mLottieScan.setVisibility(View.VISIBLE);
        mLottieScan.setRepeatCount(LottieDrawable.INFINITE);
        mLottieScan.playAnimation();
        mLoadPointView.startLoading();
        // Created after the views exist, because scan callbacks come back to them. If the saved
        // flag is true and permission is still missing, the presenter finishes the page rather
        // than asking again.
        bigFilePresenter = new BigFilePresenter(this, this, mFrom);
        //创建时，如果权限弹窗未显示，则检查权限并扫描
        bigFilePresenter.checkPermissionAndScan(!mIsShowPermisDialog);

        if (!PreferenceUtils.isPermissionGuideShown(BigFileActivity.this)) {
            //首次进入时记录标记
            PreferenceUtils.markPermissionGuideShown(BigFileActivity.this);
        }
        // Start of the scan clock. onScanCompleted measures against it to keep the scan view up
        // for at least 2000 ms.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        prepareExit();
        super.onBackPressed();
    }

    private void prepareExit() {
    }


    /**
     * 点击切换删除选中的状态
     */
    private void toggleItem(BaseQuickAdapter a, View v, final int po) {
        // Ignores taps before results exist and stale positions past the end of the list.
        if (null == allFileItems || po >= allFileItems.size()) {
            return;
        }

        FileItem file = allFileItems.get(po);
        // The flag on the item is what collectValidItems reads later. The contains checks below
        // keep each item in selectedFiles at most once.
        file.setSelected(!file.isSelected());
        if (file.isSelected()) {
            //添加到选中list
            if (!selectedFiles.contains(file)) {
                selectedFiles.add(file);
            }
        } else {
            //从选中list移除
            if (selectedFiles.contains(file)) {
                selectedFiles.remove(file);
            }
        }
        // Only this row is rebound, so the adapter redraws its selection state.
        adapter.notifyItemChanged(po);
        showSelectedSize();
        // The button background follows whether anything is selected. For example, deselecting the
        // last of two selected items switches it back to the unselected shape.
        if (selectedFiles.size() == 0) {
            cleanBtn.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
        } else {
            cleanBtn.setBackgroundResource(R.drawable.bg_finish_txt_shape);
        }
    }




    /**
     * 展示扫描结果
     */
    private void showResults() {
        hideScanView();
        // Non-empty results build the adapter and the list setup once. The empty case shows the
        // empty layout and hides the sort and type controls instead.
        if (SystemUtils.isNotEmpty(allFileItems)) {
            adapter = new BigFileAdapter(R.layout.item_bigfile, allFileItems);
            // The listener gets the adapter position, which indexes allFileItems directly because
            // the adapter is built over that same list.
            adapter.setOnItemClickListener((a, v, p) ->
                    toggleItem(a, v, p));
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            mFileItemDecoration = new FileItemDecoration(this);
            recyclerView.addItemDecoration(mFileItemDecoration);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            cleanBtn.setVisibility(View.VISIBLE);
        } else {
            //显示 扫描结果为空的布局
            constraintLayoutEmpty.setVisibility(View.VISIBLE);
            sortImg.setVisibility(View.GONE);
            relativeLayoutType.setVisibility(View.GONE);
        }
    }

    /**
     * 计算被选中文件的总大小并格式化
     */
    private void showSelectedSize() {
        // Returns early when nothing is selected; otherwise it sums the sizes of the items that
        // have a scan result.
        if (null == selectedFiles || selectedFiles.size() == 0) {
            return;
        }
        long selectedSize = 0;
        for (FileItem file : selectedFiles) {
            if (file.getResult() != null) {
                selectedSize += file.getResult().getSize();
            }
        }
        SizeFormatter.formatSize(selectedSize);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_type) {//文件类型按钮
            bigFilePresenter.showTypeDialog();
        } else if (id == R.id.tv_largefile_action) {//清理按钮
            // collectValidItems also sets totalSize here, before the confirm dialog, so the size
            // later passed to the result page belongs to the set being confirmed.
            bigFilePresenter.confirmClean(collectValidItems(allFileItems));

        } else if (id == R.id.img_sort) {//排序按钮
            bigFilePresenter.showSortDialog();
        }
    }

    private void hideScanView() {
        mLottieScan.cancelAnimation();
        mLoadPointView.stopLoading();
        // Both showResults and onScanError come through here, which stops the animations and hides
        // the scan layout before the list or the empty state appears.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(constraintLayoutScan, "alpha", 1f, 0f);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setDuration(300);
        alpha.start();
        constraintLayoutScan.setVisibility(View.GONE);
    }

    @Override
    public void onScanError() {
        hideScanView();
        //显示 扫描结果为空的布局
        constraintLayoutEmpty.setVisibility(View.VISIBLE);
        sortImg.setVisibility(View.GONE);
        relativeLayoutType.setVisibility(View.GONE);
    }

    /**
     * @description 筛选出选中且有扫描结果的文件，并累计其总大小
     */

    private List<FileItem> collectValidItems(List<FileItem> items) {
        // Null or empty input returns null, which confirmClean treats the same as an empty list.
        if (items == null || items.size() <= 0) {
            return null;
        }
        // Reset on each call so totals from an earlier tap do not add up. For example, two
        // selected items of sizes 40 and 60 give 100, while a selected item with no result is left
        // out of both the total and the list.
        totalSize = 0;
        List<FileItem> validItems = new ArrayList<>();
        for (FileItem item : items) {
            if (item.isSelected()) {
                ScanResult result = item.getResult();
                if (result != null) {
                    totalSize += result.getSize();
                    validItems.add(item);
                }
            }
        }
        return validItems;
    }

    @Override
    public void showFiles(boolean isTypeChange, String typeName, List<FileItem> files) {
        // An empty type name keeps the current label.
        if (!TextUtils.isEmpty(typeName)) {
            typeTv.setText(typeName);
        }
        // A filter change resets selection: the presenter has already cleared each item's flag,
        // and this clears the mirror list and the button state. A sort passes false and keeps
        // both.
        if (isTypeChange) {
            selectedFiles.clear();
            cleanBtn.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
        }
        if (files != null && files.size() > 0) {
            // Before results are shown the adapter is still null, so only the layout visibility
            // changes.
            if (adapter != null) {
                adapter.setNewData(files);
            }
            // Going from an empty filter result back to a non-empty one restores the controls that
            // the empty branch hid.
            if (constraintLayoutEmpty.getVisibility() == View.VISIBLE) {
                constraintLayoutEmpty.setVisibility(View.GONE);
                relativeLayoutType.setVisibility(View.VISIBLE);
                sortImg.setVisibility(View.VISIBLE);
            }

        } else {
            // An empty filter result shows the empty layout but leaves the type control visible,
            // so another type can still be picked.
            constraintLayoutEmpty.setVisibility(View.VISIBLE);
            sortImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void setPermissionDialogShowing(boolean isShowing) {
        mIsShowPermisDialog = isShowing;
    }

    @Override
    public void onCleanStart(Set<String> paths) {
        deletedPaths = paths;
        // The paths are stored first, because startResultRunnable reads deletedPaths when it runs.
        cleanBtn.post(startResultRunnable);
    }

    @Override
    public void finish() {
        // The scanner is released and the presenter dropped here; a second finish finds no
        // presenter.
        super.finish();
        if (bigFilePresenter != null) {
            bigFilePresenter.releaseScanner();//释放扫描器
        }
        // Also stops the loading dots, which hideScanView otherwise stops only once results or an
        // error arrive.
        mLoadPointView.stopLoading();
        bigFilePresenter = null;
    }

    /**
     * 扫描完成后展示结果
     *
     * @param list
     */
    @Override
    public void onScanCompleted(List<FileItem> list) {
        StatEvents.stashEventParam(this, "big_file_list", "from", mFrom);
        // Stored before any delay, so toggleItem and the clean button see the list while the scan
        // view is still up.
        allFileItems = list;
        long now = System.currentTimeMillis();
        long timeCount = now - mStartTime;
        // Keeps the scan view up for at least 2000 ms. A scan that finishes after 500 ms shows its
        // results 1500 ms later, while one taking 2500 ms shows them at once.
        if (timeCount >= 2000) {
            showResults();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResults();
                }
            }, 2000 - timeCount);
        }
    }

    @Override
    public void onFileFound(ScanResult result) {

    }
}
