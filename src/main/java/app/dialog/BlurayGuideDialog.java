/*
 * Shows a dialog that cannot be cancelled, where a hand image loops a slide-and-fade animation
 * while a switch turns on, and reports which of its two buttons was pressed. The constructor
 * builds the whole view, including a background scheduler that restarts the animation every 2500
 * ms on the UI thread. Detaching the window shuts that scheduler down. Both buttons go through
 * onClick, which notifies the listener given to setOnButtonClickListener and then dismisses.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;

import com.amber.lib.tools.ToolUtils;
import com.pririvo.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BlurayGuideDialog extends Dialog
        implements DialogInterface.OnClickListener {

    /**
     * Read once from the system display metrics when the class loads, so a later rotation or
     * resize does not change it; onCreate uses it for the window width.
     */
    private static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private final Bundle arguments;
    private DialogInterface.OnClickListener clickListener;
    private SwitchButton switchButton;

    private ImageView handImage;
    private ScheduledExecutorService scheduler;


    /**
     * Back-press cancel and outside-touch cancel are both disabled, so a button press or a
     * programmatic dismiss closes the dialog. The view and the animation scheduler are built here,
     * before show().
     */
    public BlurayGuideDialog(@NonNull Context context, Bundle arguments) {
        super(context, R.style.BaseDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.arguments = arguments;
        initView();
    }

    private void onNegativeClick(View view) {
        onClick(this, DialogInterface.BUTTON_NEGATIVE);
    }

    private void onPositiveClick(View view) {
        onClick(this, DialogInterface.BUTTON_POSITIVE);
    }

    private void initView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.bluray_guide_dialog_view, null);
        switchButton = dialogView.findViewById(R.id.bluray_switchcompat);
        switchButton.setFocusable(false);
        TextView tvGuideContent = dialogView.findViewById(R.id.tv_guide_content);
        TextView tvAppName = dialogView.findViewById(R.id.app_name);
        handImage = dialogView.findViewById(R.id.id_hand_image);
        // In a right-to-left locale the hand image's start margin is set to
        // ToolUtils.dpToPx(context, 15); left-to-right layouts keep the margin from the layout
        // file.
        int textDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if (textDirection == View.LAYOUT_DIRECTION_RTL) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) handImage.getLayoutParams();
            layoutParams.setMarginStart(ToolUtils.dpToPx(getContext(), 15));
            handImage.setLayoutParams(layoutParams);
        }

        int translateX = ToolUtils.dpToPx(getContext(), 17);

        AnimatorSet floatAnimatorSet = new AnimatorSet();
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(handImage, "translationX", 0, translateX);
        translationAnimator.setDuration(550);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(handImage, "alpha", 1, 0);
        alphaAnimator.setDuration(500);
        // The hand slides by translateX over 550 ms and then fades from opaque to transparent over
        // 500 ms, so one run takes about 1050 ms, within the 2500 ms repeat delay.
        floatAnimatorSet.play(translationAnimator).before(alphaAnimator);
        floatAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each run starts with the switch off and turns it on 300 ms later, while the hand
                // is still sliding.
                switchButton.setChecked(false);
                switchButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchButton.setChecked(true);
                    }
                }, 300);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The initial delay is 0, so the first run fires at once; each later run fires 2500 ms
        // after the previous task returns. The task only posts to switchButton, so the AnimatorSet
        // is always started on the main thread, where view animations must run.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                switchButton.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handImage != null) {
                            floatAnimatorSet.start();
                        }
                    }
                });
            }
        }, 0, 2500, TimeUnit.MILLISECONDS);
        tvAppName.setText(getContext().getString(R.string.all_file_access));
        // A positive resource id under "KEY_RATIONALE_RES_ID" picks the guide text. Bundle.getInt
        // returns 0 when the key is missing, and a null bundle also leaves 0; both fall back to
        // storage_permission_tip_des.
        int iconRes = 0;
        if (arguments != null) {
            arguments.getString("key_rationale");
            iconRes = arguments.getInt("KEY_RATIONALE_RES_ID");
        }
        CharSequence tip = iconRes > 0 ? getContext().getText(iconRes) : getContext().getText(R.string.storage_permission_tip_des);
        tvGuideContent.setText(tip);
        View negativeButton = dialogView.findViewById(R.id.negativeButton);
        View positiveButton = dialogView.findViewById(R.id.positiveButton);
        negativeButton.setOnClickListener(this::onNegativeClick);
        positiveButton.setOnClickListener(this::onPositiveClick);
        setContentView(dialogView);
    }

    /**
     * Returns this so the call can be chained before show(); with no listener set, a button press
     * only dismisses the dialog.
     */
    public BlurayGuideDialog setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener runs before dismiss() and receives this dialog together with
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        if (clickListener != null) {
            clickListener.onClick(dialog, which);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is the screen width minus ToolUtils.dpToPx(context, 32), and height wraps the
        // content; a null window keeps the size from the theme.
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = screenWidth - ToolUtils.dpToPx(getContext(), 16 * 2);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onDetachedFromWindow() {
        // shutdownNow stops the repeating task so it posts no more animation starts. The scheduler
        // is created only in the constructor, so showing this same instance again does not restart
        // the animation.
        super.onDetachedFromWindow();
        if (switchButton != null) {
            switchButton.removeCallbacks(blinkRunnable);
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }

    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (switchButton != null) {
                switchButton.setChecked(!switchButton.isChecked());
            }
            switchButton.postDelayed(this, 2000);
        }
    };
}
