/*
 * Shows the "mine" page with the total cleaned size, a VIP entry and rows for settings, feedback
 * and about. Clicks on the rows open the matching screen, and onResume re-reads the cleaned size
 * and logs me_resume.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.AboutActivity;
import com.ixvoro.filemaster.setting.SettingsActivity;
import com.pririvo.mvp.ui.activity.VipActivity;

import app.analytics.StatEvents;
import app.prefs.PreferenceUtils;
import app.sysinfo.SystemUtils;
import cleanlist.SizeFormatter;
import org.greenrobot.eventbus.EventBus;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private TextView sizeTripText;
    private TextView dayTripText;
    private TextView vipTitleText;
    private ImageView vipImage;
    private View vipLayout;
    private View settingLayout;
    private View feedbackLayout;
    private View aboutLayout;

    /**
     * Sets the VIP title and image to fixed values, fills the cleaned-size text, and wires the
     * rows to onClick.
     */
    private void bindViews(View view) {
        vipLayout = view.findViewById(R.id.vip_layout);
        settingLayout = view.findViewById(R.id.setting_layout);
        feedbackLayout = view.findViewById(R.id.feedback_layout);
        aboutLayout = view.findViewById(R.id.about_layout);
        dayTripText = view.findViewById(R.id.mine_textview_day_trip);
        sizeTripText = view.findViewById(R.id.mine_textview_size_trip);
        vipImage = view.findViewById(R.id.img_mine_vip);
        vipTitleText = view.findViewById(R.id.tv_mine_vip_title);
        vipTitleText.setText(getString(R.string.toolkit_vip_title));
        vipImage.setImageResource(R.mipmap.ic_mine_no_vip);
        sizeTripText.setText(getCacheSizeText());
        vipLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        view.findViewById(R.id.premium_layout).setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_mine, container, false);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Formats the stored cleaned size with SizeFormatter as "value unit". Any exception is logged
     * and shown as "0 KB".
     */
    private String getCacheSizeText() {
        try {
            SizeFormatter.FormattedSize fs =
                    SizeFormatter.formatSize(PreferenceUtils.getCleanedSize(getContext()));
            return fs.value + " " + fs.unit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0 KB";
    }

    private void openVip() {
        startActivity(new Intent(getActivity(), VipActivity.class));
    }

    private void openSettings() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    private void openAbout() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    /**
     * Called for the feedback row; it hands off to SystemUtils.sendFeedbackEmail with 0f and
     * false.
     */
    private void clearCache() {
        SystemUtils.sendFeedbackEmail(getContext(), 0f, false);
    }

    @Override
    public void onClick(View view) {
        int clickedId = view.getId();
        if (clickedId == R.id.vip_layout) {
            openVip();
        } else if (clickedId == R.id.setting_layout) {
            openSettings();
        } else if (clickedId == R.id.feedback_layout) {
            clearCache();
        } else if (clickedId == R.id.about_layout) {
            openAbout();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // context may be null before attach, so the stash of the build flavor for the mine-page
        // IAP entry is skipped then.
        if (context != null && isVisibleToUser) {
            StatEvents.stashEventParam(context, "IAP_entry_mine_show",
                    "free_or_paid", SystemUtils.getFlavor(context));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so a clean done elsewhere shows when the user returns.
        // sizeTripText is set in onCreateView, which runs before onResume.
        sizeTripText.setText(getCacheSizeText());
        StatEvents.notifyEventSimple(getContext(), "me_resume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
