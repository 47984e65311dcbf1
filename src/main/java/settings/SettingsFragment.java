/*
 * Shows the settings screen and ties each row to a stored preference or to a screen to open.
 * Switch toggles go through onCheckedChanged, which stores the setting and logs an event, while
 * onClick only logs taps on the switches and handles the other rows. The language list is parsed
 * from an XML resource on a background thread started in onCreate, and the language row reads that
 * list. On the first showing with recent media off, a one-time hint slides a finger icon over the
 * recent-media switch, toggling it, then fades the icon out.
 */
package settings;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.amber.lib.tools.ToolUtils;
import com.ixvoro.filemaster.AboutActivity;
import com.ixvoro.filemaster.DocumentsApplication;
import com.ixvoro.filemaster.setting.SettingsActivity;
import com.ixvoro.filemaster.ui.BadgeImageView;
import com.ixvoro.filemaster.widget.WidgetFunctionActivity;
import com.pririvo.mvp.ui.activity.NotificationSettingActivity;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.kyleduo.switchbutton.SwitchButton;
import com.root.clean.boost.explorer.filemanager.R;

import app.sysinfo.SystemUtils;
import language.LanguageDialog;
import language.LanguageItem;
import app.locale.LocaleWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

import app.prefs.PreferenceUtils;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SwitchButton hiddenFilesSwitch;
    private SwitchButton recentMediaSwitch;
    private Context context;
    private ImageView tempUnitIcon;
    private BadgeImageView widgetBadge;
    /**
     * Mirrors the stored temperature unit; it is read in initViews and flipped on each tap of the
     * unit icon.
     */
    private boolean celsius;
    private ImageView fingerIcon;
    /**
     * Counts completed hint slides from 0 to 4; at 4, showHintStep fades the finger out instead of
     * sliding it.
     */
    private int hintStep;
    private TranslateAnimation hintAnimation;
    private ObjectAnimator fadeAnimator;
    /**
     * Filled by parseLanguages on a background thread and read on the UI thread by onClick; it
     * stays empty until the parse adds items.
     */
    private List<LanguageItem> languages = new ArrayList<>();
    private ConstraintLayout tempUnitLayout;

    private void loadLanguages() {
        // AsyncTask.execute runs parseLanguages off the UI thread, so onCreate returns before the
        // list is filled.
        AsyncTask.execute(() -> parseLanguages());
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.settings_fragment_b, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parse needs context, so it is set here before the parse starts.
        context = getActivity();
        loadLanguages();
    }

    private void initViews(View view) {
        celsius = PreferenceUtils.isCelsius(context);
        hiddenFilesSwitch = view.findViewById(R.id.show_hide_switch);
        recentMediaSwitch = view.findViewById(R.id.show_recent_switch);
        tempUnitLayout = view.findViewById(R.id.ll_temperature_unit);
        // Each switch gets both listeners: onClick logs taps and onCheckedChanged stores state
        // changes.
        hiddenFilesSwitch.setOnClickListener(this);
        hiddenFilesSwitch.setOnCheckedChangeListener(this);
        recentMediaSwitch.setOnClickListener(this);
        recentMediaSwitch.setOnCheckedChangeListener(this);
        view.findViewById(R.id.ll_about).setOnClickListener(this);
        view.findViewById(R.id.ll_notific_reminder).setOnClickListener(this);
        view.findViewById(R.id.ll_language).setOnClickListener(this);
        ConstraintLayout widgetLayout = view.findViewById(R.id.ll_widget);
        // The checked listener is already attached, so if this changes a switch's state,
        // onCheckedChanged stores the same value back and logs an event.
        hiddenFilesSwitch.setChecked(SettingsActivity.isShowHiddenFiles(context));
        recentMediaSwitch.setChecked(SettingsActivity.isShowRecentMedia());
        tempUnitIcon = view.findViewById(R.id.img_temp_unit);
        updateTempUnitIcon();
        tempUnitIcon.setOnClickListener(this);
        widgetLayout.setOnClickListener(this);
        widgetBadge = view.findViewById(R.id.settings_widget_badge);
        widgetBadge.showBadge(PreferenceUtils.getBoolean(context, "new_function_widget_item"));
        // Runs after the recent-media switch has its stored state, because the hint plays only
        // while that state is off.
        startHintAnimation(view);
        if (SystemUtils.isVersion188OrLater(context)) {
            tempUnitLayout.setVisibility(View.GONE);
            view.findViewById(R.id.temp_divider).setVisibility(View.GONE);
        }
    }

    private void parseLanguages() {
        try {
            if (context == null) return;
            XmlPullParser parser = context.getResources().getXml(R.xml.app_language);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            // Depth at the start; the loop stops at an end tag back at or above this depth, or at
            // the end of the document.
            int depth = parser.getDepth();
            while (true) {
                int type = parser.next();
                if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth) || type == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (type == XmlPullParser.START_TAG && "language".equals(parser.getName())) {
                    // Index 0 of the styled attributes holds the code (default 1) and index 1 the
                    // name. getActivity() is read on the background thread, and any exception here
                    // ends the parse in the catch below, keeping the items already added.
                    TypedArray a =  getActivity().obtainStyledAttributes(attrs, com.pririvo.R.styleable.Language);
                    if (!SystemUtils.isNewInstallVersion(context)) {
                        // these language codes are only offered on new installs
                        switch (a.getInt(0, 1)) {
                            case 26:
                            case 27:
                            case 28:
                            case 29:
                                // continue applies to the enclosing while loop, not to the switch,
                                // so this element is skipped and the next parser event is read.
                                continue;
                        }
                    }
                    LanguageItem item = new LanguageItem();
                    item.setName(a.getString(1));
                    item.setCode(a.getInt(0, 1));
                    languages.add(item);
                    a.recycle();
                }
            }
        } catch (Exception e) {
            // Failures are only printed, and languages keeps whatever was added, possibly nothing;
            // with nothing, the language row starts a new parse.
            e.printStackTrace();
        }
    }


    private void openNotificationSettings() {
        //noinspection ConstantConditions
        Intent intent = new Intent(DocumentsApplication.getInstance(), NotificationSettingActivity.class);
        // The intent is built against the application instance; the extra marks the settings
        // screen as its source.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from","setting");
        startActivity(intent);
    }

    private void startHintAnimation(View view) {
        fingerIcon = view.findViewById(R.id.iv_finger);
        // The hint flag is cleared before the hint starts, so the hint plays at most once, and
        // only while recent media is off.
        if (SettingsActivity.shouldShowRecentHint() && !SettingsActivity.isShowRecentMedia()) {
            SettingsActivity.setShowRecentHint(false);
            int dirtance;
            // Slide offset in pixels: 17 dp converted for the screen, negated for right-to-left
            // locales so the finger moves the other way.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                    == ViewCompat.LAYOUT_DIRECTION_RTL) {
                dirtance = ToolUtils.dpToPx(context, -17.0F);
            } else {
                dirtance = ToolUtils.dpToPx(context, 17.0F);
            }
            fadeAnimator = ObjectAnimator.ofFloat(fingerIcon, "alpha", 1, 0)
                    .setDuration(400);

            // Slides the finger horizontally by the offset over 500 ms; fillAfter keeps it at the
            // end position between slides.
            hintAnimation = new TranslateAnimation(0, dirtance, 0, 0);
            hintAnimation.setDuration(500);
            hintAnimation.setFillAfter(true);
            // Focus is taken from the switch for the hint and given back when the fade ends.
            recentMediaSwitch.setFocusable(false);
            hintAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    recentMediaSwitch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This goes through onCheckedChanged, so each hint pass writes the
                            // recent-media setting and logs an event.
                            recentMediaSwitch.setChecked(true);
                        }
                    }, 200);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Trace: slides run with hintStep at 0, 1, 2 and 3; the end of the fourth
                    // slide raises it to 4, and showHintStep then fades instead of sliding.
                    if (hintStep < 4) {
                        hintStep++;
                        showHintStep();
                    } else {
                        recentMediaSwitch.setFocusable(true);
                        recentMediaSwitch.setChecked(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            showHintStep();
        }

    }

    private void showHintStep() {
        if (hintStep == 4) {
            // Final step: a 400 ms fade of the finger, whose end handler turns the switch off,
            // restores focus and hides the icon.
            fadeAnimator.start();
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    recentMediaSwitch.setChecked(false);
                    recentMediaSwitch.setFocusable(true);
                    fingerIcon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Each slide waits 800 ms, turns the switch off, shows the finger and starts the
            // slide, which turns the switch on 200 ms in.
            recentMediaSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recentMediaSwitch.setChecked(false);
                    fingerIcon.setVisibility(View.VISIBLE);
                    fingerIcon.startAnimation(hintAnimation);
                }
            }, 800);
        }
    }

    private void updateTempUnitIcon() {
        if (celsius) {
            tempUnitIcon.setImageResource(R.drawable.temperature_unit_c);
        } else {
            tempUnitIcon.setImageResource(R.drawable.temperature_unit_f);
        }
    }

    @Override
    public void onAttach(Context context) {
        // super receives the context wrapped by LocaleWrapper, while the context field used
        // elsewhere holds getActivity().
        super.onAttach(LocaleWrapper.wrap(context));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A hint cut short (its finger still shown) leaves recent media as the hint last set it.
        // The hint only runs while the setting is off, so it is stored as off again, and the
        // hint's pending steps no longer write it.
        if (fingerIcon != null && fingerIcon.getVisibility() == View.VISIBLE) {
            recentMediaSwitch.setOnCheckedChangeListener(null);
            SettingsActivity.setShowRecentMedia(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs for user toggles and for programmatic setChecked calls, including those from the
        // hint and from initViews.
        int id = buttonView.getId();
        if (id == R.id.show_hide_switch) {
            FirebaseEvent.getInstance().logEvent("settings_hidden_file", isChecked ? "open" : "close");
            SettingsActivity.setShowHiddenFiles(isChecked);
        } else if (id == R.id.show_recent_switch) {
            FirebaseEvent.getInstance().logEvent("settings_recent_media", isChecked ? "open" : "close");
            SettingsActivity.setShowRecentMedia(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The switches are only logged here; onCheckedChanged stores their new state.
        if (id == R.id.show_hide_switch) {
            SettingsActivity.logSettingClick("fileHidden");
            return;
        } else if (id == R.id.show_recent_switch) {
            SettingsActivity.logSettingClick("recentMedia");
            return;
        } else if (id == R.id.ll_notific_reminder) {
            SettingsActivity.logSettingClick("pref_remind");
            openNotificationSettings();
            return;
        } else if (id == R.id.ll_language) {
            SettingsActivity.logSettingClick("pref_language");
            // With no items yet, this click starts another parse and shows nothing; a later click
            // shows the dialog once the list has been filled.
            if (languages != null && languages.size() > 0) {
                new LanguageDialog(languages, getActivity()).show();
            } else {
                loadLanguages();
            }
            return;
        } else if (id == R.id.ll_about) {
            SettingsActivity.logSettingClick("pref_about");
            startActivity(new Intent(getActivity(), AboutActivity.class));
            return;
        } else if (id == R.id.ll_widget) {
            // Clears the badge and stores the flag as false, so the badge stays hidden on later
            // visits.
            if (widgetBadge.isBadgeShown()) {
                widgetBadge.showBadge(false);
                PreferenceUtils.putBoolean(context, "new_function_widget_item", false);
            }
            WidgetFunctionActivity.start(context, "setting");
            return;
        } else if (id == R.id.img_temp_unit) {
            // Flips the unit, redraws the icon and stores the choice, then sends the notification
            // service an "update" command.
            celsius = !celsius;
            updateTempUnitIcon();
            PreferenceUtils.setCelsius(context, celsius);
            NotificationUiService.startWithCommand(context, "update");
        }
    }
}
