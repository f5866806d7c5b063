package com.zenvovel.asdk.analytics.control.beat;

import java.util.Map;

/**
 * One report command of a control beat's "rpt" array.
 */
public class ServerEvent {
    /**
     * 上报平台 {@link com.zenvovel.asdk.analytics.control.common.ReportPlatform}
     */
    private int ad;
    /**
     * 1 激活, 2 注册, 3 购买
     */
    private int action;
    private int order;
    /**
     * p_amount, p_name, p_id, p_currency_code
     */
    private Map<String, Object> params;

    public int getAd() {
        return ad;
    }

    public int getAction() {
        return action;
    }

    public int getOrder() {
        return order;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
