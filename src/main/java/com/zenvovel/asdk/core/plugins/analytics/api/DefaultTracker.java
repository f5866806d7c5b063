package com.zenvovel.asdk.core.plugins.analytics.api;

import android.app.Activity;
import android.app.Application;

import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.analytics.entity.SdkPaySuccess;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every tracker plug-in. The SDK hands each loaded tracker every hook; a hook that a
 * tracker does not override does nothing.
 */
public abstract class DefaultTracker {

    public void setParam(JSONObject param) {
    }

    public void onApplicationOnCreate(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onGameRegistration(EventData eventData) {
    }

    public void onEnterGame(EventData eventData) {
    }

    public void onLevelUp(EventData eventData) {
    }

    public void onTutorialCompleted(EventData eventData) {
    }

    public void onPayRequest(EventData eventData) {
    }

    public void onPaySuccess(EventData eventData) {
    }

    public void onPaySuccessForSdk(List<SdkPaySuccess> datas) {
    }

    public void reportAdEvent(String type, Map<String, Object> paramMap) {
    }

    /**
     * Called once the SDK's init API has succeeded.
     */
    public void onInitApiSuc() {
    }

    /**
     * The "rpt" array of a control beat's answer.
     */
    public void onServerEvent(JSONArray jsonArray) {
    }

    public abstract String versionName();
}
