/*
 * Holds a lazily created singleton that caches the "gaid" value in memory. getGaid returns ""
 * unless m_2.h().p("gaid") passes. Otherwise it returns the cached value or fetches it through c_2
 * and caches it. saveGaid passes non-empty values to c_2. setGaid only replaces the in-memory
 * copy.
 */
package app.gaid;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.c_2;
import com.bytedance.sdk.openadsdk.core.m_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GaidHolder {

    private final ExecutorService executor;

    private static volatile GaidHolder instance;

    private String gaid;

    private GaidHolder() {
        gaid = "";
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock once the
     * instance exists.
     */
    public static GaidHolder getInstance() {
        if (instance == null) {
            synchronized (GaidHolder.class) {
                if (instance == null) {
                    instance = new GaidHolder();
                }
            }
        }
        return instance;
    }

    public static void saveGaid(String gaid) {
        // TextUtils.isEmpty is true for both null and "", so neither is passed on.
        if (!TextUtils.isEmpty(gaid)) {
            c_2.a(m_2.a()).a("gaid", gaid);
        }
    }

    public String getGaid() {
        if (m_2.h().p("gaid")) {
             if (!TextUtils.isEmpty(gaid)) {
                 return gaid;
             }
             // An empty result is cached too, so the next call fetches again.
             gaid = c_2.a(m_2.a()).b("gaid", "");
            return gaid;
        }
        return "";
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }
}
