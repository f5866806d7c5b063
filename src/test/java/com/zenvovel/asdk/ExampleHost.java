/*
 * Runs one simulated app launch under Robolectric: it starts a local control server from a
 * commands file, loads a TouTiao tracker and then a latch tracker into TrackerManager, and drives
 * the tracker through the app, activity and game hooks. Part of the events come before init
 * success and part after, so both the pre-init handling and the data_source and report_type chosen
 * by system properties are exercised. It then starts the control beat and waits until the latch
 * sees a beat's commands. The helpers event, initSuc and addBeatLatch are reused by the other
 * tests.
 */
package com.zenvovel.asdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.zenvovel.asdk.analytics.TrackerManager;
import com.zenvovel.asdk.analytics.control.beat.ControlBeat;
import com.zenvovel.asdk.core.config.AppParamsHelper;
import com.zenvovel.asdk.core.config.CoreCacheHelper;
import com.zenvovel.asdk.core.net.NetHelper;
import com.zenvovel.asdk.core.plugins.analytics.api.DefaultTracker;
import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.analytics.entity.SdkPaySuccess;
import com.zenvovel.asdk.core.util.GsonHelper;
import com.zenvovel.asdk.trackersdk.toutiao.TouTiaoTracker;

import controlserver.ControlServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does what the SDK does for one launch, with the control server's stand-in.
 * mvn -q test -Dtest=ExampleHost [-Ddata_source=2] [-Dreport_type=2] [-Dcommands=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Gson reads the single-quoted JSON leniently; keys left out keep the EventData fields null,
     * so for example enter_game carries no role info.
     */
    public static EventData event(String json) {
        return GsonHelper.getGson().fromJson(json, EventData.class);
    }

    /** The SDK's init success: CoreCacheHelper is set first, then the tracker is told. */
    public static void initSuc(DefaultTracker tracker, Object dataSource, Object reportType) {
        // Both value forms reach the tracker: Integer from the tests and String from system
        // properties.
        Map<String, Object> toutiao = new HashMap<>();
        toutiao.put("data_source", dataSource);
        toutiao.put("report_type", reportType);
        // Each call replaces all analytics params with this single immutable "toutiao" entry.
        CoreCacheHelper.getInstance().setAnalyticsParams(Collections.singletonMap("toutiao", toutiao));
        CoreCacheHelper.getInstance().setInitSuc(true);
        tracker.onInitApiSuc();
    }

    /** Loaded after the trackers, so it is handed a beat's commands once they are done with them. */
    public static CountDownLatch addBeatLatch() {
        // Count 1, so the first beat whose commands arrive releases the await; later beats count
        // down past zero with no effect.
        final CountDownLatch beatHandled = new CountDownLatch(1);
        // TrackerManager calls trackers in the order they were added, so by the time await
        // returns, the earlier trackers' onServerEvent calls have already returned.
        TrackerManager.getInstance().addTracker(new DefaultTracker() {
            @Override
            public void onServerEvent(JSONArray jsonArray) {
                beatHandled.countDown();
            }

            @Override
            public String versionName() {
                return "latch";
            }
        });
        return beatHandled;
    }

    @Test
    public void launch() throws Exception {
        // Sends Robolectric's captured Log output to stdout so the launch's log lines can be read.
        ShadowLog.stream = System.out;
        // Without this, LogUtils.d drops every debug line.
        AppParamsHelper.getInstance().setLogDebug(true);
        // The file named by -Dcommands is used when it is set, otherwise the bundled commands
        // file.
        ControlServer server = new ControlServer(System.getProperty("commands", "stubs/controlserver/commands.json"));
        NetHelper.getInstance().setServerControlBaseUrl(server.getBaseUrl());

        TouTiaoTracker tracker = new TouTiaoTracker();
        TrackerManager.getInstance().addTracker(tracker);
        // Added after the tracker on purpose; see addBeatLatch.
        CountDownLatch beatHandled = addBeatLatch();

        // A maxAmountYuan of 300 caps reported amounts, so for example a 50000-cent purchase is
        // reported as 300.
        tracker.setParam(new JSONObject("{'aid':'10001','channel':'example','maxAmountYuan':'300'}"));
        Application application = RuntimeEnvironment.getApplication();
        tracker.onApplicationOnCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        tracker.onCreate(activity);
        tracker.onResume(activity);
        // These two come before init success: with data_source 1 they are held and replayed at
        // init, and with 2 they are dropped.
        tracker.onGameRegistration(event("{'eventType':'game_register','roleInfo':{'roleId':'r1','roleLevel':'1'}}"));
        tracker.onEnterGame(event("{'eventType':'enter_game'}"));

        // Both values default to the string "1" when their properties are not set.
        initSuc(tracker, System.getProperty("data_source", "1"), System.getProperty("report_type", "1"));

        tracker.onLevelUp(event("{'eventType':'level_up','roleInfo':{'roleId':'r1','roleLevel':'12'}}"));
        tracker.onTutorialCompleted(event("{'eventType':'tutorial','eventParams':{'completedId':'t1'}}"));
        // currency_amount is in cents, so 600 is reported as 6.
        String pay = "{'eventType':'pay_success','eventParams':{'currency_amount':600,'product_name':'60 Gems',"
                + "'product_id':'gem_60','product_num':1,'currency_type':'CNY'}}";
        tracker.onPayRequest(event(pay));
        tracker.onPaySuccess(event(pay));
        // An amount of 3000 cents is reported as 30.
        tracker.onPaySuccessForSdk(Arrays.asList(GsonHelper.getGson().fromJson(
                "{'amount':3000,'product_name':'300 Gems','product_id':'gem_300','number':1,'currency_code':'CNY'}",
                SdkPaySuccess.class)));
        tracker.reportAdEvent("ad_show", Collections.<String, Object>singletonMap("ad_type", "reward"));
        tracker.onPause(activity);

        ControlBeat.getInstance().start();
        // Returns false after 30 seconds if no beat's commands arrived, which fails the test with
        // this message.
        assertTrue("no beat was handled", beatHandled.await(30, TimeUnit.SECONDS));
        ControlBeat.getInstance().stop();
        server.stop();
    }
}
