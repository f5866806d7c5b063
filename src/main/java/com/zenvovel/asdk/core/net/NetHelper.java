package com.zenvovel.asdk.core.net;

/**
 * Server addresses, set by the SDK.
 */
public class NetHelper {
    private static final NetHelper instance = new NetHelper();

    /**
     * The control server's base URL, ending in "/".
     */
    private String serverControlBaseUrl;

    public static NetHelper getInstance() {
        return instance;
    }

    public String getServerControlBaseUrl() {
        return serverControlBaseUrl;
    }

    public void setServerControlBaseUrl(String serverControlBaseUrl) {
        this.serverControlBaseUrl = serverControlBaseUrl;
    }
}
