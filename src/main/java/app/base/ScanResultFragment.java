/*
 * Shows a checklist of scanned apps for one of three clean modes, lets the user pick which to
 * clean, and hands the picks to a cleaning manager. The host supplies the list through setData
 * before the view is built. setData shuffles, sorts and pre-checks that list, and onCreateView
 * wraps the same list object in ResultAdapter, so the fragment, the adapter and the check-all box
 * all edit one shared list of items. Confirming logs an analytics event for the mode, then either
 * calls the registered listener or starts cleaning, which posts an EventBus event and passes the
 * checked items on.
 */
package app.base;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.StatEvents;
import org.greenrobot.eventbus.EventBus;
import app.cpu.CleanTaskManager;
import app.event.CleanStartEvent;
import model.CleanTaskItem;
import app.message.CloseScanResultEvent;
import app.sysinfo.SystemUtils;
import app.widget.ListDividerDecoration;

import com.pririvo.R;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.mvp.ui.view.ScanResultBatteryView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 应用列表Fragment
 */
public class ScanResultFragment extends BaseFragment {

    /**
     * Highest index, counting from zero, that setData may pre-check; with 29, only the first 30
     * items after sorting can start checked.
     */
    private final int COOLER_WARNING_POS = 29;
    private RecyclerView recyclerView;
    private TextView batteryTimeText;
    private TextView titleText, drainingAppsText;
    private TextView extendButton;
    private LinearLayout warningLayout;
    private ValueAnimator animator;
    /**
     * The pattern "0" prints a whole number with no grouping or decimals, so a list of 12 items
     * shows as "12".
     */
    private DecimalFormat format = new DecimalFormat("0");

   //transition 时需要用到的图片
    private View transitionBg;
    private ConstraintLayout topTipLayout, batteryTimeTitleLayout;
    private RelativeLayout batteryLottieLayout;
    private String title;
    /**
     * Mode code read from the arguments in onCreate; it stays 0 when no arguments were set, and
     * then no mode branch in onCreateView or onConfirmClick runs.
     */
    private int type;
    private String source;//启动来源
    private ScanResultBatteryView scanResultView;

    /**
     * The same list object the host passed to setData; the adapter holds this reference too, so
     * check changes made through either one show up in both.
     */
    private List<CleanTaskItem> items;


