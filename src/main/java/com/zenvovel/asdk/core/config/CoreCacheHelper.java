package com.zenvovel.asdk.core.config;

import java.util.Map;

/**
 * What the SDK keeps from its init API's answer.
 */
public class CoreCacheHelper {
    private static final CoreCacheHelper instance = new CoreCacheHelper();

    private boolean initSuc = false;
    /**
     * Each tracker's analytics params, by the key agreed with the server (for example "toutiao").
     */
    private Map<String, Map<String, Object>> analyticsParams;

    public static CoreCacheHelper getInstance() {
        return instance;
    }

    public boolean isInitSuc() {
        return initSuc;
    }

    /**
     * Set before the trackers' onInitApiSuc is called.
     */
    public void setInitSuc(boolean initSuc) {
        this.initSuc = initSuc;
    }

    public void setAnalyticsParams(Map<String, Map<String, Object>> analyticsParams) {
        this.analyticsParams = analyticsParams;
    }

    public Map<String, Object> getAnalyticsParam(String key) {
        return analyticsParams == null ? null : analyticsParams.get(key);
    }
}
