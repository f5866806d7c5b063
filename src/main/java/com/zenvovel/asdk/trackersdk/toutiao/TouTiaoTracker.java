package com.zenvovel.asdk.trackersdk.toutiao;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.zenvovel.asdk.analytics.control.ServerControlTracker;
import com.zenvovel.asdk.analytics.control.beat.ServerEvent;
import com.zenvovel.asdk.analytics.control.common.ReportPlatform;
import com.zenvovel.asdk.core.config.AppParamsHelper;
import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.analytics.entity.SdkPaySuccess;
import com.zenvovel.asdk.core.util.MapWrapper;
import com.zenvovel.asdk.core.util.NumberUtil;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Toutiao AppLog tracker. Client-side events go out only when dataSource is 1, and server actions
 * are reported through the base class.
 */
public class TouTiaoTracker extends ServerControlTracker {

    private int maxAmountYuan;
    private String aid;
    private String channel = null;

    @Override
    public void setParam(JSONObject param) {
        if (param == null) {
            printE("setParam,param is null return");
            return;
        }
        // optString gives "" for a missing key, so an absent or empty channel becomes "default".
        channel = param.optString("channel");
        channel = TextUtils.isEmpty(channel) ? "default" : channel;
        aid = param.optString("aid");
        // The cap on reported amounts in yuan. A value of 0 or less means no cap.
        maxAmountYuan = NumberUtil.parseInteger(param.optString("maxAmountYuan"));
        debugLog("setParam,aid:" + aid + ",channel:" + channel + ",maxAmountYuan:" + maxAmountYuan);
    }

    /**
     * 从头条 HumeSDK 读取渠道，非空时作为分包id
     */
    @Override
    public void onApplicationOnCreate(Application application) {
        // This runs before super, which may initialise the tracker at once when activation was
        // persisted.
        String channel = HumeSDK.getChannel(application);
        LogUtils.printI("头条HumeSDK->channel=" + channel);
        if (!TextUtils.isEmpty(channel)) {
            AppParamsHelper.getInstance().setSubPackId(channel);
        }
        super.onApplicationOnCreate(application);
    }

    @Override
    public void onGameRegistration(EventData eventData) {
        // super buffers the event first. Early calls see dataSource -1 and stop here, then come
        // back through replay with 1.
        super.onGameRegistration(eventData);
        if (dataSource != 1) {
            return;
        }
        if (eventData == null) {
            printE("onGameRegistration,eventData is null.return");
            return;
        }
        if (eventData.getRoleInfo() == null) {
            printE("onGameRegistration,eventData.roleInfo is null,return");
            return;
        }
        GameReportHelper.onEventRegister("GAME", true);
        GameReportHelper.onEventCreateGameRole(eventData.getRoleInfo().getRoleId());
        debugLog("onGameRegistration");
    }

    @Override
    public void onEnterGame(EventData eventData) {
        super.onEnterGame(eventData);
        if (dataSource == 1) {
            GameReportHelper.onEventLogin("onEnterGame", true);
            debugLog("onEnterGame");
        }
    }

    @Override
    public void onLevelUp(EventData eventData) {
        if (dataSource != 1) {
            return;
        }
        if (eventData == null) {
            printE("onLevelUp,eventData is null.return");
            return;
        }
        if (eventData.getRoleInfo() == null) {
            printE("onLevelUp,eventData.getRoleInfo is null,return");
            return;
        }
        // The role level arrives as a string and is parsed to int.
        GameReportHelper.onEventUpdateLevel(NumberUtil.parseInteger(eventData.getRoleInfo().getRoleLevel()));
        debugLog("onLevelUp");
    }

    @Override
    public void onTutorialCompleted(EventData eventData) {
        if (dataSource != 1) {
            return;
        }
        if (eventData == null) {
            printE("onLevelUp,eventData is null.return");
            return;
        }
        if (eventData.getEventParams() == null) {
            printE("onLevelUp,eventData.getEventParams is null,return");
            return;
        }
        GameReportHelper.onEventQuest(MapWrapper.getStr("completedId", eventData.getEventParams()),
                "", "", 0, true, "");
        debugLog("onTutorialCompleted");
    }

    @Override
    public void onPayRequest(EventData eventData) {
        if (dataSource != 1) {
            return;
        }
        if (eventData == null) {
            debugLog("onPayRequest,eventData is null.return");
            return;
        }
        if (eventData.getEventParams() == null) {
            debugLog("onPayRequest,eventData.eventParams is null.return");
            return;
        }
        int originalAmount = MapWrapper.getInt("currency_amount", eventData.getEventParams());
        // currency_amount is divided by 100 and truncated: 250 gives 2, 50 is raised to 1, and 0
        // stays 0. With maxAmountYuan 300, 50000 gives 300. Using '<= 1' gives the same results as
        // '< 1'.
        int amount = originalAmount / 100;
        if (amount <= 1 && originalAmount > 0) {
            amount = 1;
        }
        if (maxAmountYuan > 0) {
            amount = Math.min(amount, maxAmountYuan);
        }

        String productName = MapWrapper.getStr("product_name", eventData.getEventParams());
        String productId = MapWrapper.getStr("product_id", eventData.getEventParams());
        int num = MapWrapper.getInt("product_num", eventData.getEventParams());
        String currencyType = MapWrapper.getStr("currency_type", eventData.getEventParams());
        GameReportHelper.onEventCheckOut("gameProduct", productName, productId, num, true, "",
                currencyType, true, amount);
        debugLog("onPayRequest,amount:" + amount + ",num:" + num);
    }

