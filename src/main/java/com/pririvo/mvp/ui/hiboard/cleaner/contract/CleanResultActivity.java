/*
 * Shows the result of a junk clean. When the launch intent carries a positive size, it plays a
 * cleaning animation that counts the size up from zero while FileDeleteQueue deletes queued paths
 * in the background, then plays a finish animation. Background callbacks reach the UI only through
 * the handler. Its message 2, sent when the finish animation ends, marks the clean finished, bumps
 * a per-day clean counter, posts CleanDoneEvent and shows the result page. A back press before the
 * clean finishes opens a confirm dialog, and leaving posts CleanStopEvent. The activity registers
 * on EventBus in onCreate and unregisters in onDestroy.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.dialog.CleanDialog;
import com.pririvo.mvp.ui.dialog.ConfirmDialogListener;

import app.analytics.StatEvents;
import app.event.CleanDoneEvent;
import app.event.CleanStopEvent;
import app.event.InterstitialShownEvent;
import app.event.IntHolder;
import app.ads.AdManager;
import app.result.FinishPageFragment;
import app.sysinfo.SystemUtils;
import cleanlist.SizeFormatter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.prefs.PreferenceUtils;
import app.status.CleanStatus;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public class CleanResultActivity extends BaseActivity {

  private TextView sizeDisplay;
  private TextView unitDisplay;
  private TextView progressDisplay;
  private View resultParent;
  private View cleanParent;
  private TextView resultText;
  private View adContainer;
  private CardView adCardView;
  private TextView appTrustLook;
  /**
   * Bytes removed, read from the "size" extra with -1 turned into 0. It drives both the count-up
   * animation and the final result text.
   */
  private long cleanedSize;
  private ValueAnimator sizeAnimator;
  private LottieAnimationView cleanAnimation;
  private LottieAnimationView finishAnimation;
  /**
   * Read from the "type" extra, defaulting to 0, and passed on to FinishPageFragment.
   */
  private int type = 0;
  /**
   * Becomes FINISHED only in handler message 2. Until then, onKeyDown intercepts back with the
   * exit dialog.
   */
  private CleanStatus cleanState = CleanStatus.IDLE;
  /**
   * Set to "value unit" in message 2 before showResultRunnable is posted, so the result page never
   * reads it empty.
   */
  private String resultSummary = "";
  private long startTime;
  /**
   * When true, back leaves directly instead of opening the confirm dialog.
   */
  private boolean hasShowExitDialog;
  private boolean skipAd;
  private CleanDialog cleanDialog;

  private String pageTag;

  /**
   * Static, so it is shared by all instances and overwritten by each onCreate. The value "home"
   * makes the activity close instead of showing FinishPageFragment.
   */
  private static String comeFrom;

  // 1: file being cleaned, 2: cleaning finished, 3: hide the progress text
  private final Handler handler = new Handler(new Handler.Callback() {
    // Runs on the main thread, because the handler is built from a field initialiser on the thread
    // that creates the activity.
    @Override public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          // The path comes from FileDeleteQueue's onItemProcessed and is shown through the
          // clean_format string.
          final String path = (String) msg.obj;
          String text = getString(R.string.clean_format);
          progressDisplay.setText(String.format(text, path));
          break;
        case 2:
          cleanState = CleanStatus.FINISHED;
          final SizeFormatter.FormattedSize formattedSize =
              SizeFormatter.formatSize(cleanedSize);
          resultSummary = formattedSize.value + " " + formattedSize.unit;
          // finished is set by finish(), so no result page is queued for an activity that is
          // already closing.
          if (!finished) {
            handler.postDelayed(showResultRunnable, 0);
          }
          EventBus.getDefault().post(new CleanDoneEvent());

          // restart the clean counter when the stored time belongs to a past day
          final boolean anchorM =
              SystemUtils.isDayPassed(PreferenceUtils.getLong(CleanResultActivity.this, "clean_count_day", 0));
          if (anchorM) {
            PreferenceUtils.putLong(CleanResultActivity.this, "clean_count_day",
                System.currentTimeMillis());
            PreferenceUtils.setCleanCount(CleanResultActivity.this, 1);
          } else {
            int oldCount =
                PreferenceUtils.getCleanCount(CleanResultActivity.this);
            PreferenceUtils.setCleanCount(CleanResultActivity.this, oldCount + 1);
          }

          // For the home source the activity closes right after recording the clean.
          if (TextUtils.equals(comeFrom, "home")) {
            finish();
          }
          break;
        case 3:
          // Sent when the delete queue reports onFinished, which may come before or after the
          // cleaning animation ends.
          progressDisplay.setVisibility(View.GONE);
          break;
        default:
      }
      return true;
    }
  });

  /**
   * Set by finish() after super.finish(), and checked by message 2.
   */
  private boolean finished;

  /**
   * Posted both by message 2 and by InterstitialShownEvent. resultShown makes only the first run
   * show the page.
   */
  Runnable showResultRunnable = new Runnable() {
    @Override public void run() {
      if (!resultShown) {
        resultShown = true;
        showResultFragment();
      }
    }
  };

  private boolean resultShown;

  /**
   * True from playResultAnimation until the finish animation ends or is cancelled. onPause uses it
   * to decide whether to rewind.
   */
  private boolean resultAnimating = false;
  /**
   * Set when onPause rewound the finish animation, so that onResume replays it from the start.
   */
  private boolean animationPaused = false;


  @Override public void finish() {
    super.finish();
    finished = true;
  }

  /**
   * Home/up is hidden, so the back key is the only way out besides the dialog.
   */
  public void setupToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.custom_screen_clean);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) return;
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setDisplayShowHomeEnabled(false);
  }

  public void initViews() {
    sizeDisplay = findViewById(R.id.sizeDisplay);
    unitDisplay = findViewById(R.id.unitDisplay);
    progressDisplay = findViewById(R.id.progressDisplay);
    resultParent = findViewById(R.id.resultParent);
    cleanParent = findViewById(R.id.clean_Parent);
    resultText = findViewById(R.id.result);
    finishAnimation = findViewById(R.id.lottie_clean_finish);
    cleanAnimation = findViewById(R.id.lottie_clean_view);
    adContainer = findViewById(R.id.ll_native_ad_container);
    adCardView = findViewById(R.id.ll_native_ad_container_cardview);
    appTrustLook = findViewById(R.id.app_trust_look);

    Intent intent = getIntent();
    // This local shadows the field. Both -1 and 0 skip the cleaning animation and go straight to
    // the finish animation.
    long cleanedSize = intent.getLongExtra("size", 0);
    hasShowExitDialog = intent.getBooleanExtra("hasShowExitDialog", false);
    if (cleanedSize == -1) {
      cleanedSize = 0;
    }
    this.cleanedSize = cleanedSize;

    // For example, a size of 2048 plays the cleaning animation and starts deletion, while a size
    // of 0 shows the finish animation at once.
    boolean isCleaned = this.cleanedSize > 0;
    if (isCleaned) {
      cleanAnimation.playAnimation();
      cleanAnimation.addAnimatorListener(new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animator) {

        }

        @Override public void onAnimationEnd(Animator animator) {
          playResultAnimation();
        }

        @Override public void onAnimationCancel(Animator animator) {

        }

        @Override public void onAnimationRepeat(Animator animator) {

        }
      });
      cleanAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          // The fraction runs from 0 to 1 and scales the size. With 1000 bytes at fraction 0.5,
          // the display shows formatSize(500).
          Float animatedValue = (Float) animation.getAnimatedFraction();
          SizeFormatter.FormattedSize formattedSize =
              SizeFormatter.formatSize((long) (CleanResultActivity.this.cleanedSize
                  * animatedValue));
          sizeDisplay.setText(formattedSize.value);
          unitDisplay.setText(formattedSize.unit);
        }
      });
      // Callbacks may arrive on the executor thread, or synchronously when nothing is queued.
      // Either way they go through the handler before touching views.
      FileDeleteQueue.cleanFiles(new FileDeleteQueue.FileDeleteListener() {
        @Override public void onFinished() {
          handler.obtainMessage(3).sendToTarget();
        }

        @Override public void onItemProcessed(String path) {
          handler.obtainMessage(1, path).sendToTarget();
        }
      });


    } else {
      playResultAnimation();
    }

  }

  /**
   * Starts the result screen in a new task and closes the caller. comeFrom and startTime later
   * feed CleanStopEvent and FinishPageFragment.
   */
  public static void launch(Activity context, long size, String comeFrom, long startTime,int type) {
    Intent starter = new Intent(context, CleanResultActivity.class);
    starter.putExtra("size", size);
    starter.putExtra("type", type);
    starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    starter.putExtra("COME_FROM", comeFrom);
    starter.putExtra("come_start_time", startTime);
    context.startActivity(starter);
    context.finish();
  }

  /**
   * Puts no "type" extra, so type stays 0. Passing true for hasShowExitDialog lets back leave
   * without the confirm dialog.
   */
  public static void launchWithExitDialog(Activity context, boolean hasShowExitDialog, long size,
      String comeFrom, long startTime) {
    Intent starter = new Intent(context, CleanResultActivity.class);
    starter.putExtra("size", size);
    starter.putExtra("hasShowExitDialog", hasShowExitDialog);
    starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    starter.putExtra("COME_FROM", comeFrom);
    starter.putExtra("come_start_time", startTime);
    context.startActivity(starter);
    context.finish();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    postExitEvent();
  }

  /**
   * Reports leaving with the page tag and the launch start time, then closes the activity.
   */
  private void postExitEvent() {
    EventBus.getDefault().post(new CleanStopEvent(0, startTime, pageTag));
    finish();
  }

  /**
   * Extras must be read before initViews and sendPageView, since those use comeFrom, type and
   * startTime.
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_clean_result);
    // Registered before initViews starts deletion, so events arriving during the clean are
    // received.
    EventBus.getDefault().register(this);
    pageTag = "clean_cleaning";
    if (getIntent() != null) {
      type = getIntent().getIntExtra("type",0);
      comeFrom = getIntent().getStringExtra("COME_FROM");
      startTime = getIntent().getLongExtra("come_start_time", 0);
    }
    // When true, InterstitialShownEvent is ignored and only message 2 shows the result page.
    skipAd = SystemUtils.isNewInstallVersion(this);
    setupToolbar();
    initViews();
    sendPageView();
    Log.e("dev","onCreate");
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Delivered on the main thread and shows the result page after 100 ms. resultShown stops a
   * second showing if message 2 already did it.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(InterstitialShownEvent event) {
    if (skipAd) {
      return;
    }
    handler.postDelayed(showResultRunnable, 100);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // The dialog appears only while the clean is unfinished and no exit dialog was requested at
      // launch.
      if (!hasShowExitDialog && cleanState != CleanStatus.FINISHED) {
        if (sizeAnimator != null && sizeAnimator.isStarted()) {
          sizeAnimator.pause();
        } else if (finishAnimation != null && finishAnimation.isAnimating()) {
          finishAnimation.pauseAnimation();
        }
        // Returning true consumes the key, so onBackPressed and its exit event do not run while
        // the dialog is open.
        showExitDialog(1, true);
        return true;
      }
    }
    // Back otherwise goes on to onBackPressed, which posts the exit event once.
    return super.onKeyDown(keyCode, event);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int i = item.getItemId();
    if (i == android.R.id.home) {
      finish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * The finish animation is cancelled and rewound to frame 0 rather than paused, and
   * animationPaused records that onResume must replay it.
   */
  @Override protected void onPause() {
    super.onPause();
    if (sizeAnimator != null && sizeAnimator.isRunning()) {
      sizeAnimator.pause();
    } else if (resultAnimating) {
      if (finishAnimation != null) {
        finishAnimation.cancelAnimation();
        finishAnimation.setFrame(0);
        animationPaused = true;
      }
    }
  }

  /**
   * A replay marks resultAnimating again, so a further pause rewinds it once more.
   */
  @Override protected void onResume() {
    super.onResume();
    Log.e("dev","onResume");
    if (sizeAnimator != null && sizeAnimator.isPaused()) {
      sizeAnimator.resume();
    } else if (animationPaused) {
      if (finishAnimation != null) {
        finishAnimation.playAnimation();
        Log.e("dev","onResume"+resultAnimating);
        resultAnimating = true;
        animationPaused = false;
      }
    }
  }

  /**
   * Called when the exit dialog is cancelled, to continue whatever onKeyDown paused.
   */
  private void resumeAnimations() {
    if (sizeAnimator != null && sizeAnimator.isPaused()) {
      sizeAnimator.resume();
    } else if (finishAnimation != null) {
      finishAnimation.resumeAnimation();
    }
  }

  /**
   * The page view is sent only when the source maps to a non-empty value.
   */
  private void sendPageView() {
    String from = StatEvents.mapFromNotification(comeFrom);
    if (!TextUtils.isEmpty(from)) {
      HashMap<String, String> map = new HashMap<>();

      map.put("from", from);

      StatEvents.sendEventWithParams(this, "clean_cleaning_pv", map);
    }
  }

  /**
   * Confirming leaves through postExitEvent, cancelling resumes the animations, and dismissal
   * clears the cleanDialog field.
   */
  private void showExitDialog(int type, boolean allowCancelTouch) {

    cleanDialog = new CleanDialog(this, "clean", allowCancelTouch, type, 0);
    cleanDialog.setConfirmListener(new ConfirmDialogListener() {
      @Override public void onConfirm() {
        if (cleanDialog != null) {
          cleanDialog.dismiss();
        }
        postExitEvent();
        finish();
        cleanDialog.dismiss();
      }

      @Override public void onCancel() {
        if (cleanDialog != null) {
          cleanDialog.dismiss();
        }
        resumeAnimations();
      }
    });
    cleanDialog.setCancelListener(new CleanDialog.DialogCancelListener() {
      @Override public void onCancel() {
        resumeAnimations();
      }
    });
    cleanDialog.setOnDismissListener(dialog -> CleanResultActivity.this.clearDialog(dialog));
    cleanDialog.show();
  }

  /**
   * Resets the field so the listeners' null checks see the dialog as gone.
   */
  private void clearDialog(DialogInterface dialogInterface) {
    cleanDialog = null;
  }

  /**
   * For sources other than home, the result page is placed in clean_result_main using
   * resultSummary. For home, ads are re-enabled, IntHolder(0) is posted and the activity closes.
   */
  private void showResultFragment() {

    if (!TextUtils.equals(comeFrom, "home")) {
      FinishPageFragment.newInstance(getSupportFragmentManager(),
          R.id.clean_result_main, type, resultSummary,
          comeFrom, startTime, true);
    } else {
      AdManager.getInstance().setAdsEnabled(true);
      EventBus.getDefault().post(new IntHolder(0));
      finish();
    }
  }

  /**
   * Swaps the cleaning views for the result view. When the finish animation ends, it writes the
   * result text and sends message 2, which drives everything that follows.
   */
  private void playResultAnimation() {
    progressDisplay.setVisibility(View.GONE);
    cleanParent.setVisibility(View.GONE);
    sizeDisplay.setVisibility(View.GONE);
    unitDisplay.setVisibility(View.GONE);
    resultParent.setVisibility(View.VISIBLE);
    finishAnimation.playAnimation();
    finishAnimation.addAnimatorListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animator) {

      }

      @Override public void onAnimationEnd(Animator animator) {
        resultAnimating = false;
        SizeFormatter.FormattedSize formattedSize = SizeFormatter.formatSize(cleanedSize);
        // Value and unit are joined without a space here, and the string is rendered as HTML.
        String string = getString(R.string.clean_result_format,
            formattedSize.value + formattedSize.unit);
        resultText.setText(Html.fromHtml(string));
        handler.sendEmptyMessage(2);
      }

      @Override public void onAnimationCancel(Animator animator) {
        resultAnimating = false;
      }

      @Override public void onAnimationRepeat(Animator animator) {

      }
    });
    // Set after the animation starts, so onPause during the finish animation rewinds it.
    resultAnimating = true;
  }
}
