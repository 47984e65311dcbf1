/*
 * Shows a battery result screen that either plays a timed tip counter or runs a battery manager's
 * check, scan and clean sequence and animates its progress. onCreate reads the "FROM" extra:
 * "install_tip" or "uninstall_tip" goes to showTip, which counts a percentage from 1 to 100 and
 * then shows a fixed result. Any other value goes to loadBatteryInfo, whose callback either
 * schedules showOptimal or chains into scanApps and then cleanApps. Every ending path finishes the
 * battery view and calls showCloseButton, which also schedules the result text to fade in. The
 * cancelled flag, set in onDestroy, makes late callbacks and scheduled work skip their view
 * updates.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.amber.lib.systemcleaner.interf.IDataResult;
import com.amber.lib.systemcleaner.listener.IExecListener;
import com.amber.lib.systemcleaner.listener.IScanListener;
import com.amber.lib.systemcleaner.module.battery.BatteryManager;
import com.amber.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.amber.lib.systemcleaner.time.TimeController;
import com.pririvo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiboardBatteryResultActivity extends HiboardResultBaseActivity {

    private HiboardResultBatteryView batteryView;
    private TextView descText;
    private TextView numberText;
    private TextView resultText;
    private ImageView closeButton;
    private Guideline guideline;

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread; onDestroy clears everything still pending on it.
     */
    private Handler handler = new Handler();
    BatteryManager batteryManager;
    /**
     * Shared with cleanApps, which hands it unchanged to the manager's clean call.
     */
    private TimeController timeController = new TimeController.MoreTimeController(7, 50, 1500);

    private boolean finished = false;
    private boolean paused = false;
    /**
     * Set only in onDestroy. Once it is true, manager callbacks, delayShowResult and
     * showCloseButton stop updating views or posting work.
     */
    private boolean cancelled = false;
    private boolean boostDone = false;
    private boolean resumed = false;
    private boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiboard_battery_result);

        // Must follow setContentView, since findViewById searches the content view, and must
        // precede bindCloseButton and showTip, which use the fields.
        findViews();

        // Null when there is no intent or the extra is empty, which isTipAction treats as a normal
        // battery run.
        String from = getFromExtra();

        bindCloseButton();

        if (isTipAction(from)) {
            showTip(from);
        } else {
            loadBatteryInfo();
        }
    }

    /**
     * Both texts are shown at full alpha at once, because the tip path never goes through the
     * fade-in that the scan path uses.
     */
    private void showTip(String from) {
        numberText.setAlpha(1f);
        descText.setAlpha(1f);

        if ("install_tip".equals(from)) {
            descText.setText(R.string.install_app_scanning);
            ValueAnimator animator = ValueAnimator.ofInt(1, 100);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(3500);
            animator.addUpdateListener(this::updateInstallNumber);
            // Cancel and end lead to the same result, so the tip finishes whichever way the
            // animator stops.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    showResult(getString(R.string.finish), getString(R.string.install_app_scan_complete));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showResult(getString(R.string.finish), getString(R.string.install_app_scan_complete));
                }
            });
            animator.start();
        } else if ("uninstall_tip".equals(from)) {
            // Read once and captured by both listeners, which place it before the cleaned string;
            // an extra of "X" gives "X " followed by that string.
            String extra = getIntent().getStringExtra("key_extra");
            descText.setText(R.string.uninstalled_dialog_cleaning);
            ValueAnimator animator = ValueAnimator.ofInt(1, 100);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(this::updateUninstallNumber);
            // Runs 4500 ms, a second longer than the install counter, with the same decelerating 1
            // to 100 count.
            animator.setDuration(4500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    showResult(getString(R.string.hiboard_boost_optimal), extra + " " + getString(R.string.cleaned));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showResult(getString(R.string.hiboard_boost_optimal), extra + " " + getString(R.string.cleaned));
                }
            });
            animator.start();
        }
    }

    private void findViews() {
        batteryView = findViewById(R.id.hiboard_result_battery_view);
        descText = findViewById(R.id.text_hiboard_result_battery_desc);
        numberText = findViewById(R.id.text_hiboard_result_battery_number);
        resultText = findViewById(R.id.text_hiboard_result_battery_result);
        closeButton = findViewById(R.id.img_hiboard_result_battery_close);
        guideline = findViewById(R.id.guide_line);
    }

    /**
     * The c callback shows the optimal screen after 500 ms. A value of exactly 100 delivered to b
     * shows it after 2000 ms, and any other value starts scanApps.
     */
    private void loadBatteryInfo() {
        batteryManager = BatteryManager.o(mContext);
        batteryManager.a(mContext, new IDataResult<Integer>() {
            @Override
            public void c(Context context, int i, String s) {
                delayShowResult(500);
            }

            @Override
            public void b(Context context, Integer integer) {
                if (cancelled) return;
                if (integer == 100) {
                    delayShowResult(2000);
                } else {
                    scanApps(context);
                }
            }

            @Override
            public void a(Context context) {
            }
        });
    }

    /**
     * Passes the scanned list to the manager's clean call. g updates the view and percentage per
     * item, d builds the minutes text, and a ends the screen.
     */
    private void cleanApps(Context context, List<AppClearInfo> list) {
        batteryManager.h(context, list, new IExecListener<AppClearInfo, Long>() {
            @Override
            public void a(Context context) {
                if (cancelled) return;
                batteryView.showFinished();
                fadeOutTexts();
                showCloseButton();
            }

            @Override
            public void g(Context context, int i, int i1, int i2, Long aLong,
                          Long aLong2, Long aLong3, AppClearInfo appClearInfo) {
                if (cancelled) return;
                batteryView.showCleanedApp(appClearInfo.f());
                // i2 gets a bare percent sign, so 40 becomes "40%", unlike the tip counters' "n
                // %".
                String progressStr = i2 + "%";
                numberText.setText(progressStr);
            }

            @Override
            public void d(Context context, Long aLong, Long aLong2, Long aLong3) {
                if (cancelled) return;
                // Values of 2 or more get the plural, so 3 gives "3 mins\n", while 1 and 0 give "1
                // min\n" and "0 min\n".
                String min = aLong2 >= 2 ? aLong2 + " mins\n" : aLong2 + " min\n";
                String result = getString(R.string.hiboard_battery_result);
                String text = min + result;
                SpannableString spannableString = new SpannableString(text);
                // the caption under the minutes is shown smaller
                int size = (int) resultText.getTextSize() * 5 / 8;
                // The span starts at the caption's index, so only the caption shrinks. The cast
                // applies before the multiply, so a 48.0 px text size gives 48 * 5 / 8 = 30 px.
                spannableString.setSpan(new AbsoluteSizeSpan(size), text.indexOf(result), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                resultText.setText(spannableString);
            }

            @Override
            public void b(Context context, Long aLong, Long aLong2) {

            }
        }, timeController);
    }

    /**
     * Only f and c act. f fades the texts in, and c receives the final list and either ends the
     * screen or passes the list to cleanApps.
     */
    private void scanApps(Context context) {
        batteryManager.i(context, new IScanListener<AppClearInfo, Long>() {
            @Override
            public void e(Context context) {

            }

            @Override
            public void f(Context context, int i, int i1, int i2, Long number, Long aLong, AppClearInfo appClearInfo) {
                if (cancelled) return;
                // Each f call restarts the fade toward 1; once the texts are fully visible, later
                // calls change nothing on screen.
                descText.animate().alpha(1).start();
                numberText.animate().alpha(1).start();
            }

            @Override
            public void h(Context context, int i, int i1, int i2, Long aLong, AppClearInfo appClearInfo) {

            }

            @Override
            public void c(Context context, int i, Long number, List<AppClearInfo> list) {
                if (cancelled) return;
                // A null or empty list skips cleaning and shows the optimal screen after 2000 ms.
                if (list == null || list.size() == 0) {
                    delayShowResult(2000);
                    return;
                }
                cleanApps(context, list);
            }
        }, new IDataResult<List<AppClearInfo>>() {
            @Override
            public void a(Context context) {

            }

            @Override
            public void c(Context context, int i, String s) {

            }

            @Override
            public void b(Context context, List<AppClearInfo> appClearInfos) {

            }
        }, null);
    }

    private static boolean isTipAction(String from) {
        // TextUtils.equals accepts null, so a missing "FROM" value simply counts as no tip.
        return TextUtils.equals(from, "install_tip") || TextUtils.equals(from, "uninstall_tip");
    }

    private void updateInstallNumber(ValueAnimator animator) {
        int n = (int) animator.getAnimatedValue();
        // Formats the animated int with a space before the sign, e.g. 37 becomes "37 %".
        String number = n + " %";
        numberText.setText(number);
    }

    private void updateUninstallNumber(ValueAnimator animator) {
        int n = (int) animator.getAnimatedValue();
        String number = n + " %";
        numberText.setText(number);
    }

    /**
     * Applies one alpha to both number and description, driven by fadeOutTexts.
     */
    private void updateTextAlpha(ValueAnimator animator) {
        float alpha = (float) animator.getAnimatedValue();
        numberText.setAlpha(alpha);
        descText.setAlpha(alpha);
    }

    /**
     * Fades resultText from 0 to 1 over 300 ms. It is built once and run again by each playFadeIn.
     */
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

    private void bindCloseButton() {
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View v) {
        onBackPressed();
    }

    private void delayShowResult(long delay) {
        // The check happens only when posting. A post that is already pending is removed by
        // onDestroy's removeCallbacksAndMessages, so showOptimal does not run after destroy.
        if (cancelled) return;
        handler.postDelayed(this::showOptimal, delay);
    }

    private void fadeOutTexts() {
        // Fades number and description from 1 to 0 over 240 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(240);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::updateTextAlpha);
        animator.start();
    }

    /**
     * Blanks number and description before fading them, then shows the close button, which later
     * fades the result text in.
     */
    private void showOptimal() {
        String text = getString(R.string.hiboard_battery_optimal);
        resultText.setText(text);
        batteryView.showFinished();
        numberText.setText("");
        descText.setText("");
        fadeOutTexts();
        showCloseButton();
    }

    private void showCloseButton() {
        // The button starts hidden at alpha 0 and rises to 0.8 over 1000 ms. The result fade-in is
        // posted at 1100 ms, just after the button settles.
        closeButton.setAlpha(0f);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.animate().alpha(0.8f).setDuration(1000).start();
        if (!cancelled) handler.postDelayed(this::playFadeIn, 1100);
    }

    private void playFadeIn() {
        fadeInRunnable.run();
    }

    /**
     * Returns the trimmed-out case as null, otherwise the raw "FROM" string.
     */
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before pending posts are cleared, so any manager callback that arrives
        // afterwards sees it and returns.
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Used by the tip path. Unlike showOptimal, it keeps the description visible with the given
     * text and does not fade the texts out.
     */
    private void showResult(String result, String desc) {
        resultText.setText(result);
        batteryView.showFinished();
        numberText.setText("");
        descText.setText(desc);
        showCloseButton();
    }
}
