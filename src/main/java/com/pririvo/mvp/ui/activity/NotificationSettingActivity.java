/*
 * Shows a list of notification switches, builds it from stored preferences and writes each toggle
 * back to those preferences. onCreate runs initViews first, which inflates the layout, finds the
 * list and reads the two SystemUtils mode flags. It then runs buildItems, which creates one
 * SettingItem per switch or header and fills the adapter. A tap on a row's switch goes through
 * handleChildClick to onSwitchChanged, which stores the value by the item's type, may start
 * NotificationUiService, and rebuilds the list through refreshList when the master or a category
 * switch changed. displayItems is shared by all of these and must stay in the adapter's order,
 * because click positions index into it.
 */
package com.pririvo.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.setting.NotificationSettingAdapter;
import com.pririvo.mvp.ui.activity.setting.SettingItem;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics.StatEvents;
import app.sysinfo.SystemUtils;
import app.prefs.PreferenceUtils;

/**
 * 通知栏设置页面
 */
public class NotificationSettingActivity extends BaseActivity {

    private RecyclerView settingList;
    private NotificationSettingAdapter settingAdapter;
    /**
     * True when SystemUtils.isVersion188OrLater returns true; the function group then shows only
     * the junk row, and the install_setting_pv event is not sent.
     */
    private boolean newUser;
    /**
     * Set from SystemUtils.isNewInstallVersion; it chooses between the grouped layout, with master
     * and category switches, and the flat list of seven switches, and it gates
     * reportNotifyProperty.
     */
    private boolean installVerCompliance;
    /**
     * Master switch (type 1), backed by notification_all_switch; when it is off, the grouped
     * layout shows only this row.
     */
    private SettingItem allSwitchItem;
    private SettingItem boostItem;
    private SettingItem junkItem;
    private SettingItem cpuItem;
    private SettingItem batteryItem;
    private SettingItem chargingItem;
    private SettingItem analysisItem;
    private SettingItem uninstallItem;
    private SettingItem securityItem;

    /**
     * Category switches of types 15 to 18, each backed by its own *_all_switch key; turning one
     * off hides the rows of its group.
     */
    private SettingItem funcAllItem;
    private SettingItem analysisAllItem;
    private SettingItem toolbarAllItem;
    private SettingItem transferAllItem;

    /**
     * Header rows, all of type 10; onSwitchChanged has no case for 10, so they store nothing.
     */
    private SettingItem optimizationItem;
    private SettingItem appAnalysisItem;
    private SettingItem toolbarItem;
    private SettingItem groupToolbarItem;
    private SettingItem transferTitleItem;

    /**
     * Switches of the transfer group, types 12 to 14, shown only while the transfer category
     * switch is on.
     */
    private SettingItem receiveItem;
    private SettingItem transferItem;
    private SettingItem ongoingItem;

    /**
     * Rows currently handed to the adapter, in display order; handleChildClick reads it by adapter
     * position, so it must match the adapter's list exactly.
     */
    private List<SettingItem> displayItems = new ArrayList<>();
    private List<SettingItem> analysisItems = new ArrayList<>();
    private List<SettingItem> toolbarItems = new ArrayList<>();

