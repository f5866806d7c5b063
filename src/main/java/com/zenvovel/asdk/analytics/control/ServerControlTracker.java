package com.zenvovel.asdk.analytics.control;

import android.app.Activity;
import android.app.Application;

import com.zenvovel.asdk.analytics.control.beat.ServerEvent;
import com.zenvovel.asdk.analytics.control.common.ReportPlatform;
import com.zenvovel.asdk.core.config.CoreCacheHelper;
import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.plugins.analytics.api.DefaultTracker;
import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.sp.SpUtils;
import com.zenvovel.asdk.core.util.MapWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Base for ad trackers whose reporting is switched by the server. Until onInitApiSuc sets
 * dataSource it stays -1, so subclasses that require 1 report nothing. A value of 1 reports client
 * events directly; 2 reports only the actions carried in heartbeat responses.
 */
public abstract class ServerControlTracker extends DefaultTracker {
    private static final int FRONT_CACHE_EVENT_MAX_SIZE = 30;

    protected Application application;
    private Activity activity;

    protected boolean initialized = false;
    protected int dataSource = -1;
    private List<EventData> frontCacheEvents = new ArrayList<>();

    @Override
    public void onApplicationOnCreate(Application application) {
        this.application = application;
        // The flag is persisted once activation has been reported. Later launches start the
        // tracker here, before any server answer.
        boolean isActivated = (boolean) SpUtils.get(application, getSpKeyInitialized(), false);
        if (isActivated) {
            exeTrackerInit();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGameRegistration(EventData eventData) {
        cacheEvent(eventData);
    }

    @Override
    public void onEnterGame(EventData eventData) {
        cacheEvent(eventData);
    }

    @Override
    public void onPaySuccess(EventData eventData) {
        cacheEvent(eventData);
    }

    private void cacheEvent(EventData eventData) {
        // Events are only buffered while core init has not succeeded, so they can be replayed once
        // the data source is known.
        if (!CoreCacheHelper.getInstance().isInitSuc()) {
            // Because the check is '>', up to 31 events are kept: at size 30 one more is added,
            // and from size 31 new events are dropped.
            if (frontCacheEvents.size() > FRONT_CACHE_EVENT_MAX_SIZE) {
                return;
            }
            printE("缓存前端事件:" + eventData.getEventType());
            frontCacheEvents.add(eventData);
        }
    }

    @Override
    public void onInitApiSuc() {
        Map<String, Object> analyticsParam = CoreCacheHelper.getInstance().getAnalyticsParam(getAnalyticsParamKey());
        debugLog("analyticsParam:" + MapWrapper.printMap(analyticsParam));
        if (analyticsParam == null) {
            printE("analyticsParam is null,not report event");
            return;
        }
        int newDataSource = MapWrapper.getInt("data_source", analyticsParam, -1);
        // The first data source is stored once and never changes, for example 1 on first launch.
        // If a later launch receives 2, report_type 1 keeps 1 and report_type 2 switches to 2.
        int firstDataSource = saveFirstDataSource(newDataSource);
        int reportType = MapWrapper.getInt("report_type", analyticsParam);
        debugLog("newDataSource:" + newDataSource + ",firstDataSource:" + firstDataSource + ",reportType:" + reportType);
        if (reportType == 1) {
            dataSource = firstDataSource;
            debugLog("use firstDataSource:" + dataSource);
        } else if (reportType == 2) {
            dataSource = newDataSource;
            debugLog("use newDataSource:" + dataSource);
        } else {
            dataSource = newDataSource;
            debugLog("other reportType,user newDataSource:" + dataSource);
        }

        // Activation is reported before the replay so the tracker SDK is initialised before the
        // cached events reach it.
        if (dataSource == 1) {
            reportActivate();
            if (frontCacheEvents.size() > 0) {
                for (EventData eventData : frontCacheEvents) {
                    debugLog("发送前端缓存事件：" + eventData.getEventType());
                    reportCacheEvent(eventData);
                }
            }
        }
        //清空缓存事件
        if (frontCacheEvents.size() > 0) {
            // The buffer is cleared for every data source, so the events are lost when the source
            // is not 1, and are never replayed twice.
            frontCacheEvents.clear();
            debugLog("清理前端缓存事件");
        }
    }

    private int saveFirstDataSource(int newDataSource) {
        int firstDataSource = (int) SpUtils.get(application, getSpKeyFirstDataSource(), -1);
        // -1 means nothing is stored yet. A -1 from the server never overwrites a stored value.
        if (firstDataSource == -1 && newDataSource != -1) {
            firstDataSource = newDataSource;
            SpUtils.put(application, getSpKeyFirstDataSource(), firstDataSource);
            debugLog("save first data source:" + firstDataSource);
        }
        return firstDataSource;
    }

    @Override
    public void onServerEvent(JSONArray jsonArray) {
        // Only in server-driven mode. Events are filtered to this platform and run in ascending
        // order.
        if (dataSource == 2) {
            List<ServerEvent> serverEvents = ReportPlatform.getServerEvents(jsonArray,
                    getReportPlatform());
            for (ServerEvent serverEvent : serverEvents) {
                reportServerEvent(serverEvent);
            }
        }
    }

    private void reportServerEvent(ServerEvent serverEvent) {
        switch (serverEvent.getAction()) {
            // 激活
            case 1:
                reportActivate();
                break;
            // 注册
            case 2:
                // A registration or purchase arriving before activation activates first, so the
                // tracker SDK is initialised before reporting.
                if (!initialized) {
                    reportActivate();
                }
                reportServerRegistration();
                break;
            // 购买
            case 3:
                if (!initialized) {
                    reportActivate();
                }
                reportServerPurchase(serverEvent);
                break;
        }
    }

    /**
     * 上报激活
     */
    private void reportActivate() {
        // Activation is reported at most once per process. The persisted flag covers later
        // launches.
        if (initialized) {
            debugLog("initialized=true ,return");
            return;
        }
        debugLog("reportActivate");
        exeTrackerInit();
        SpUtils.put(application, getSpKeyInitialized(), true);
        // Replays resume for the current activity, because the lifecycle callback ran before the
        // tracker was initialised.
        if (activity != null) {
            onResume(activity);
        }
    }

    private void exeTrackerInit() {
        if (!initialized) {
            debugLog("exe tracker init");
            // The flag is set before trackerInit so a nested call cannot initialise twice.
            initialized = true;
            trackerInit();
        } else {
            debugLog("tracker initialized，return");
        }
    }

    /**
     * Unknown event types are ignored. Dispatching through the overridable hooks lets the subclass
     * do the reporting.
     */
    private void reportCacheEvent(EventData eventData) {
        switch (eventData.getEventType()) {
            case "game_register":
                onGameRegistration(eventData);
                break;
            case "enter_game":
                onEnterGame(eventData);
                break;
            case "pay_success":
                onPaySuccess(eventData);
                break;
        }
    }

    public void debugLog(String log) {
        LogUtils.d(getAnalyticsParamKey() + "->" + log);
    }

    public void printE(String log) {
        LogUtils.printE(getAnalyticsParamKey() + "->" + log);
    }

    /**
     * 初始化 sharedPreferences 的key
     */
    protected abstract String getSpKeyInitialized();

    /**
     * 记录第一次 data source的key
     */
    protected abstract String getSpKeyFirstDataSource();

    /**
     * 与服务器约定好的KEY,可以从分析SDK的参数中取值
     */
    protected abstract String getAnalyticsParamKey();

    /**
     * 上报平台,与服务器约定
     * {@link ReportPlatform}
     */
    protected abstract int getReportPlatform();

    /**
     * tracker初始化
     */
    protected abstract void trackerInit();

    /**
     * 服务器事件注册上报
     */
    protected abstract void reportServerRegistration();

    /**
     * 服务器事件购买上报
     */
    protected abstract void reportServerPurchase(ServerEvent serverEvent);
}
