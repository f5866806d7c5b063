package com.zenvovel.asdk.analytics.control.beat;

import android.os.Handler;
import android.os.HandlerThread;

import com.zenvovel.asdk.analytics.TrackerManager;
import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.net.NetHelper;
import com.zenvovel.asdk.core.net.OkHttpUtil;
import com.zenvovel.asdk.core.util.GsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ASDK 控制的心跳
 */
public class ControlBeat {
    /**
     * 60 * 1000 ms = 60 s between beats.
     */
    private static final int DEFAULT_INTERVAL = 60 * 1000;

    private ControlBeatInfo heartbeat;
    /**
     * The thread is started in the constructor and never quit. Every beat scheduled by start runs
     * on it, never on the main thread.
     */
    private HandlerThread handlerThread = new HandlerThread("ControlBeatHandlerThread");
    private Handler handler;
    private Runnable runnable;


    private ControlBeat() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static ControlBeat getInstance() {
        return ControlBeatHolder.instance;
    }


    public void start() {
        // Calling start again cancels the previous loop, so only one repeating beat exists.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
        // It reschedules itself before sending, so the 60 s cadence holds even if a send is slow
        // or throws. The one-off immediate beat below is not tracked and cannot be cancelled.
        runnable = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, DEFAULT_INTERVAL);
                sendHeartbeat();
            }
        };

        //正常延时60s启动
        handler.postDelayed(runnable, DEFAULT_INTERVAL);

        //立即启动一次
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendHeartbeat();
            }
        });
    }

    /**
     * Cancels only the repeating beat. An immediate beat that is already queued still runs.
     */
    public void stop() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
    }

    public void sendHeartbeat() {
        // The beat payload is built once and reused for every request.
        if (heartbeat == null) {
            heartbeat = new ControlBeatInfo();
        }
        OkHttpUtil.postJsonSyncNone(NetHelper.getInstance().getServerControlBaseUrl() + "api/ctrl/beat", GsonHelper.getGson().toJson(heartbeat),
                new OkHttpUtil.HttpListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        LogUtils.d("ControlBeat success,jsonObject:" + jsonObject);
                        parseBeatData(jsonObject);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.printE("ControlBeat fail,code:" + code + ",msg:" + msg);
                    }
                });

    }

    private void parseBeatData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONArray rpt = jsonObject.optJSONArray("rpt");
        if (rpt == null) {
            return;
        }
        if (rpt.length() < 0) {
            return;
        }
        // Only a non-null response with an "rpt" array is passed on.
        TrackerManager.getInstance().onServerEvent(rpt);
    }

    public static final class ControlBeatHolder {
        private static final ControlBeat instance = new ControlBeat();
    }
}
