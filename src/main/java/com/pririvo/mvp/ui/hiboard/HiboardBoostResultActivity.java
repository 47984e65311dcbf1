/*
 * Shows a memory boost screen that runs a memory manager's check, scan and clean sequence. A
 * single progress animator tints the root background between two colours, and the texts show
 * amounts in Mb. loadMemoryInfo either shows the optimal text or starts scanMemory. Scan callbacks
 * move the progress and, when apps are found, push it to 100 and start cleanMemory 600 ms later.
 * Each progress update cancels the shared animator and restarts it from its current value, and
 * scanStarted decides which way the colours blend. Ball view stages come back through the
 * BoostStateListener methods, which start the ball animation and fade texts and the close button.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.amber.lib.systemcleaner.interf.IDataResult;
import com.amber.lib.systemcleaner.listener.IExecListener;
import com.amber.lib.systemcleaner.listener.IScanListener;
import com.amber.lib.systemcleaner.module.memory.MemoryManager;
import com.amber.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.amber.lib.systemcleaner.time.TimeController;
import com.pririvo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiboardBoostResultActivity extends HiboardResultBaseActivity implements HiboardResultBoostView.BoostStateListener {

    private HiboardResultBoostView ballView;
    private TextView boostingText;
    private TextView numberText;
    private TextView resultText;
    private ImageView closeButton;
    private View rootView;
    private Guideline guideline;

    private Handler handler = new Handler();
    private ValueAnimator progressAnimator;
    /**
     * Set true in the scan's e callback and back to false at the first clean update. While true,
     * progress blends from the first colour to the second; afterwards it blends the other way.
     */
    private Boolean scanStarted;
    private ArgbEvaluator argbEvaluator;

    private MemoryManager memoryManager;
    /**
     * Passed to both the scan call and the clean call.
     */
    private TimeController timeController = new TimeController.MoreTimeController(15, 170, 1500);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiborad_boost_result);

        // Built before findViews; its update listener reads rootView only once the animator runs,
        // which happens after the views are found.
        initProgressAnimator();
        findViews();
        getFromExtra();

        bindListeners();

        loadMemoryInfo();
    }

    /**
     * The c callback shows the optimal text after 500 ms. A value of exactly 100 delivered to b
     * shows it after 2000 ms, and anything else starts scanMemory.
     */
    private void loadMemoryInfo() {
        memoryManager = MemoryManager.p(mContext);
        memoryManager.a(mContext, new IDataResult<Integer>() {
            @Override
            public void c(Context context, int i, String s) {
                handler.postDelayed(this::showOptimal, 500);
            }

            private void showOptimal() {
                String text = getString(R.string.hiboard_boost_optimal);
                ballView.showFinished();
                resultText.setText(text);
            }

            @Override
            public void b(Context context, Integer integer) {
                if (integer == 100) {
                    handler.postDelayed(this::showOptimalLater, 2000);
                } else {
                    scanMemory(context);
                }
            }

            private void showOptimalLater() {
                String text = getString(R.string.hiboard_boost_optimal);
                ballView.showFinished();
                resultText.setText(text);
            }

            @Override
            public void a(Context context) {
            }
        });
    }

    private void bindListeners() {
        ballView.setOnBoostStateChangeListener(this);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void initProgressAnimator() {
        // One animator serves all progress: linear, with values replaced on every update and each
        // frame sent to onBoostProgress.
        progressAnimator = new ValueAnimator();
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setIntValues(0, 0);
        progressAnimator.addUpdateListener(this::onBoostProgress);
    }

    private void findViews() {
        ballView = findViewById(R.id.hiboard_result_boost_ball_view);
        boostingText = findViewById(R.id.text_hiboard_result_boost_boosting);
        numberText = findViewById(R.id.text_hiboard_result_boost_number);
        resultText = findViewById(R.id.text_hiboard_result_boost_result);
        closeButton = findViewById(R.id.img_hiboard_result_boost_close);
        rootView = findViewById(R.id.cons_hiboard_boast_root_view);
        guideline = findViewById(R.id.guide_line);
    }

    private void onCloseClicked(View v) {
        onBackPressed();
    }

    // blends the background between blue and orange following the progress
    private void onBoostProgress(ValueAnimator animator) {
        int n = (int) animator.getAnimatedValue();
        // n is a percentage, so 50 gives fraction 0.5, halfway between the two colours;
        // scanStarted swaps which colour is the start.
        float fraction = n / 100f;
        setBackgroundBlend(rootView, fraction, scanStarted ? "#00499F" : "#e1501b", scanStarted ? "#e1501b" : "#00499F");
    }

    private void updateTextAlpha(ValueAnimator animator) {
        float alpha = (float) animator.getAnimatedValue();
        numberText.setAlpha(alpha);
        boostingText.setAlpha(alpha);
    }

    private Runnable fadeInRunnable = new Runnable() {
        @Override
        public void run() {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this::setTextAlpha);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            animator.start();
        }

        private void setTextAlpha(ValueAnimator animator) {
            float alpha = (float) animator.getAnimatedValue();
            resultText.setAlpha(alpha);
        }
    };

    private void playFadeIn() {
        fadeInRunnable.run();
    }

    private void setBackgroundBlend(View viewGroup, float fraction, String fromColor, String toColor) {
        // The evaluator is created on the first frame and reused. Both colour strings are parsed
        // on every call; fraction 0 yields the start colour exactly and 1 the end colour.
        if (argbEvaluator == null) {
            argbEvaluator = new ArgbEvaluator();
        }
        int start = Color.parseColor(fromColor);
        int end = Color.parseColor(toColor);
        int blended = (int) argbEvaluator.evaluate(fraction, start, end);
        viewGroup.setBackgroundColor(blended);
    }

    private void cleanMemory(Context context, List<AppClearInfo> list) {
        // g updates the amount and progress per cleaned item, d runs progress to 100, and b shows
        // the freed total and pulses the texts. a marks the ball view finished.
        memoryManager.h(context, list, new IExecListener<AppClearInfo, Long>() {
            @Override
            public void a(Context context) {
                ballView.showFinished();
            }

            @Override
            public void g(Context context, int i, int i1, int i2, Long aLong, Long aLong2, Long aLong3, AppClearInfo appClearInfo) {
                // Long division truncates, so 2048 gives "2Mb" and 1500 gives "1Mb".
                String text = aLong2 / 1024 + "Mb";
                numberText.setText(text);

                // Cancelling stops the animator at its current value before the values are
                // replaced, so the next run starts from where it stood.
                progressAnimator.cancel();
                // On the first clean update after scanning, progress restarts from 0 and, with
                // scanStarted now false, the background blends back the other way.
                if (scanStarted) {
                    scanStarted = false;
                    progressAnimator.setIntValues(0, i2);
                    progressAnimator.setDuration(1000);
                } else {
                    // Otherwise it continues from the current value, e.g. from 30 to an i2 of 50,
                    // over the duration last set.
                    progressAnimator.setIntValues((Integer) progressAnimator.getAnimatedValue(), i2);
                }
                progressAnimator.start();
            }

            @Override
            public void d(Context context, Long aLong, Long aLong2, Long aLong3) {
                progressAnimator.cancel();
                // The final run to 100 is shorter, at 500 ms.
                progressAnimator.setDuration(500);
                progressAnimator.setIntValues((Integer) progressAnimator.getAnimatedValue(), 100);

                progressAnimator.start();
            }

            @Override
            public void b(Context context, Long aLong, Long aLong2) {
                String free = getString(R.string.hiboard_boost_freed);
                boostingText.setText(R.string.hiboard_boost_boosting);
                // Amount and caption are split by a newline, e.g. 4096 gives "4Mb \n" followed by
                // the freed caption.
                String text = aLong2 / 1024 + "Mb \n" + free;
                SpannableString spannableString = new SpannableString(text);
                // the caption under the amount is shown smaller
                int size = (int) resultText.getTextSize() * 5 / 8;
                spannableString.setSpan(new AbsoluteSizeSpan(size), text.indexOf(free), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                resultText.setText(spannableString);

                String number = aLong2 / 1024 + "Mb";
                numberText.setText(number);

                AnimatorSet numberAnimatorSet = new AnimatorSet();
                // Each text shrinks to nothing and grows back, scaling 1 to 0 to 1 over 500 ms, as
                // the freed total appears.
                numberAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(numberText, "scaleX", new float[]{1f, 0f, 1f}),
                        ObjectAnimator.ofFloat(numberText, "scaleY", new float[]{1f, 0f, 1f}));
                numberAnimatorSet.setDuration(500);
                numberAnimatorSet.setInterpolator(new LinearInterpolator());
                numberAnimatorSet.start();

                AnimatorSet textAnimatorSet = new AnimatorSet();
                textAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(boostingText, "scaleX", new float[]{1f, 0f, 1f}),
                        ObjectAnimator.ofFloat(boostingText, "scaleY", new float[]{1f, 0f, 1f}));
                textAnimatorSet.setDuration(500);
                textAnimatorSet.setInterpolator(new LinearInterpolator());
                textAnimatorSet.start();

            }
        }, timeController);
    }

    private void scanMemory(Context context) {
        // e switches to the scanning text and marks scanStarted, f moves the amount and progress,
        // and c decides between ending and cleaning.
        memoryManager.i(context, new IScanListener<AppClearInfo, Long>() {
            @Override
            public void e(Context context) {
                String text = getString(R.string.hiboard_boost_scanning);
                boostingText.setText(text);
                progressAnimator.setDuration(1000);
                scanStarted = true;
            }

            @Override
            public void f(Context context, int i, int i1, int i2, Long aLong, Long aLong2, AppClearInfo appClearInfo) {
                String text = aLong2 / 1024 + "Mb";
                numberText.setText(text);

                progressAnimator.cancel();
                // Continues from the current animated value toward i2, keeping the tint moving
                // smoothly between updates.
                progressAnimator.setIntValues((Integer) progressAnimator.getAnimatedValue(), i2);
                progressAnimator.start();
            }

            @Override
            public void h(Context context, int i, int i1, int i2, Long aLong, AppClearInfo appClearInfo) {

            }

            @Override
            public void c(Context context, int i, Long aLong, List<AppClearInfo> list) {
                // A null or empty list skips cleaning and shows the optimal text after 500 ms.
                if (list == null || list.size() == 0) {
                    handler.postDelayed(this::showOptimal, 500);
                    return;
                }

                // Runs progress to 100 over 1000 ms, then starts cleaning 600 ms later, just after
                // that run ends.
                progressAnimator.cancel();
                progressAnimator.setDuration(1000);
                progressAnimator.setIntValues((Integer) progressAnimator.getAnimatedValue(), 100);
                progressAnimator.start();

                handler.postDelayed(() -> cleanMemory(context, list), 600);
            }

            // Inside this listener the name resolves to this forwarding method, so it calls the
            // activity's cleanMemory explicitly.
            private void cleanMemory(Context context, List<AppClearInfo> list) {
                HiboardBoostResultActivity.this.cleanMemory(context, list);
            }

            private void showOptimal() {
                String text = getString(R.string.hiboard_boost_optimal);
                ballView.showFinished();
                resultText.setText(text);
            }
        }, null, timeController);
    }

    private String getFromExtra() {
        Intent intent = getIntent();
        if (intent == null) return null;
        String from = intent.getStringExtra("FROM");
        if (TextUtils.isEmpty(from)) return null;
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        return from;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void startBallAnimation() {
        // Called by the ball view through the listener, which was registered in bindListeners.
        ballView.startBoosting();
    }

    @Override
    public void showTextsAnimated() {
        boostingText.animate().alpha(1.0f).start();
        numberText.animate().alpha(1.0f).start();
    }

    @Override
    public void onBoostFinished() {

    }

    @Override
    public void hideContent() {
        // Fades number and boosting text from 1 to 0 over 240 ms and sets the boosting text
        // invisible at the end. The result text fades in 1300 ms later.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(240);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::updateTextAlpha);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                boostingText.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
        handler.postDelayed(this::playFadeIn, 1300);
    }

    @Override
    public void showCloseButton() {
        // The button starts hidden at alpha 0 and rises to 0.8 over 1000 ms. Unlike the battery
        // screen, it posts no result fade-in; hideContent does that.
        closeButton.setAlpha(0f);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.animate().alpha(0.8f).setDuration(1000).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pending posts are cleared first, then update listeners are removed before cancelling, so
        // no later frame reaches onBoostProgress and the destroyed views.
        handler.removeCallbacksAndMessages(null);
        progressAnimator.removeAllUpdateListeners();
        progressAnimator.cancel();
        super.onDestroy();
    }
}
