/*
 * Shows a small window anchored to the bottom of the screen that asks the user to find an entry
 * named with the locker label, and loops a hand sliding toward a switch. A single-thread scheduler
 * fires every 2.5 s and posts the animation start through the handler, so views are only touched
 * on the thread that owns the handler. The activity finishes in three ways: on its close button,
 * after 8 seconds, or when a LockerEvent arrives on the default EventBus. onDestroy undoes this
 * setup: it unregisters from the bus, shuts the scheduler down, clears the animation and cancels
 * the pending timeout.
 */
package com.pririvo.locker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.amber.lib.tools.AppUtil;
import com.amber.lib.tools.ToolUtils;
import com.pririvo.R;

import lockerutil.LockerEvent;
import lockerutil.LockerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GuideDialogActivity extends AppCompatActivity {

    private TextView dialogMsg;
    private SwitchCompat switchLocker;
    private ImageView handImage;
    private TextView turnLockerText;
    private RelativeLayout closeLayout;
    private String fromSource;

    private TranslateAnimation handAnimation;
    private ScheduledExecutorService scheduler;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. Both
     * the timeout and the animation starts are posted through it.
     */
    Handler handler = new Handler();
    /**
     * Posted with an 8-second delay in onCreate and removed in onDestroy, so it does not fire
     * after the activity is gone.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };


    /**
     * Makes the window the screen width minus 18 dp, wraps it to its content height and anchors it
     * to the bottom. For example, a 1080 px screen at density 3 gives 1080 - 54 = 1026 px.
     * FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
     */
    private void configureWindow(){
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = AppUtil.getScreenWidth(this) - ToolUtils.dp2px(this, 18);
        getWindow().setLayout(params.width, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setAttributes(params);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy; keep both calls together.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_dialog);


        switchLocker = (SwitchCompat) findViewById(R.id.switch_locker);
        closeLayout = (RelativeLayout) findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Intent intent = getIntent();
        fromSource = intent.getStringExtra("from");

        // 设置悬浮框窗口-------------

        configureWindow();

        dialogMsg = (TextView) findViewById(R.id.id_dialog_msg);
        String title = getResources().getString(R.string.find_app_to_give_permission);
        // If String.format throws, the raw resource text is kept and shown unformatted.
        try {
            title = String.format(title, LockerHelper.getLockerLabel(this));
        } catch (Exception ignored) {
        }

        dialogMsg.setText(title);
        handImage = (ImageView) findViewById(R.id.id_hand_image);

        turnLockerText = (TextView) findViewById(R.id.text_turn_locker);
        turnLockerText.setText(LockerHelper.getLockerLabel(this));

        // The slide follows the default locale's direction: 20 dp to the left in a right-to-left
        // layout, otherwise 20 dp to the right.
        int dir = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());

        int finalXPos  = 0;
        if (dir == ViewCompat.LAYOUT_DIRECTION_RTL) {
            finalXPos = ToolUtils.dp2px(this, -20);
        } else {
            finalXPos = ToolUtils.dp2px(this, 20);
        }

        // Each run unchecks the switch when it starts and checks it when the 800 ms slide ends.
        // fillAfter keeps the hand at its end position until the next run restarts it.
        handAnimation = new TranslateAnimation(0, finalXPos, 0, 0);
        handAnimation.setDuration(800);
        handAnimation.setFillAfter(true);
        handAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                switchLocker.setChecked(true);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                switchLocker.setChecked(false);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Starts at once, then waits 2500 ms after each run. The task itself only posts to the
        // handler. The null checks matter because onDestroy sets handAnimation to null while a
        // post may still be queued.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handImage != null && handAnimation != null) {
                            handImage.startAnimation(handAnimation);

                        }
                    }
                });
            }
        }, 0, 2500, TimeUnit.MILLISECONDS);

        // 防止界面出来之后不自动关闭
        handler.postDelayed(finishRunnable, 8 * 1000);
        initPlaceholder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (scheduler != null) {
            // shutdown stops further scheduled runs, but a runnable already posted to the handler
            // can still execute.
            scheduler.shutdown();

        }
        if (handImage != null) {
            handImage.clearAnimation();
            handAnimation = null;
        }

        if (handler != null) {
            // Cancels the 8-second timeout when the activity closes earlier.
            handler.removeCallbacks(finishRunnable);
        }
    }

    private void initPlaceholder() {

    }

    /**
     * Called for any LockerEvent posted on the default bus while the activity is registered. The
     * event's content is not read.
     */
    @Subscribe
    public void onEvent(LockerEvent event) {
        finish();
    }
}
