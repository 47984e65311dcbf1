/*
 * Runs a scan when the screen opens and adds each item found to a list, then cleans either when
 * the button is tapped or when a three-second countdown on the button runs out. Afterwards it
 * shows the cleaned size, or a no-junk message, with a close button. Scan and clean both go
 * through JunkManager with anonymous listeners, and their callbacks update the shared list, size
 * text, progress bar and background color. The progress animator, countdown timer and handler are
 * fields used from several callbacks; onDestroy cancels them and sets a flag that the button
 * animation checks. Both end states run the same finishing sequence: background and list recolor,
 * junkView.showCleanResult, a text fade-out, then the close button and a result-text fade-in.
 */
package com.pririvo.mvp.ui.hiboard;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import com.amber.lib.systemcleaner.interf.IDataResult;
import com.amber.lib.systemcleaner.listener.IExecListener;
import com.amber.lib.systemcleaner.listener.IScanListener;
import com.amber.lib.systemcleaner.module.cache.AppJunk;
import com.amber.lib.systemcleaner.module.cache.JunkManager;
import com.amber.lib.systemcleaner.time.TimeController;
import com.amber.lib.systemcleaner.util.UnitConverter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.sysinfo.VersionUtils;

public class HiboardJunkResultActivity extends HiboardResultBaseActivity {
    private RecyclerView recyclerView;
    private JunkResultAdapter adapter;
    /**
     * Backing list of the adapter: scan results are appended through adapter.addData, clean
     * progress removes entries through adapter.getData(), and cleanJunk passes a reversed copy of
     * it to the cleaner.
     */
    private List<AppJunk> junkList = new ArrayList<>();
    private TextView junkNumberView;    // 垃圾文件大小的数字
    private Button cleanButton;         // 立即清理
    private View backgroundView;        // 扫描和清理过程中需要改变颜色的View
    private ProgressBar progressBar;    // 扫描进度
    private ImageView closeButton;      // 关闭按钮
    private TextView resultText;        // 结果view（显示已清理大小或无需清理的状态）
    private TextView junkDescView;      // 扫描结果中的垃圾文件描述
    private TextView mbView;            // 扫描结果中的“Mb”
    private HiboardResultJunkView junkView; // 垃圾结果view
    private ValueAnimator progressAnimator; // 进度动画

    private ArgbEvaluator colorEvaluator;   // 使用的颜色变换
    /**
     * Created during field initialization, so it uses the looper of the thread that builds the
     * activity; onDestroy clears every message and runnable posted to it.
     */
    private ResultHandler handler = new ResultHandler();
    /**
     * Written by both the scan progress and clean progress callbacks; the countdown text reads
     * whatever value was written last, which is the final scanned size when the countdown runs.
     */
    private String junkSize;    // 当前垃圾文件大小，用于倒计时显示
    /**
     * Set in the scan listener's c callback and read only once, for the first clean-button text
     * after the scan ends.
     */
    private String scanSize;    // 最终扫描结果
    private String cleanedText = ""; // 已清理的垃圾文件描述
    private CountDownTimer countDownTimer;
    private Guideline guideline;
    private ScrollControlLayoutManager layoutManager;
    /**
     * Set in onDestroy so that the slide-in end listener does not start the countdown after the
     * screen is gone.
     */
    private boolean destroyed;


    /**
     * Needed because startScan and cleanJunk call checkSelfPermission, which exists only from API
     * 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiboard_junk_result);
        setTransparentStatusBar();
        // The order matters: the scan callbacks cancel and restart progressAnimator and the
        // slide-in end listener starts countDownTimer, so both must exist before startScan begins.
        initProgressAnimator();
        initViews();
        initListeners();
        startScan();
    }

    /**
     * The scan and the clean each get their own controller, passed unchanged as the last argument
     * of the JunkManager calls.
     */
    private TimeController scanTimeController = new TimeController.MoreTimeController(30, 80, 800);
    private TimeController cleanTimeController = new TimeController.MoreTimeController(30, 130, 300);