    /**
     * Re-counts checked items after a row toggles. With at least one checked item the button
     * becomes clickable with the active drawable; otherwise it is disabled and given the
     * not-pressed colour.
     */
    private void updateButtonState() {
        if (countChecked() > 0) {
            extendButton.setClickable(true);
            extendButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_finish_txt_shape));
        } else {
            extendButton.setClickable(false);
            extendButton.setBackgroundColor(getContext().getResources().getColor(R.color.btn_not_pressed));
        }
    }

    private void setItems(List<CleanTaskItem> items, int type) {
        this.items = items;
    }

    /**
     * Stores the mode and launch source in the arguments Bundle under "type" and "from", which
     * onCreate reads back; arguments survive fragment re-creation, while plain fields do not.
     */
    public static ScanResultFragment newInstance(int type, String source) {
        ScanResultFragment intance = new ScanResultFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("from", source);
        intance.setArguments(args);
        return intance;
    }

    /**
     * Logs the confirm event for the current mode, then branches. On a new-install version it only
     * notifies the listener, and nothing happens if no listener is set; otherwise it starts
     * cleaning at once.
     */
    public void onConfirmClick() {
        String from = StatEvents.mapFromNotification(source);
        // 2: battery saver, 4: cpu cooler, 3: boost
        if (type == 2) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("from", from);
            StatEvents.sendEventWithParams(context, "saver_confirm_click", maps);
            StatEvents.notifyEventSimple(getContext(), "saver_confirm_click");
            StatEvents.stashEventParam(getContext(), "saver_confirm_click2", "from", source);
        } else if (type == 4) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("from", from);
            StatEvents.sendEventWithParams(context, "cooler_confirm_click", maps);
            StatEvents.notifyEventSimple(getContext(), "cooler_confirm_click");
            StatEvents.stashEventParam(getContext(), "cooler_confirm_click2", "from", source);
        } else if (type == 3) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("from", from);
            StatEvents.sendEventWithParams(context, "boost_confirm_click", maps);
        }
        if (SystemUtils.isNewInstallVersion(context)) {
            if (listener != null) {
                listener.onConfirm();
            }
        } else {
            startClean();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type keeps its default of 0 and source stays null.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            source = getArguments().getString("from");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Analytics "from" value derived from the launch source. Each mode also sets the title and
        // logs its own page-view event before the layout is inflated.
        String from = StatEvents.mapFromNotification(source);
        if (type == 4) {
            title = getString(R.string.cpu_cooler);
            HashMap<String, String> maps = new HashMap<>();
            maps.put("from", from);
            StatEvents.sendEventWithParams(context, "cooler_scanresult_pv", maps);
            StatEvents.notifyEventSimple(getContext(), "cooler_scanresult_pv");
            StatEvents.stashEventParam(getContext(), "cooler_scanresult_pv2", "from", source);
        } else if (type == 3) {
            title = getString(R.string.custom_screen_boost);
            HashMap<String, String> maps = new HashMap<>();
            maps.put("from", from);
            StatEvents.sendEventWithParams(context, "boost_scanresult_pv", maps);
            StatEvents.stashEventParam(getContext(), "boost_scanresult_pv2", "from", source);
        } else if (type == 2) {
            title = getString(R.string.battery_saver_txt);
            HashMap<String, String> maps = new HashMap<>();
            maps.put("from", from);
            StatEvents.sendEventWithParams(context, "saver_scanresult_pv", maps);
            StatEvents.stashEventParam(getContext(), "saver_scanresult_pv2", "from", source);
            StatEvents.notifyEventSimple(getContext(), "saver_scanresult_pv");
        }
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        drainingAppsText = view.findViewById(R.id.tv_battery_draining_apps);
        titleText = view.findViewById(R.id.tv);
        batteryTimeText = view.findViewById(R.id.tv_battery_time);
        warningLayout = view.findViewById(R.id.ll_warning);
        batteryTimeTitleLayout = view.findViewById(R.id.cl_batterytime_title);
        batteryLottieLayout = view.findViewById(R.id.rl_battery_lottie_layout);
        scanResultView = view.findViewById(R.id.scan_result_view);

        extendButton = view.findViewById(R.id.btn_extend_battery_life);
        extendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick();
            }
        });
        CheckBox checkBoxCheckAllApps = view.findViewById(R.id.checkbox_all);
        recyclerView = view.findViewById(R.id.rv_apps);
        topTipLayout = view.findViewById(R.id.top_tip_layout);
        if (allItemsChecked(items)) {
            topTipLayout.setVisibility(View.GONE);
        }
        transitionBg = view.findViewById(R.id.transition_bg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        // The adapter gets the very list held in items, so setData must run before the view is
        // created or the list shows no rows.
        ResultAdapter adapter = new ResultAdapter(items);
        recyclerView.setAdapter(adapter);
        // Check-all flips only unlocked items; locked ones keep their state. On an empty list the
        // button background still changes, but clickability and the rows are left as they were.
        checkBoxCheckAllApps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    extendButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_finish_txt_shape));
                } else {
                    extendButton.setBackgroundColor(getContext().getResources().getColor(R.color.btn_not_pressed));
                }
                if (items == null || items.size() == 0) {
                    return;
                }
                for (int i = 0; i < items.size(); i++) {
                    if (!items.get(i).isLocked()) {
                        if (checked) {
                            items.get(i).setChecked(true);
                        } else {
                            items.get(i).setChecked(false);
                        }
                    }
                }
                extendButton.setClickable(checked);
                // A full refresh is needed because many rows may have changed at once; rebinding
                // also re-syncs each row's checkbox with its item.
                adapter.notifyDataSetChanged();
            }
        });
        // Shows how many apps were found, for example "7" for a seven-item list; the layout's own
        // text stays when no list was set.
        if (items != null) {
            batteryTimeText.setText(format.format(items.size()));
        }
        // For modes 2, 3 and 4 the warning block is hidden and the texts are swapped for that
        // mode; any other type keeps the layout's defaults.
        if (type == 2) {
            warningLayout.setVisibility(View.GONE);
            titleText.setText(R.string.save_clean_des);
            extendButton.setText(R.string.next);
            drainingAppsText.setText(R.string.boost_running_title);
        } else if (type == 4) {
            warningLayout.setVisibility(View.GONE);
            titleText.setText(R.string.to_further_optimize_your_cpu);
            drainingAppsText.setText(R.string.boost_running_title);
            extendButton.setText(R.string.next);
        } else if (type == 3) {
            warningLayout.setVisibility(View.GONE);
            titleText.setText(R.string.boost_clean_tip);
            drainingAppsText.setText(R.string.boost_running_title);
            extendButton.setText(R.string.next);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }


    /**
     * Counts checked items over the whole list, locked or not; returns 0 when no list was set.
     */
    public int countChecked() {
        if (items == null) {
            return 0;
        }
        int count = 0;
        for (CleanTaskItem data : items) {
            count += data.isChecked() ? 1 : 0;
        }
        return count;
    }

    /**
     * Builds a new list on each call, holding the checked items in list order; it is empty, not
     * null, when there are no items.
     */
    public List<CleanTaskItem> getCheckedItems() {
        List<CleanTaskItem> checkedItems = new ArrayList<>();
        if (items == null || items.size() <= 0) {
            return checkedItems;
        }
        for (CleanTaskItem item : items) {
            if (item.isChecked()) {
                checkedItems.add(item);
            }
        }
        return checkedItems;
    }

    /**
     * With nothing checked it only posts a close event for the result screen. Otherwise it posts
     * CleanStartEvent first, then hands a fresh list of checked items, the mode and the source to
     * the clean manager. The host activity must be a PermissionBaseActivity, or the cast throws.
     */
    public void startClean() {
        List<CleanTaskItem> checkedItems = getCheckedItems();
        if (checkedItems == null || checkedItems.size() <= 0) {
            EventBus.getDefault().post(new CloseScanResultEvent("关闭扫描结果fragment"));
            return;
        }
        EventBus.getDefault().post(new CleanStartEvent());
        CleanTaskManager.getInstance().startClean((PermissionBaseActivity) getActivity(), getCheckedItems(), type, source);
    }

    private boolean allItemsChecked(List<CleanTaskItem> items) {
        if (items == null || items.size() == 0) {
            return false;
        }
        for (CleanTaskItem item : items) {
            if (!item.isLocked()) {
                return false;
            }
        }
        return true;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener listener;

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Prepares the host's list in place, and that same object becomes items. Lists longer than
     * three are shuffled before the stable sort, so items with equal sort order end up in random
     * order, while short lists keep their given order among ties. Items at index 0 to 29 that are
     * not locked then start checked, and all others start unchecked; in a 40-item list, for
     * example, index 35 starts unchecked. The first locked item in sorted order is also marked.
     */
    public void setData(List<CleanTaskItem> srcItems, int type) {
        try {
            if (srcItems.size() > 3) {
                Collections.shuffle(srcItems);
                setItems(srcItems, type);
            } else {
                items = srcItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
            setItems(srcItems, type);
        }
        sortItems(srcItems);
        boolean setLargeChecked = false;
        for (int i = 0; i < srcItems.size(); i++) {
            CleanTaskItem item = srcItems.get(i);
            if (i <= COOLER_WARNING_POS && !item.isLocked()) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
            // The flag makes marking happen once only, on the lowest-index locked item.
            if (item.isLocked() && !setLargeChecked) {
                item.setMarked(true);
                setLargeChecked = true;
            }
        }

    }


    /**
     * Binds each item of the shared list, given at construction, to a row with an icon, a name and
     * a checkbox.
     */
    public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ItemViewHolder> {

        private List<CleanTaskItem> items;

        public ResultAdapter(List<CleanTaskItem> items) {
            this.items = items;
        }

        public boolean isAllChecked() {
            if (items == null || items.size() == 0) {
                return false;
            }
            for (CleanTaskItem item : items) {
                if (!item.isLocked()) {
                    return false;
                }
            }
            return true;
        }

        public boolean isItemChecked(int pos) {
            if (pos < items.size()) {
                CleanTaskItem data = items.get(pos);
                return data.isMarked();
            }
            return false;
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
            final CleanTaskItem item = items.get(position);
            holder.icon.setImageDrawable(item.getIcon());
            holder.nameText.setText(item.getName());

            // The new listener is attached before the box's state is set, so a recycled holder
            // cannot write the state of the item it showed before. The setChecked call then fires
            // this listener with the item's own value, which leaves the item unchanged and
            // refreshes the button.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    item.setChecked(checked);
                    updateButtonState();
                }
            });
            if (item.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Rows are inflated unattached because RecyclerView adds them to the parent itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scan_result, viewGroup, false);
            return new ItemViewHolder(view);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView nameText;
            CheckBox checkBox;

            public ItemViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_item_app_icon);
                nameText = itemView.findViewById(R.id.tv_item_app_name);
                checkBox = itemView.findViewById(R.id.checkbox_item_app_scan_result);
            }
        }
    }

    /**
     * Needs the view to exist; before onCreateView runs, transitionBg is still null.
     */
    public void showTransition() {
        transitionBg.setVisibility(View.VISIBLE);
    }

    /**
     * 按排序值升序排列
     */
    public void sortItems(List<CleanTaskItem> items) {
        if (items == null) {
            return;
        }
        // Collections.sort is stable, so items with equal sort order keep their current relative
        // order.
        Collections.sort(items, (i1, i2) -> compareItems(i1, i2));
    }

    /**
     * Compares two items by their sort order, ascending.
     */
    private static int compareItems(CleanTaskItem i1, CleanTaskItem i2) {
        // Gives a negative, zero or positive result as i1's sort order is below, equal to or above
        // i2's; for example, 2 and 5 give -3, so 2 comes first.
        return i1.getSortOrder() - i2.getSortOrder();
    }

}
