/*
 * Records each ad impression with its per-impression value, keeps those records in memory and in
 * the impression database, and fires one-off value events once the total reaches remotely
 * configured thresholds. All database work and threshold checks run in order on one background
 * handler thread, which takes three message codes: 1 loads stored records, 2 fills in values for
 * records still at zero, and 3 stores a new impression. Public callers only post messages, through
 * start, onAdImpression and requestValueUpdate. The in-memory list and the synchronized readers
 * share the instance monitor; buildBundle turns a value into an event parameter bundle through
 * AdEventSender's currency conversion.
 */
package ad.revenue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.lanbelor.ads.data.AdData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import remote.RemoteConfigHelper;
import ads.protocol.AdRevenueInfo;
import ads.chain.AbstractAd;
import ads.db.AdImpressionDao;
import app.ads.data.AdImpressionInfo;
import budget.AdBudgetManager;
import counter.AdCounterManager;
import report.AdReportManager;
import tracker.AdTrackerManager;
import valueevent.ValueEventTracker;

/**
 * 广告展示价值事件管理类
 * 记录广告展示的价值，累计价值达到远程配置的门槛时上报事件
 */
public class AdEventManager {
    public static AdEventManager getInstance(){
        return instance;
    }

    private static final AdEventManager instance = new AdEventManager();

    /**
     * Bound to the looper of the thread started in the constructor, so messages are handled one at
     * a time in the order they were posted.
     */
    private final Handler handler;
    /**
     * Replaced wholesale by message 1 and appended to by message 3; readers copy it before
     * iterating.
     */
    private List<AdImpressionInfo> records = new ArrayList<>();                 // 所有展示记录，与数据库保持同步
    private final Context context = GlobalConfig.getInstance().getGlobalContext();
    private final AdImpressionDao dao = AdsDatabase.getInstance(context).impressionDao();
    /**
     * Guards start so that loading and the first value refresh are queued only once per process.
     */
    private volatile boolean started;

