/*
 * Builds the toolkit tab. It inflates the layout, sets which tool entries show, fills a fixed VIP
 * banner and routes taps on the large-file and duplicate-photo entries to their activities,
 * tagging each with "from" set to "toolkit". The host context is captured in onCreateView, and
 * page-view analytics fire from setUserVisibleHint only once that context exists and the tab is
 * visible.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.StatEvents;
import org.greenrobot.eventbus.EventBus;
import app.sysinfo.SystemUtils;

import com.pririvo.R;
import com.pririvo.mvp.ui.toolkit.bigfile.BigFileActivity;
import com.pririvo.mvp.ui.toolkit.similarpicture.SimiPictureActivity;

public class ToolkitFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout applockerLayout;
    private LinearLayout cleanNotificationLayout;
    private LinearLayout largeFileLayout;
    private LinearLayout appManagerLayout;
    private LinearLayout moreFeatureLayout;
    private FrameLayout duplicatePhotoLayout;
    /**
     * Host activity captured in onCreateView; it stays null until then, which keeps
     * setUserVisibleHint from logging before the view exists.
     */
    private Context context3;
    private ImageView billingImage;
    private TextView billingTitle, billingDes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context3 = getActivity();
        View view = inflater.inflate(R.layout.fragment_toolkit, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up the entry views, shows the tool entries and hides the more-features block, fills
     * the banner, and registers this fragment as the click listener for the billing area and the
     * tool entries.
     */
    private void initViews(View view) {
        applockerLayout = view.findViewById(R.id.applocker_layout);
        cleanNotificationLayout = view.findViewById(R.id.toolkit_clean_notification_layout);
        largeFileLayout = view.findViewById(R.id.toolkit_large_file_layout);
        duplicatePhotoLayout = view.findViewById(R.id.toolkit_duplicate_photo_layout);
        appManagerLayout = view.findViewById(R.id.toolkit_appmanager_layout);
        moreFeatureLayout = view.findViewById(R.id.more_feature_layout);

        cleanNotificationLayout.setVisibility(View.VISIBLE);
        largeFileLayout.setVisibility(View.VISIBLE);
        duplicatePhotoLayout.setVisibility(View.VISIBLE);
        appManagerLayout.setVisibility(View.VISIBLE);
        moreFeatureLayout.setVisibility(View.GONE);

        billingImage = view.findViewById(R.id.img_billing);
        billingTitle = view.findViewById(R.id.tv_billing_title);
        billingDes = view.findViewById(R.id.tv_billing_des);
        bindVipBanner();
        applockerLayout.setOnClickListener(this);
        view.findViewById(R.id.billing_layout).setOnClickListener(this);
        view.findViewById(R.id.toolkit_large_file_layout).setOnClickListener(this);
        view.findViewById(R.id.toolkit_duplicate_photo_layout).setOnClickListener(this);
        view.findViewById(R.id.toolkit_appmanager_layout).setOnClickListener(this);
        view.findViewById(R.id.toolkit_clean_notification_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routing is by view id; only the large-file and duplicate-photo ids start an activity
        // here.
        int id = v.getId();
        if (id == R.id.toolkit_large_file_layout) {
            startActivity(new Intent(context3, BigFileActivity.class).putExtra("from", "toolkit"));
        } else if (id == R.id.toolkit_duplicate_photo_layout) {
            startActivity(new Intent(context3, SimiPictureActivity.class).putExtra("from", "toolkit"));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (context3 != null && isVisibleToUser) {
            StatEvents.notifyEventSimple(context3, "toolkit_pv");
            StatEvents.stashEventParam(context3, "IAP_entry_toolkit_show", "free_or_paid", SystemUtils.getFlavor(context3));
        }
    }

    /**
     * Banner content is fixed: the same image, title and description every time.
     */
    private void bindVipBanner() {
        billingImage.setImageResource(R.mipmap.ic_before_paying);
        billingTitle.setText(getString(R.string.toolkit_vip_title));
        billingDes.setText(getString(R.string.toolkit_vip_des));
    }
}
