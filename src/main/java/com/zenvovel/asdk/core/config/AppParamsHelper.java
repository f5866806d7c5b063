/*
 * One process-wide holder for the sub-pack id and the debug-logging switch; LogUtils checks the
 * switch on every debug line and ControlBeatInfo copies the sub-pack id when it is constructed.
 */
package com.zenvovel.asdk.core.config;

/**
 * The app's parameters that the SDK holds for the plug-ins.
 */
public class AppParamsHelper {
    private static final AppParamsHelper instance = new AppParamsHelper();

    /**
     * 分包id
     */
    private String subPackId;
    private boolean logDebug = false;

    public static AppParamsHelper getInstance() {
        return instance;
    }

    public String getSubPackId() {
        return subPackId;
    }

    public void setSubPackId(String subPackId) {
        this.subPackId = subPackId;
    }

    public boolean isLogDebug() {
        return logDebug;
    }

    public void setLogDebug(boolean logDebug) {
        this.logDebug = logDebug;
    }
}