    /**
     * Creates every item with its checked state read from preferences and then picks the rows to
     * show. Every key defaults to true, so a fresh install starts with all switches on. The
     * grouped branch must match refreshList row for row, since refreshList later rebuilds the same
     * list from the same keys.
     */
    private void buildItems() {
        // Read once and reused below, so the master item's checked state and the decision to show
        // the groups agree.
        boolean notifyOpen = PreferenceUtils.getBoolean(this, "notification_all_switch", true);
        // The type given to each builder is what onSwitchChanged switches on, so the type set here
        // must match a case there that writes the same preference read here.
        allSwitchItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(1)
                .setTitle(getString(R.string.notification_setting_all))
                .setDesc(getString(R.string.notification_setting_all_des))
                .setChecked(notifyOpen)
                .build();

        funcAllItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(15)
                .setTitle(getString(R.string.notification_setting_all))
                .setChecked(PreferenceUtils.getBoolean(this, "notification_func_all_switch", true)).build();

        analysisAllItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(16)
                .setTitle(getString(R.string.notification_setting_all))
                .setChecked(PreferenceUtils.getBoolean(this, "notification_Analysis_all_switch", true)).build();

        toolbarAllItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(17)
                .setTitle(getString(R.string.notification_setting_all))
                .setChecked(PreferenceUtils.getBoolean(this, "notification_toolbar_all_switch", true)).build();

        transferAllItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(18)
                .setTitle(getString(R.string.notification_setting_all))
                .setDesc(getString(R.string.notification_transfer_des))
                .setChecked(PreferenceUtils.getBoolean(this, "notification_transfer_all_switch", true)).build();


        optimizationItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(10)
                .setTitle(getString(R.string.notification_optimization))
                .build();

        appAnalysisItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(10)
                .setTitle(getString(R.string.app_analysis))
                .build();

        groupToolbarItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(10)
                .setTitle(getString(R.string.notification_group_toolbar))
                .build();

        transferTitleItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(10)
                .setTitle(getString(R.string.notification_transfer_title))
                .build();

        // These rows read through PreferenceUtils getters rather than raw keys, and
        // onSwitchChanged writes them back through the matching setters, so their key names live
        // in PreferenceUtils.
        boostItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(2)
                .setTitle(getString(R.string.notification_setting_boost))
                .setDesc(getString(R.string.notification_setting_boost_des))
                .setChecked(PreferenceUtils.isBoostNotifyOn(this))
                .build();
        junkItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(3)
                .setTitle(getString(R.string.notification_setting_junk))
                .setDesc(getString(R.string.notification_setting_junk_des))
                .setChecked(PreferenceUtils.isJunkNotifyOn(this))
                .build();
        cpuItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setTitle(getString(R.string.notification_setting_cpu))
                .setDesc(getString(R.string.notification_setting_cpu_des))
                .setType(4)
                .setChecked(PreferenceUtils.isCpuNotifyOn(this))
                .build();
        batteryItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(5)
                .setTitle(getString(R.string.notification_setting_battery))
                .setDesc(getString(R.string.notification_setting_battery_des))
                .setChecked(PreferenceUtils.isBatteryNotifyOn(this))
                .build();
        chargingItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
				.setType(8)
				.setTitle(getString(R.string.setting_charging_improver_des))
                .setDesc(getString(R.string.charging_reminder_des))
				.setChecked(PreferenceUtils.isChargingNotifyOn(this))
				.build();
        securityItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(6)
                .setTitle(getString(R.string.notification_setting_Security))
                .setDesc(getString(R.string.notification_setting_Security_des))
                .setChecked(PreferenceUtils.isSecurityNotifyOn(this))
                .build();
        analysisItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(7)
                .setTitle(getString(R.string.notification_setting_analysis_title))
                .setDesc(getString(R.string.notification_setting_analysis_desc))
                .setChecked(PreferenceUtils.isAnalysisNotifyOn(this))
                .build();
        // Stored under uninstall_switch, which onDestroy reports under the name install.
        uninstallItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(9)
                .setTitle(getString(R.string.notification_setting_uninstall))
                .setDesc(getString(R.string.notification_setting_uninstall_des))
                .setChecked(PreferenceUtils.getBoolean(this, "uninstall_switch",true))
                .build();

        receiveItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(12)
                .setTitle(getString(R.string.notificatoin_receive))
                .setChecked(PreferenceUtils.getBoolean(this,"notification_receive_switch",true)).build();

        transferItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(13)
                .setTitle(getString(R.string.notification_transfer))
                .setChecked(PreferenceUtils.getBoolean(this,"notification_transfer_switch",true)).build();

        ongoingItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(14)
                .setTitle(getString(R.string.notification_ongoing))
                .setChecked(PreferenceUtils.getBoolean(this,"notification_ongoing_switch",true)).build();

        // Type 11; toggling it also shows or hides NotificationUiService, like the master switch.
        toolbarItem = new SettingItem.SettingItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setType(11)
                .setTitle(getString(R.string.notification_group_toolbar))
                .setChecked(PreferenceUtils.getBoolean(this,"notification_toolbar",true)).build();



        analysisItems.add(uninstallItem);
        analysisItems.add(analysisItem);

        toolbarItems.add(toolbarItem);

        // Example: with the master and every category key on and newUser false, the rows are the
        // master row, the function header and switch, five function rows, the analysis header and
        // switch with two rows, the toolbar header and switch with one row, and the transfer
        // header and switch with three rows, 20 rows in all. With the master off, only the master
        // row is shown.
        if (installVerCompliance) {
            displayItems.add(allSwitchItem);
            if (notifyOpen) {
                displayItems.add(optimizationItem);
                displayItems.add(funcAllItem);
                // Read again from preferences; funcAllItem was just built from the same key, so
                // both hold the same value here.
                if (PreferenceUtils.getBoolean(this, "notification_func_all_switch", true)) {
                    if (newUser) {
                        displayItems.add(junkItem);
                    } else {
                        displayItems.add(boostItem);
                        displayItems.add(junkItem);
                        displayItems.add(cpuItem);
                        displayItems.add(batteryItem);
                        displayItems.add(chargingItem);
                    }
                }

                displayItems.add(appAnalysisItem);
                displayItems.add(analysisAllItem);
                if (PreferenceUtils.getBoolean(this, "notification_Analysis_all_switch", true)) {
                    displayItems.add(uninstallItem);
                    displayItems.add(analysisItem);
                }

                displayItems.add(groupToolbarItem);
                displayItems.add(toolbarAllItem);

                if (PreferenceUtils.getBoolean(this, "notification_toolbar_all_switch", true)) {
                    displayItems.add(toolbarItem);
                }

                displayItems.add(transferTitleItem);
                displayItems.add(transferAllItem);

                if (PreferenceUtils.getBoolean(this, "notification_transfer_all_switch", true)) {
                    displayItems.add(receiveItem);
                    displayItems.add(transferItem);
                    displayItems.add(ongoingItem);
                }

            }
        } else {
            // Flat list with no master or category rows; none of these types trigger refreshList,
            // so this list stays as built. securityItem appears only in this branch.
            displayItems.add(boostItem);
            displayItems.add(junkItem);
            displayItems.add(cpuItem);
            displayItems.add(batteryItem);
            displayItems.add(chargingItem);
            displayItems.add(securityItem);
            displayItems.add(analysisItem);
        }

        settingAdapter = new NotificationSettingAdapter(this);
        settingAdapter.addData(displayItems);

        // Only views with this id are reported as child clicks, and handleChildClick also ignores
        // any view that is not a SwitchCompat.
        settingAdapter.addChildClickViewIds(R.id.switchcompat_setting_notificaiton_boost);
        settingAdapter.setOnItemChildClickListener((adapter, view, position) -> handleChildClick(adapter, view, position));

        settingList.setLayoutManager(new LinearLayoutManager(this));
        settingList.setAdapter(settingAdapter);
    }