    private void initViews() {
        recyclerView = findViewById(R.id.hiboard_result_junk_rv);
        adapter = new JunkResultAdapter(R.layout.item_hiboard_result_junk, junkList);
        layoutManager = new ScrollControlLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        junkNumberView = findViewById(R.id.text_hiboard_result_junk_number);
        cleanButton = findViewById(R.id.btn_hiboard_result_junk_clean);
        backgroundView = findViewById(R.id.junk_result_root_background);
        progressBar = findViewById(R.id.text_hiboard_result_junk_progress);
        closeButton = findViewById(R.id.img_hiboard_result_junk_close);
        resultText = findViewById(R.id.text_hiboard_result_junk_result);
        junkDescView = findViewById(R.id.text_hiboard_result_junk_junk_desc);
        mbView = findViewById(R.id.text_hiboard_result_junk_mb);
        junkView = findViewById(R.id.hiboard_result_junk_view);
        guideline = findViewById(R.id.guide_line);
    }

    private void initListeners() {
        cleanButton.setOnClickListener(this::onCleanClick);
        closeButton.setOnClickListener(this::onCloseClick);
        // Three seconds with a tick every second; each tick shows the whole seconds left by
        // integer division, e.g. l = 1999 gives "1".
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {
                String text = getString(R.string.clean) +
                        "(" +
                        junkSize +
                        getString(R.string.sizeUnit_Mb) +
                        ")" +
                        "  " +
                        (int)(l/1000);
                cleanButton.setText(text);
            }

            @Override
            public void onFinish() {
                cleanButton.setText(R.string.cleaning);
                cleanButton.setEnabled(false);
                hideAndClean(true);
            }
        };
    }

    /**
     * One reusable animator moves the bar between progress values; callers cancel it, set new int
     * values starting at its current animated value, and restart it. The 0,0 values give it int
     * values before the first real update.
     */
    private void initProgressAnimator() {
        progressAnimator = new ValueAnimator();
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setIntValues(0, 0);
        progressAnimator.addUpdateListener(this::updateProgressColor);
    }

    /**
     * Disabling the button first also stops the slide-in end listener from starting the countdown
     * if the tap comes while the button is still sliding in.
     */
    private void onCleanClick(View v) {
        cleanButton.setEnabled(false);
        hideAndClean(false);
    }

    /**
     * Shared by the tap and the countdown end: it fades out the button and progress bar over 300
     * ms, locks list scrolling, and stops the countdown so an automatic clean cannot follow a
     * manual one.
     */
    private void hideAndClean(boolean isAuto) {
        cleanButton.animate()
                .alpha(0f)
                .setDuration(300)
                .start();
        progressBar.animate()
                .alpha(0f)
                .setDuration(300)
                .start();
        layoutManager.setScrollEnabled(false);
        countDownTimer.cancel();
        cleanJunk();
        reportCleanSource(true, isAuto);
    }

    private void onCloseClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @RequiresApi(api = 23)
    private void startScan() {
        // If either storage permission is missing, the method returns before any scan starts, and
        // the screen stays in its initial state.
        if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        JunkManager.l(mContext)
            .i(mContext, new IScanListener<AppJunk, Long>() {
                @Override
                public void c(Context context, int i, Long cleanSize, List<AppJunk> list) {
                    scanSize = UnitConverter.c(cleanSize, 1, 1048576);
                }

                @Override
                public void f(Context context, int totalCount, int doneCount, int percent, Long totalSize, Long scanedSize, AppJunk junk) {
                    junk.v(false);
                    int position = adapter.getData().indexOf(junk);
                    if(position >= 0) {
                        adapter.notifyItemChanged(position);
                    }
                    progressAnimator.cancel();
                    // Starting from the current animated value keeps the bar from jumping back;
                    // e.g. a bar at 40 with percent 55 animates from 40 to 55 over one second.
                    progressAnimator.setIntValues((Integer) progressAnimator.getAnimatedValue(), percent);
                    progressAnimator.start();
                    junkSize = UnitConverter.c(scanedSize, 1, 1048576);
                    junkNumberView.setText(junkSize);
                }

                @Override
                public void h(Context context, int totalCount, int doneCount, int percent, Long cleanSize, AppJunk junk) {
                    junk.v(true);
                    adapter.addData(junk);
                    recyclerView.smoothScrollToPosition(adapter.getItemCount()-1);
                }

                @Override
                public void e(Context context) {

                }
        }, new IDataResult<List<AppJunk>>() {
            @Override
            public void b(Context context, List<AppJunk> result) {
                // A null or empty result is treated as nothing to clean: the no-junk message is
                // queued on the handler, and the countdown and clean button are never shown.
                if(result == null || result.size() == 0) {
                    handler.sendEmptyMessageDelayed(ResultHandler.MSG_WHAT_NO_JUNK, 0);
                    reportCleanSource(false, true);
                } else {
                    // Finishes the bar at 100 from wherever it was, then shows the button with the
                    // scanned size and a trailing "3", which the countdown ticks replace.
                    progressAnimator.cancel();
                    progressAnimator.setIntValues((Integer) progressAnimator.getAnimatedValue(), 100);
                    progressAnimator.start();
                    String junkText = getString(R.string.clean) +
                            "(" +
                            scanSize +
                            "Mb)" +
                            "  " +
                            "3";
                    cleanButton.setText(junkText);
                    animateCleanButtonIn();     //显示清理按钮
                }
            }

            @Override
            public void a(Context context) {
            }

            @Override
            public void c(Context context, int i, String s) {
            }
        }, scanTimeController);
    }

    /**
     * 显示立即清理按钮，同时view之间要分开
     */
    private void animateCleanButtonIn() {
        // A 5 dp gap between the list and the button, converted to pixels with the system display
        // metrics.
        int bottomMargin = VersionUtils.dpToPx((float) 5, Resources.getSystem().getDisplayMetrics());
        int cleanButtonHeight = cleanButton.getHeight();
        AnimatorSet set = new AnimatorSet();
        // The button starts below its final place by its own height plus the gap, and slides up to
        // zero while fading in.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(cleanButton, "translationY", cleanButtonHeight+bottomMargin, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(cleanButton, "alpha", 0f, 1f);
        set.playTogether(translateY, alpha);
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.start();
        // On each frame the list's bottom padding grows in step with the slide, so the last row
        // stays above the button.
        translateY.addUpdateListener(animator -> updatePaddingAndScroll(cleanButtonHeight, bottomMargin, animator));
        translateY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The countdown only starts once the button has fully slid in, and not after a
                // manual clean or once the screen is destroyed.
                if(cleanButton.isEnabled() && !destroyed) {
                    countDownTimer.start();     //倒计时开始
                }
            }
        });


    }

    /**
     * 清理按钮显示之后recyclerView需要移动，保证清理按钮显示之后的recyclerView 最后一项和clean button
     * 之间有margin 5dp
     */
    private void updatePaddingAndScroll(int buttonHeight, int marginBottom, ValueAnimator animator) {
        // Bottom padding equals height plus margin minus current translation: with a 120 px button
        // and a 15 px gap it is 0 at the start, 68 when the translation is 67, and 135 at the end.
        recyclerView.setPadding(
                recyclerView.getPaddingLeft(),
                recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(),
                buttonHeight+marginBottom-(int)cleanButton.getTranslationY());
        // Called on every frame so that the last item remains visible while the padding grows.
        recyclerView.scrollToPosition(adapter.getItemCount()-1);
    }

    private void updateProgressColor(ValueAnimator animator) {
        // Maps progress 0..100 to a fraction for the background blend; e.g. progress 50 gives 0.5,
        // halfway between the two colors, while the bar shows the same value.
        int progress = (int)animator.getAnimatedValue();
        String endColor = "#C94918";
        String startColor = "#00499F";
        blendBackgroundColor(backgroundView, progress/(float)100, startColor, endColor);
        progressBar.setProgress(progress);
    }

    private void setTransparentStatusBar() {
        // Below API 21 the window keeps its default bars. From 21 on it clears the translucent
        // flags, lays content out behind the status bar with stable insets, and draws a
        // transparent status bar and a black navigation bar.
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(
                    (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.BLACK);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 使用会颜色变换的颜色设置
     * @param targetView 设置颜色的目标view
     * @param fraction 颜色渐变的进度
     * @param startColor 开始的颜色
     * @param endColor 结束的颜色
     */
    @SuppressLint("RestrictedApi")
    private void blendBackgroundColor(View targetView, float fraction, String startColor, String endColor) {
        // The evaluator is made on first use and reused for every later frame of the scan and
        // clean blends.
        if(colorEvaluator == null) {
            colorEvaluator = new ArgbEvaluator();
        }
        // The two hex strings are parsed on each call and blended at the given fraction; fraction
        // 0 gives startColor and 1 gives endColor.
        targetView.setBackgroundColor(
                (Integer)colorEvaluator.evaluate(fraction, Color.parseColor(startColor), Color.parseColor(endColor)));
    }

    /**
     * Fades the result text from transparent to opaque over 300 ms, linearly.
     */
    private Runnable resultFadeRunnable = new Runnable() {
        @Override
        public void run() {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this::setResultAlpha);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            });
            animator.start();
        }

        private void setResultAlpha(ValueAnimator animator) {
            resultText.setAlpha((float)animator.getAnimatedValue());
        }
    };

    private void startResultFadeIn() {
        // Skips the fade if the activity is already finishing when the delayed call arrives.
        if(isFinishing()) {
            return;
        }
        resultFadeRunnable.run();
    }

    private void setTextsAlpha(ValueAnimator animator) {
        float alpha = (float)animator.getAnimatedValue();
        junkNumberView.setAlpha(alpha);
        junkDescView.setAlpha(alpha);
        mbView.setAlpha(alpha);
    }

    /**
     * Fades the size number, its description and the unit label together from 1 to 0 over 240 ms,
     * linearly.
     */
    private void fadeOutTexts() {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(240);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::setTextsAlpha);
        animator.start();
    }

    /**
     * 显示关闭按钮
     */
    private void showCloseButton() {
        // The close button starts transparent and then fades to 0.8 alpha over one second.
        closeButton.setAlpha(0f);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.animate()
                .alpha(0.8f)
                .setDuration(1000)
                .start();
        // The result text begins fading in 1100 ms after the close button starts, while that
        // button is still fading.
        handler.postDelayed(this::startResultFadeIn, 800+300);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer, the animator and the handler stops later ticks, frames and delayed
        // result steps from touching views after destruction.
        super.onDestroy();
        destroyed = true;
        countDownTimer.cancel();
        progressAnimator.cancel();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    @TargetApi(23)
    private void cleanJunk() {
        // The clean progress callback removes entries from the adapter's data, so the cleaner gets
        // a separate copy, reversed so the item added last is handled first.
        List<AppJunk> tempList = new ArrayList<>(junkList);
        Collections.reverse(tempList);
        // With either storage permission missing nothing is cleaned. The button and bar have
        // already faded out, and the list stays locked.
        if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        JunkManager.l(mContext)
                .h(mContext, tempList, new IExecListener<AppJunk, Long>() {
                    @Override
                    public void g(Context context, int totalCount, int doneCount, int percent, Long size, Long cleaedSize, Long remainSize, AppJunk junk) {
                        blendBackgroundColor(backgroundView, (float)(percent/(float)100), "#C94918", "#00499F");
                        junkSize = UnitConverter.c(cleaedSize, 1, 1048576);
                        junkNumberView.setText(junkSize);
                        int index = adapter.getData().indexOf(junk);
                        if(index >= 0) {
                            adapter.getData().remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }

                    @SuppressLint("RestrictedApi")
                    @Override
                    public void a(Context context) {
                        if(handler == null) {
                            return;
                        }
                        // Waits 310 ms, just past the 300 ms fades started in hideAndClean, before
                        // showing the cleaned state.
                        handler.postDelayed(this::showCleanedState, 300+10);
                    }

                    private void showCleanedState() {
                        // The root gets the final color at once, while the list background
                        // animates from white to the same color through ARGB interpolation over
                        // 300 ms.
                        backgroundView.setBackgroundColor(Color.parseColor("#00499F"));
                        ValueAnimator animator = ObjectAnimator.ofInt(recyclerView,
                                "backgroundColor",
                                Color.parseColor("#FFFFFF"),
                                Color.parseColor("#00499F"));
                        animator.setDuration(300);
                        animator.setEvaluator(new ArgbEvaluator());
                        animator.start();

                        junkView.showCleanResult();
                        fadeOutTexts();
                        showCloseButton();
                    }

                    @Override
                    public void b(Context context, Long cleanSize, Long remainSize) {
                        // Acts on the last row still in the list; an empty list returns at once,
                        // and a null item is skipped.
                        int position = adapter.getData().size()-1;
                        if(position < 0) {
                            return;
                        }
                        AppJunk junk = adapter.getItem(position);
                        if(junk != null) {
                            junk.v(false);
                            adapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void d(Context context, Long size, Long cleaned, Long remainSize) {
                        // Builds the size line, then the cleaned label, and shrinks only the label
                        // to 5/8 of the text size; e.g. 48 px gives 30 px, and 45 px gives 28 px
                        // because the size is cast to int before the arithmetic.
                        String cleanedSize = UnitConverter.c(cleaned, 1, 1048576) + "Mb\n";
                        cleanedText = cleanedSize;
                        String junkStr = getString(R.string.hiboard_junk_cleaned);
                        String result = cleanedSize + junkStr;
                        SpannableString spannableString = new SpannableString(result);
                        AbsoluteSizeSpan span = new AbsoluteSizeSpan((int)resultText.getTextSize()*5/8);
                        spannableString.setSpan(span, result.indexOf(junkStr), result.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        resultText.setText(spannableString);
                    }
                }, cleanTimeController);
    }

    // 扫描之后没垃圾时显示的状态
    @SuppressLint("HandlerLeak")
    private class ResultHandler extends Handler {
        /**
         * The only message code this handler acts on; any other code is ignored.
         */
        private static final int MSG_WHAT_NO_JUNK = 273;
        @Override
        public void handleMessage(Message message) {
            if(message.what == MSG_WHAT_NO_JUNK) {
                // Forces the bar to full and shows the optimal text, then runs the finishing
                // animation 310 ms later.
                progressBar.setProgress(100);
                resultText.setText(R.string.hiboard_junk_optimal);
                postDelayed(this::finishCleanAnimation, 310);
            }
        }

        /**
         * Runs the same sequence as the cleaned state after a clean, but also fades out the
         * progress bar, since no clean ran to hide it.
         */
        private void finishCleanAnimation(){
            progressBar.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .start();
            backgroundView.setBackgroundColor(Color.parseColor("#00499F"));
            ValueAnimator animator = ObjectAnimator.ofInt(recyclerView,
                    "backgroundColor",
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#00499F"));
            animator.setDuration(300);
            animator.setEvaluator(new ArgbEvaluator());
            animator.start();

            junkView.showCleanResult();
            fadeOutTexts();
            showCloseButton();
        }
    }

    /**
     * Binds each item's icon and name. A second view pair shows either a progress view or the
     * formatted size with "Mb", depending on item.j().
     */
    private class JunkResultAdapter extends BaseQuickAdapter<AppJunk, BaseViewHolder> {
        JunkResultAdapter(int layoutResId, @Nullable List<AppJunk> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AppJunk item) {
            helper.setImageDrawable(R.id.img_item_hiboard_result_junk, item.c())
                    .setText(R.id.text_item_hiboard_result_junk_name, item.d());
            // With a null j() the row sets only icon and name, and leaves the visibility of the
            // progress and size views unchanged.
            if(item.j() == null) {
                return;
            }
            View progressView = helper.getView(R.id.pro_item_hiboard_result_junk_progress);
            View numberView = helper.getView(R.id.text_item_hiboard_result_junk_number);
            if(item.j()) {
                progressView.setVisibility(View.VISIBLE);
                numberView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.GONE);
                numberView.setVisibility(View.VISIBLE);
                helper.setText(R.id.text_item_hiboard_result_junk_number,
                        UnitConverter.c(item.f(), 1, 1048576) + "Mb");
            }

        }
    }

    private void reportCleanSource(boolean isHaveJunk, boolean isAuto) {
        Map<String, String> params = new HashMap<>();
        if(isHaveJunk) {
            params.put("from", isAuto ? "auto" : "manul");
        } else {
            params.put("from", "no_junk");
        }
    }

    /**
     * Lets the screen turn off user scrolling once cleaning starts; each direction reports
     * scrollable only while the flag is set and the parent layout manager allows it.
     */
    private class ScrollControlLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;
        ScrollControlLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollHorizontally() {
            return scrollEnabled && super.canScrollHorizontally();
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }
}
