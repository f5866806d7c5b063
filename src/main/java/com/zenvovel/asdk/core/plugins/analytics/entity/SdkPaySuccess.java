/*
 * Purchase record filled by Gson from JSON keys named exactly like its snake_case fields; it has
 * only getters, so a key missing from the JSON leaves 0 or null.
 */
package com.zenvovel.asdk.core.plugins.analytics.entity;

/**
 * One purchase completed through the SDK's own payment.
 */
public class SdkPaySuccess {
    /**
     * 金额，单位分
     */
    private int amount;
    private String product_name;
    private String product_id;
    private int number;
    private String currency_code;

    public int getAmount() {
        return amount;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public int getNumber() {
        return number;
    }

    public String getCurrency_code() {
        return currency_code;
    }
}
