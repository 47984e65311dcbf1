package com.lanbelor.ads.data;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * The configured chain of one ad unit: its ads, how they are loaded (the load method the server
 * sent and the one in use now) and how long a timed load may wait for them.
 */
public class ControllerData {

    @Nullable
    private String configId;
    @Nullable
    private String unitId;
    private int loadMethod;
    private int originLoadMethod;
    private long loadMaxTime;
    @Nullable
    private List<AdData> adList;

    @Nullable
    public String getConfigId() {
        return configId;
    }

    @Nullable
    public String getUnitId() {
        return unitId;
    }

    public int getLoadMethod() {
        return loadMethod;
    }

    public void setLoadMethod(int loadMethod) {
        this.loadMethod = loadMethod;
    }

    public int getOriginLoadMethod() {
        return originLoadMethod;
    }

    /**
     * Milliseconds a timed load waits before it hands out what it has.
     */
    public long getLoadMaxTime() {
        return loadMaxTime;
    }

    @Nullable
    public List<AdData> getAdList() {
        return adList;
    }

    public void setAdList(@Nullable List<AdData> adList) {
        this.adList = adList;
    }
}
