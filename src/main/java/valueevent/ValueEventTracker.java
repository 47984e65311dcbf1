/*
 * Sends one-time cumulative ad-value events configured remotely. Each check reads a JSON array of
 * rules. For each rule whose time limit after first open has passed, it sums the recorded
 * impression values up to that deadline and sends the scaled sum if it meets the threshold. All
 * checks run on one background HandlerThread, and a check started by checkNow or requestCheck then
 * repeats every five minutes. Each event name is marked in the value store after sending, and a
 * marked name is skipped on later checks.
 */
package valueevent;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;

import remote.RemoteConfigHelper;
import ad.revenue.AdEventManager;
import ad.revenue.AdEventSender;
import ad.revenue.AdValueStore;
import app.ads.data.AdImpressionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 验证单用户总收益成长事件
 */
public class ValueEventTracker {

    private static final HandlerThread thread;
    private static final Handler handler;

    static {
        thread = new HandlerThread("UAC3VOEvent");
        thread.start();

        // Message 0 is the only work item: it reloads the rules and queues the next check, so once
        // started the loop keeps rescheduling itself.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    getInstance().loadConfig();
                    getInstance().scheduleCheck(TimeUnit.MINUTES.toMillis(5));
                }
            }
        };
    }

    private static final ValueEventTracker instance = new ValueEventTracker();

    private ValueEventTracker() {
    }

    public static ValueEventTracker getInstance() {
        return instance;
    }

    /**
     * Rules are re-read on every check, so remote changes apply at the next run. A parse error in
     * the array, or a missing event_name or time_limit, aborts the remaining rules for that check.
     */
    private synchronized void loadConfig() {
        final String key = "user_value_event_config_4_vo";
        String config = RemoteConfigHelper.getString(key);
        log(String.format("远程配置 %s:%s", key, config));
        try {
            JSONArray configArray = new JSONArray(config);
            for (int i = 0; i < configArray.length(); i++) {
                JSONObject configObj = configArray.getJSONObject(i);

                String eventName = configObj.getString("event_name");
                double timeLimit = configObj.getDouble("time_limit");

                // Optional keys fall back to defaults when missing or unparseable: a threshold of
                // 0 and rates of 1.0.
                double valueThreshold = 0;
                try {
                    valueThreshold = configObj.getDouble("value_threshold");
                } catch (Exception e) {
                }

                double multiShotsRate = 1.0;
                try {
                    multiShotsRate = configObj.getDouble("multi_shots_rate");
                } catch (Exception e) {
                }

                double valueRate = 1.0;
                try {
                    valueRate = configObj.getDouble("value_rate");
                } catch (Exception e) {
                }

                trySendEvent(eventName, timeLimit, valueThreshold, valueRate,
                        multiShotsRate);
            }
        } catch (Exception e) {
            log("loadConfig failed: " + e);
        }
    }

    private static final String tag = "a";

    private void log(@Nullable String msg) {
        AdEventSender.logDebug(tag + "=>" + msg);
    }

    private void scheduleCheck(long thresholdDuration) {
        // Any pending check is dropped before the new one is queued, so repeated calls collapse
        // into a single check at the latest delay.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        Message message = handler.obtainMessage();
        message.what = 0;
        handler.sendMessageDelayed(message, thresholdDuration);
    }

    private void trySendEvent(String eventName, final double timeLimit, final
    double valueThreshold, final double valueRate,
                              final double multiShotsRate) {
        log(String.format("trySendSingleUserAdValueEvent eventName:%s," +
                "timeLimit:%.1f," + "valueThreshold:%.1f," + "valueRate:%.1f," +
                "multiShotsRate:" + "%.1f", eventName, timeLimit,
                valueThreshold, valueRate, multiShotsRate));

        if (FacebookVoStore.isSent(eventName)) {
            log("hasEventSent");
            return;
        }

        // The deadline is the first open time plus timeLimit hours; for example, 24 hours after a
        // first open at time T gives T + 86,400,000 ms. A non-positive timeLimit never sends and
        // logs "not reach deadline".
        final long deadline = (long) (AmberAdSdk.getInstance().getFirstOpenTime() + timeLimit * 3600.0 * 1000.0);
        if (!(timeLimit <= 0) && System.currentTimeMillis() >= deadline) {
            List<AdImpressionInfo> records = new ArrayList<>(AdEventManager.getInstance().getUploadedRecords());

            // Sum the values recorded up to the deadline
            double valueSum = 0.0;
            // Summing stops at the first record after the deadline, so only the leading records
            // with timestamps at or before it count; the list is a copy of the uploaded records.
            for (int i = 0; i < records.size(); i++) {
                AdImpressionInfo info = records.get(i);
                if (info.getTimestamp() <= deadline) {
                    valueSum += info.getValue();
                } else {
                    break;
                }
            }
            log("sum:" + valueSum);
            // Worked case: a sum of 0.5 with threshold 0.3 and value_rate 2.0 sends a count of
            // 1.0. A zero sum never sends, even with threshold 0.
            if (valueSum > 0 && valueSum >= valueThreshold) {
                double count = valueSum * valueRate;
                // 达成终极目标
                Bundle bundle = AdEventManager.getInstance().buildBundleWithCurrency(eventName, count
                        , multiShotsRate);
                AdEventSender.sendEventWithCount(eventName, count, bundle, multiShotsRate);

                // 只保留首个激活当值
                FacebookVoStore.markSent(eventName);
            }
        } else {
            log("not reach deadline");
        }
    }

    public void checkNow() {
        scheduleCheck(0);
    }

    public void requestCheck() {
        checkNow();
    }

    private static class FacebookVoStore {
        private static final String PRE_EVENT_SENT = "facebook_vo_";

        public static boolean isSent(@NonNull String eventName) {
            return AdValueStore.getInstance().isEventSent(PRE_EVENT_SENT + eventName);
        }
        public static void markSent(@NonNull String eventName) {
            AdValueStore.getInstance().markEventSent(PRE_EVENT_SENT + eventName);
        }
    }
}