    /**
     * Must run before buildItems: it sets the content view, settingList and both mode flags that
     * buildItems reads.
     */
    private void initViews() {
        setContentView(R.layout.activity_setting_notification);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.notification_setting_title);
        StatEvents.notifyEventSimple(this, "setting_notification_pv");

        settingList = findViewById(R.id.notify_setting_list);
        // Both flags are read only here, so a change to them takes effect on the next onCreate.
        newUser = SystemUtils.isVersion188OrLater(this);
        installVerCompliance = SystemUtils.isNewInstallVersion(this);
        android.util.Log.e("dbg---","installVerCompliance"+installVerCompliance);
        String from = getIntent().getStringExtra("from");
        // install_setting_pv is sent only when a from extra is present and newUser is false;
        // NotifySplashActivity passes from=notice on its type 7 route.
        if (!TextUtils.isEmpty(from)&&!newUser){
            HashMap<String,String> params = new HashMap<>();
            params.put("from",from);
            StatEvents.sendEventWithParams(this,"install_setting_pv",params);
        }
    }

    /**
     * position indexes displayItems, which is valid only while that list holds the adapter's
     * current rows.
     */
    private void handleChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view instanceof SwitchCompat) {
            SettingItem settingItem = displayItems.get(position);
            // Copies the switch's new state into the item first, so onSwitchChanged, refreshList
            // and reportNotifyProperty all see the new value.
            settingItem.data.setChecked(((SwitchCompat) view).isChecked());
            onSwitchChanged(settingItem);
        }
    }

    /**
     * Rebuilds displayItems from the stored switch keys in the same order as the grouped branch of
     * buildItems. It is reached only from the master and category types, which appear only in the
     * grouped layout, so the master row always comes first. Example: turning off
     * notification_toolbar_all_switch with everything else on drops only toolbarItem, leaving 19
     * rows.
     */
    private void refreshList() {
        displayItems.clear();
        displayItems.add(allSwitchItem);
        boolean allOpen = PreferenceUtils.getBoolean(this, "notification_all_switch", true);
        boolean funcSwitch = PreferenceUtils.getBoolean(this, "notification_func_all_switch", true);
        boolean analysisSwitch = PreferenceUtils.getBoolean(this, "notification_Analysis_all_switch", true);
        boolean toolbarSwitch = PreferenceUtils.getBoolean(this, "notification_toolbar_all_switch", true);
        boolean transferSwitch = PreferenceUtils.getBoolean(this, "notification_transfer_all_switch", true);

        if (allOpen) {
            displayItems.add(optimizationItem);
            displayItems.add(funcAllItem);
            if (funcSwitch) {
                // newUser narrows the function group to the junk row, as in buildItems.
                if (newUser) {
                    displayItems.add(junkItem);
                } else {
                    displayItems.add(boostItem);
                    displayItems.add(junkItem);
                    displayItems.add(cpuItem);
                    displayItems.add(batteryItem);
                    displayItems.add(chargingItem);
                }
            }

            displayItems.add(appAnalysisItem);
            displayItems.add(analysisAllItem);

            if (analysisSwitch){
                displayItems.add(uninstallItem);
                displayItems.add(analysisItem);
            }

            displayItems.add(groupToolbarItem);
            displayItems.add(toolbarAllItem);

            if (toolbarSwitch) {
                displayItems.add(toolbarItem);
            }

            displayItems.add(transferTitleItem);
            displayItems.add(transferAllItem);

            if (transferSwitch){
                displayItems.add(receiveItem);
                displayItems.add(transferItem);
                displayItems.add(ongoingItem);
            }
        }
        // Hands the rebuilt rows to the adapter so the positions of later clicks line up with
        // displayItems again.
        settingAdapter.setList(displayItems);
    }

    /**
     * Encodes 16 switch states as a string of 0 and 1 in a fixed order: the master switch, the
     * function group switch and its five rows, the analysis group switch and its two rows, the
     * toolbar group switch and its row, and the transfer group switch and its three rows. Example:
     * everything on gives 1111111111111111. Turning the master off gives 0111111111111111, because
     * hidden items keep their last checked state. securityItem is not part of the string, and
     * inserting a field shifts the meaning of every position after it.
     */
    private void reportNotifyProperty() {
        StringBuffer compliance = new StringBuffer();
        compliance.append(allSwitchItem.data.isChecked()?1:0);
        compliance.append(funcAllItem.data.isChecked()?1:0);
        compliance.append(boostItem.data.isChecked()?1:0);
        compliance.append(junkItem.data.isChecked()?1:0);
        compliance.append(cpuItem.data.isChecked()?1:0);
        compliance.append(batteryItem.data.isChecked()?1:0);
        compliance.append(chargingItem.data.isChecked()?1:0);
        compliance.append(analysisAllItem.data.isChecked()?1:0);
        compliance.append(uninstallItem.data.isChecked()?1:0);
        compliance.append(analysisItem.data.isChecked()?1:0);
        compliance.append(toolbarAllItem.data.isChecked()?1:0);
        compliance.append(toolbarItem.data.isChecked()?1:0);
        compliance.append(transferAllItem.data.isChecked()?1:0);
        compliance.append(receiveItem.data.isChecked()?1:0);
        compliance.append(transferItem.data.isChecked()?1:0);
        compliance.append(ongoingItem.data.isChecked()?1:0);


        String str = compliance.toString();
        Log.e("NotifyCompliance", "updateNotifyProperty: "+str);
        FirebaseEvent.t().y("notification_setting",str);
    }

    /**
     * Maps the item's type to the preference it owns and writes the new value. Types 1, 11 and 17
     * also start NotificationUiService before the write. Type 10 (the headers) and any unknown
     * type fall to default and store nothing.
     */
    private void onSwitchChanged(SettingItem settingItem) {
        int type = settingItem.data.getType();
        boolean isOpen = settingItem.data.isChecked();
        switch (type) {
            case 1: {
                toggleNotificationService(isOpen);
                PreferenceUtils.putBoolean(this, "notification_all_switch", isOpen);
                break;
            }
            case 2: {
                PreferenceUtils.setBoostNotify(this, isOpen);
                break;
            }
            case 3: {
                PreferenceUtils.setJunkNotify(this, isOpen);
                break;
            }
            case 4: {
                PreferenceUtils.setCpuNotify(this, isOpen);
                break;
            }
            case 5: {
                PreferenceUtils.setBatteryNotify(this, isOpen);
                break;
            }
            case 6: {
                PreferenceUtils.setSecurityNotify(this, isOpen);
                break;
            }
            case 7: {
                PreferenceUtils.setAnalysisNotify(this, isOpen);
                break;
            }
            case 9:{
                PreferenceUtils.putBoolean(this,"uninstall_switch",isOpen);
                break;
            }
            case 8:{
                PreferenceUtils.setChargingNotify(this,isOpen);
                break;
            }
            case 11:{
                toggleNotificationService(isOpen);
                PreferenceUtils.putBoolean(this,"notification_toolbar",isOpen);
                break;
            }
            case 12:{
                PreferenceUtils.putBoolean(this,"notification_receive_switch",isOpen);
                break;
            }
            case 13:{
                PreferenceUtils.putBoolean(this,"notification_transfer_switch",isOpen);
                break;
            }
            case 14:{
                PreferenceUtils.putBoolean(this,"notification_ongoing_switch",isOpen);
                break;
            }
            case 15:{
                PreferenceUtils.putBoolean(this,"notification_func_all_switch",isOpen);
                break;
            }
            case 16:{
                PreferenceUtils.putBoolean(this,"notification_Analysis_all_switch",isOpen);
                break;
            }
            case 17:{
                toggleNotificationService(isOpen);
                PreferenceUtils.putBoolean(this,"notification_toolbar_all_switch",isOpen);
                break;
            }
            case 18:{
                PreferenceUtils.putBoolean(this,"notification_transfer_all_switch",isOpen);
                break;
            }
            default:
                break;
        }

        // the master switch and the category switches change which items are listed
        if (type == 1||type == 15||type == 16||type== 17||type == 18) {
            // Must come after the write above, because refreshList reads the stored keys rather
            // than the items.
            refreshList();
        }
        // Only the grouped layout reports the 16-digit state string.
        if (installVerCompliance){
            reportNotifyProperty();
        }
    }

    /**
     * Sends show when the switch turns on and hide_notify when it turns off; used by the master,
     * toolbar and toolbar-group switches.
     */
    private void toggleNotificationService(boolean open) {
        if (open) {
            NotificationUiService.startWithCommand(NotificationSettingActivity.this, "show");
        } else {
            NotificationUiService.startWithCommand(NotificationSettingActivity.this, "hide_notify");
        }
    }


    /**
     * initViews must come before buildItems, which needs settingList and the two mode flags.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        buildItems();
    }

    /**
     * Reports six stored switches as true or false strings read from preferences, not from the
     * items. The install entry comes from uninstall_switch, the key behind type 9.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HashMap<String, String> data = new HashMap<>();
        data.put("boost", String.valueOf(PreferenceUtils.isBoostNotifyOn(this)));
        data.put("battery", String.valueOf(PreferenceUtils.isBatteryNotifyOn(this)));
        data.put("junk", String.valueOf(PreferenceUtils.isJunkNotifyOn(this)));
        data.put("cpu", String.valueOf(PreferenceUtils.isCpuNotifyOn(this)));
        data.put("security", String.valueOf(PreferenceUtils.isSecurityNotifyOn(this)));

        data.put("install", String.valueOf(PreferenceUtils.getBoolean(this,"uninstall_switch",true)));

        StatEvents.sendEventInternal(this, "setting_notification_ondestroy", data);
    }
}