    private AdEventManager() {
        HandlerThread eventThread = new HandlerThread("UAC3EventManager");
        eventThread.start();
        handler = new Handler(eventThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: // 初始化
                        // Runs on the handler thread; a null result keeps the current list, so
                        // impressions added before loading are not lost in that case.
                        List<AdImpressionInfo> list = dao.getAllImpressions();
                        if (list != null) {
                            records = list;
                        }
                        break;
                    case 2: // 更新所有价值为0的记录
                        List<AdData> adList = AdEventSender.getAllAds();

                        Set<AdImpressionInfo> valueChangeSet = new HashSet<>();
                        // The inner loop does not stop at the first match, so when several ads
                        // share the unit id the last one with a positive eCPM sets the value.
                        for (AdImpressionInfo record : records) {
                            if (record.getValue() <= 0) {
                                for (AdData ad : adList) {
                                    if (ad.getEcpm() > 0 && TextUtils.equals(record.getUnitId(), ad.getPlacementId())) {   // 查询有新值
                                        // Stores revenue per single impression: an eCPM of 2.5
                                        // gives 2.5 / 1000 = 0.0025.
                                        record.setValue(ad.getEcpm() / 1000);   // 仅修改值
                                        valueChangeSet.add(record);
                                    }
                                }
                            }
                        }
                        // 刷新数据库
                        if (valueChangeSet.size() > 0) {
                            // Only the changed records are written back, and the set keeps a
                            // record from being written twice.
                            int res = dao.updateImpressions(valueChangeSet);
                            if (res > 0) {
                                AdEventSender.logDebug(String.format("广告价值更新成功%d条", res));
                            }
                        }
                        break;
                    case 3: // 插入新数据
                        AbstractAd ad = (AbstractAd) msg.obj;
                        // 从广告配置中补全ECPM
                        AdEventSender.fillEcpmFromConfig(ad);
                        // 构建对象
                        double revenue = ad.getEcpm();
                        AdImpressionInfo newImp = new AdImpressionInfo();
                        newImp.setChainId(ad.getUniqueChainId());
                        newImp.setAdFormat(ad.getAdTypeId());
                        newImp.setPlacementId(ad.getAmberPlacementId());
                        newImp.setPlatformId(ad.getAdPlatformId());
                        newImp.setUnitId(ad.getSdkPlacementId());
                        // A non-positive eCPM is stored as 0, which leaves the record for message
                        // 2 to fill in later.
                        newImp.setValue(revenue > 0 ? revenue / 1000 : 0);   // 默认值为0
                        newImp.setTimestamp(System.currentTimeMillis());   // 触发展示时间戳
                        // 存储到数据库
                        dao.insertImpression(newImp);
                        // 同步到当前列表
                        synchronized (AdEventManager.this) {
                            records.add(newImp);
                        }

                        // 有价值时才进行以下检查
                        if (revenue > 0) {
                            AdCounterManager.getInstance().reset();
                            AdTrackerManager.getInstance().refresh();
                            ValueEventTracker.getInstance().requestCheck();
                            AdBudgetManager.getInstance().check();
                            checkValueThreshold("ecpm_user_ad_total_value_enough");
                            checkValueThreshold("ecpm_user_ad_total_value_high");
                            AdReportManager.getInstance().flush();
                        }
                        // Runs for every impression of an accepted type, whether or not it had a
                        // value.
                        AdReportManager.getInstance().report(ad);
                        break;
                }
            }
        };
    }

    /**
     * @return 广告展示记录列表的副本
     */
    public synchronized List<AdImpressionInfo> getRecords() {
        return new ArrayList<>(records);
    }

    /**
     * @return 平台为0、50002、50001的展示记录
     */
    public synchronized List<AdImpressionInfo> getUploadedRecords() {
        List<AdImpressionInfo> list = new ArrayList<>();
        List<AdImpressionInfo> rs = new ArrayList<AdImpressionInfo>(records);
        for (AdImpressionInfo r : rs) {
            if (Arrays.asList(0, 50002, 50001).contains(r.getPlatformId())) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * 启动：从数据库加载记录并刷新价值为0的记录，只执行一次
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            // Queued before the refresh posted next, so the single handler thread loads stored
            // records before it tries to fill their values.
            handler.sendEmptyMessage(1);
            requestValueUpdate();
        }
    }

    /**
     * 广告展示时调用，补全ECPM后交给事件线程记录
     * @param ad
     */
    public synchronized void onAdImpression(@NonNull final AbstractAd ad) {
        // A positive virtual eCPM from the owner replaces the ad's own eCPM before the impression
        // is queued; zero or negative leaves it unchanged.
        if (ad.getOwner() instanceof AdRevenueInfo) {
            // 更新价值
            double revenue = ((AdRevenueInfo) ad.getOwner()).getVirtualEcpm();
            if (revenue > 0) {
                ad.setEcpm(revenue);
            }
        }

        // 不在指定广告类型,忽略
        if (!Arrays.asList(1, 2, 3).contains(ad.getAdTypeId())) {
            return;
        }
        AdEventSender.logDebug("**********************************************************************************************************");
        Message msg = handler.obtainMessage();
        msg.what = 3;
        msg.obj = ad;
        handler.sendMessage(msg);
    }

    /**
     * 请求刷新价值为0的记录
     */
    public synchronized void requestValueUpdate() {
        // Dropping any pending refresh first means repeated requests collapse into a single
        // pending pass.
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
    }

    /**
     * 触发 广告价值有效用户上报
     *
     * value_threshold：价值门槛 累积值达到此值后上报event,<=0 = 关闭
     * accumulated_days：时间门槛 首次打开后累积天数，<=0 = 不开启
     *
     * @param eventName
     */
    private synchronized void checkValueThreshold(@NonNull String eventName) {
        // Each event fires at most once, because the flag set after sending is checked here first.
        if (AdValueStore.getInstance().isEventSent(eventName)) {
            return;
        }
        String configString = RemoteConfigHelper.getConfig(eventName);
        AdEventSender.logDebug(String.format("远程配置 %s:%s", eventName, configString));
        try {
            JSONObject jo = new JSONObject(configString);

            // 是否开启(价值门槛)
            double threshold = jo.getDouble("value_threshold");
            // 0,不开启
            if (threshold <= 0) {
                return;
            }
            // 时间门槛
            double accDays = jo.getDouble("accumulated_days");
            // 0,不开启
            if (accDays <= 0) {
                return;
            }
            // 时间门槛(一天为86400000毫秒)
            long targetTime = (long) (AmberAdSdk.getInstance().getFirstOpenTime() + accDays * 86400000.0);
            // 价值累加(展示时间不晚于目标时间)
            double valueAcc = 0;
            List<AdImpressionInfo> cloneRecords = new ArrayList<>(records);
            // The loop stops at the first record later than the window instead of skipping it, so
            // the sum is right only while records are kept in time order.
            for (AdImpressionInfo r : cloneRecords) {
                // 在目标结束时间之后
                if (r.getTimestamp() > targetTime) {
                    break;
                }
                // 添加到累积
                valueAcc += r.getValue();
            }
            AdEventSender.logDebug(String.format("%s 累计值为%f", eventName, valueAcc));
            // 发送事件
            if (valueAcc >= threshold) {
                // 进行发送
                AdEventSender.sendEventByName(eventName);
                // 标记此事件已发送
                AdValueStore.getInstance().markEventSent(eventName);
            }
        } catch (JSONException e) {
            // 配置解析失败时忽略
        }
    }

    /**
     * 构造事件价值参数
     * @param value 价值
     * @return 返回发送参数
     */
    @NonNull
    public Bundle buildBundle(@NonNull String eventName, double value) {
        // A rate of 1 never flips the sign, so this returns the converted value as is.
        return buildBundleWithCurrency(eventName, value, 1);
    }

    /**
     * @param eventName
     * @param value
     * @param rate 小于0时价值取负
     * @return
     */
    @NonNull
    public Bundle buildBundleWithCurrency(@NonNull String eventName, double value, double rate) {
        // value 构造
        Bundle bundle = new Bundle();

        AdEventSender.ValuePair<Double, String> cv = AdEventSender.convertCurrency(eventName, value, "USD");
        double rfinal = cv.first;
        // Written as a negated test so that a NaN rate also flips the value, as well as any
        // negative rate.
        if (!(rate >= 0)) {
            rfinal = -rfinal;
        }
        bundle.putDouble("value", rfinal);
        bundle.putString("currency", cv.second);
        // The same currency code is stored under both keys.
        bundle.putString("fb_currency", cv.second);

        return bundle;
    }
}
