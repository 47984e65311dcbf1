/*
 * Shows an optimizing screen that steps through a list of CleanTaskItem entries, putting each icon
 * on screen in turn. It posts a CloseScanResultEvent when the list ends, is empty or missing, or
 * no arguments were given. ScanHandler drives the loop: each 1001 message shows the item at
 * shownCount and reschedules itself after itemDelay milliseconds. startScan, run from
 * onCreateView, reads a "time" budget from the arguments and may stretch itemDelay so the walk
 * spans it. The destroyed flag and message removal in onDestroy end the loop, and pauseScan and
 * resumeScan stop and restart it from the current position.
 */
package app.base;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.R;
import com.pririvo.mvp.ui.LoadPointTextView;

import org.greenrobot.eventbus.EventBus;

import model.CleanTaskItem;
import app.message.CloseScanResultEvent;

import java.util.List;

public class HibernatingFragment extends BaseFragment {
    private LottieAnimationView scanAnimation;
    private View animationLayout;
    private LoadPointTextView scanAppText;
    private TextView scanText;
    private ImageView appIcon;
    private ActivityManager activityManager;
    private boolean destroyed;

    /**
     * Supplied only by the list constructor; with the no-argument constructor it stays null and
     * startScan posts the close event at once.
     */
    private List<CleanTaskItem> items;
    private ScanHandler scanHandler;
    /**
     * Index of the next item to show; incremented in showItem.
     */
    private int shownCount = 0;
    private int totalCount = 0;
    private Context mContext;

    /**
     * Milliseconds between items, 300 by default; startScan may raise it to fit the time budget.
     */
    private long itemDelay=300;

    public HibernatingFragment() {
    }

    public HibernatingFragment(List<CleanTaskItem> totalList) {
        this.items = totalList;
    }

    private class ScanHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages already queued when the fragment was destroyed are dropped here.
            if (destroyed) {
                return;
            }

            if (msg.what == 1001) {
                if (shownCount < items.size()) {
                    CleanTaskItem item = items.get(shownCount);
                    showItem(item);

                    // Falls back to 300 ms if the delay is not positive.
                    if (itemDelay <= 0) {
                        itemDelay = 300;
                    }

                    // Reschedules itself, so one message chain walks the whole list.
                    sendEmptyMessageDelayed(1001, itemDelay);
                } else {
                    // After the last item the chain stops and the close event is posted instead of
                    // another message.
                    EventBus.getDefault().post(new CloseScanResultEvent("关闭扫描结果fragment"));
                }
            }
        }
    }

    private void startScan() {
        Bundle bundle =this.getArguments();
        if(bundle==null){
            EventBus.getDefault().post(new CloseScanResultEvent("关闭扫描结果fragment"));
            return;
        }

        // Bundle.getLong returns 0 when "time" is absent, which leaves itemDelay unchanged.
        long time =bundle.getLong("time");

        if (items != null && items.size() > 0) {


            // The delay is only ever raised, using integer division, to spread the items over the
            // budget. For example, 4 items and 2000 ms give 1200 < 2000, so itemDelay becomes 500;
            // 10 items and 2000 ms give 3000, which is not less, so it stays 300.
            if(items.size()*itemDelay<time){
                itemDelay=time/items.size();
            }

            new StringBuilder().append("HibernatingFragment itemDelayTime=: ").append(itemDelay);

            totalCount = items.size();
            activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            // Clears the messages of an earlier handler so two chains don't run side by side.
            if (scanHandler != null) {
                scanHandler.removeMessages(1001);
            }
            scanHandler = new ScanHandler();
            scanHandler.sendEmptyMessage(1001);
        } else {
            EventBus.getDefault().post(new CloseScanResultEvent("关闭扫描结果fragment"));
        }
    }

    private void initViews(View view) {
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        scanAnimation = view.findViewById(R.id.lottie_animation_scan);
        appIcon = view.findViewById(R.id.cleaning_img);
        scanAppText = view.findViewById(R.id.scaning_app_tv);
        scanAppText.setText(mContext.getString(R.string.optimizing));
        scanAppText.startLoading();
        scanText = view.findViewById(R.id.scaning_txt_tv);
        animationLayout = view.findViewById(R.id.lottie_layout);
        // Fades the animation layout in over 600 ms; fill-after keeps it fully opaque when the
        // fade ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(600);
        alphaAnimation.setFillAfter(true);
        animationLayout.startAnimation(alphaAnimation);

        scanAnimation.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimation.playAnimation();

        scanText.setText(R.string.optimizing);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.float_clean_layout, container, false);
        initViews(rootView);
        startScan();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set so that any message still delivered returns early; pending 1001 messages are removed
        // as well.
        destroyed = true;
        if (scanHandler != null) {
            scanHandler.removeMessages(1001);
        }
        scanAppText.stopLoading();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that showItem does nothing after detach.
        mContext = null;
    }

    /**
     * Shows the item's icon and advances shownCount; with no context it returns without advancing.
     */
    public void showItem(CleanTaskItem packageInfo) {
        if (mContext == null) {
            return;
        }
        appIcon.setImageDrawable(packageInfo.getIcon());

        shownCount++;
    }

    public void pauseScan() {
        if (scanHandler != null) {
            scanHandler.removeMessages(1001);
        }
    }

    /**
     * Removing first keeps a single chain; the new one continues from shownCount rather than
     * restarting the list.
     */
    public void resumeScan() {
        if (scanHandler != null) {
            scanHandler.removeMessages(1001);
            scanHandler.sendEmptyMessage(1001);
        }
    }
}
