package com.zenvovel.asdk.analytics.control.beat;

import com.zenvovel.asdk.core.config.AppParamsHelper;

/**
 * The body of each control beat.
 */
public class ControlBeatInfo {
    private String subPackId;

    public ControlBeatInfo() {
        subPackId = AppParamsHelper.getInstance().getSubPackId();
    }
}