    @Override
    public void onPaySuccessForSdk(List<SdkPaySuccess> datas) {
        if (dataSource != 1) {
            return;
        }
        // Each item has its own try, so one failing item does not stop the rest.
        for (final SdkPaySuccess item : datas) {
            try {
                int amount = item.getAmount() / 100;
                if (amount < 1 && item.getAmount() > 0) {
                    amount = 1;
                }
                if (maxAmountYuan > 0) {
                    amount = Math.min(amount, maxAmountYuan);
                }
                GameReportHelper.onEventPurchase("gameProduct", item.getProduct_name(), item.getProduct_id(), item.getNumber(), "", item.getCurrency_code(), true, amount);
                debugLog("onPaySuccessForSdk,amount:" + amount + ",num:" + item.getNumber());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reportAdEvent(String type, Map<String, Object> paramMap) {
        if (dataSource != 1) {
            return;
        }
        debugLog(type);
        JSONObject jsonObject = new JSONObject();
        // A null or empty map still sends the event with an empty JSON object.
        if (paramMap != null && paramMap.size() > 0) {
            for (String key : paramMap.keySet()) {
                try {
                    jsonObject.put(key, paramMap.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        AppLog.onEventV3(type, jsonObject);
    }

    @Override
    public void onPaySuccess(EventData eventData) {
        super.onPaySuccess(eventData);
        if (dataSource != 1) {
            return;
        }
        try {
            int originalAmount = MapWrapper.getInt("currency_amount", eventData.getEventParams());
            // Same conversion: 199 gives 1, 99 is raised to 1, and the cap applies afterwards.
            int amount = originalAmount / 100;
            if (amount < 1 && originalAmount > 0) {
                amount = 1;
            }
            if (maxAmountYuan > 0) {
                amount = Math.min(amount, maxAmountYuan);
            }
            GameReportHelper.onEventPurchase("gameProduct", MapWrapper.getStr("product_name", eventData.getEventParams()), MapWrapper.getStr("product_id", eventData.getEventParams()), MapWrapper.getInt("product_num", eventData.getEventParams()), "", MapWrapper.getStr("currency_type", eventData.getEventParams()), true, amount);
            debugLog("onPaySuccess,amount:" + amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        // initialized covers server-driven mode after activation. Before that, AppLog is not
        // called.
        if (initialized || dataSource == 1) {
            AppLog.onResume(activity);
            debugLog("onResume");
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (initialized || dataSource == 1) {
            AppLog.onPause(activity);
            debugLog("onPause");
        }
    }

    @Override
    public String getSpKeyInitialized() {
        // These keys persist across launches. Renaming them resets the activation and
        // first-data-source records.
        return "zenvovel_asdk_tout_tiao_initialized";
    }

    @Override
    public String getSpKeyFirstDataSource() {
        return "zenvovel_asdk_tout_tiao_first_data_source";
    }

    @Override
    public String getAnalyticsParamKey() {
        return "toutiao";
    }

    @Override
    public int getReportPlatform() {
        return ReportPlatform.TOU_TIAO;
    }

    @Override
    public void trackerInit() {
        debugLog("头条初始化");
        // aid and channel come from setParam. If it has not run, aid and channel are null.
        InitConfig config = new InitConfig(this.aid, this.channel);
        config.setUriConfig(0);
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable e) {
                // SDK logs are forwarded only when debug logging is on, and null messages are
                // dropped.
                if (AppParamsHelper.getInstance().isLogDebug()) {
                    if (msg != null) {
                        LogUtils.d(msg, e);
                    }
                }
            }
        });
        config.setEnablePlay(true);
        AppLog.init(this.application, config);
    }

    @Override
    public void reportServerRegistration() {
        debugLog("reportServerRegistration");
        GameReportHelper.onEventRegister("GAME", true);
    }

    @Override
    public void reportServerPurchase(ServerEvent serverEvent) {
        Map<String, Object> params = serverEvent.getParams();
        debugLog("params:" + MapWrapper.printMap(params));

        // p_amount is rounded up to a whole number: 6.01 gives 7, 0.4 gives 1. Zero or negative
        // amounts are not reported, and the quantity is always 1.
        int amount = (int) Math.ceil(MapWrapper.getDouble("p_amount", params));
        debugLog("转换后的金额amount:" + amount);
        if (amount <= 0) {
            printE("金额小于等于0，return");
            return;
        }
        debugLog("reportServerPurchase");

        GameReportHelper.onEventPurchase("gameProduct",
                MapWrapper.getStr("p_name", params),
                MapWrapper.getStr("p_id", params),
                1,
                "", MapWrapper.getStr("p_currency_code", params),
                true,
                amount);
    }

    @Override
    public String versionName() {
        return "TouTiaoTrackerSDK_2.2.1_PV5.3.0";
    }
}
