/*
 * Specifies the TouTiao tracker by the lines starting with "AppLog." that it logs under the SDK
 * tag, collected in order from Robolectric's log. The tests cover app-create setup, the buffering
 * of events before init success, and how data_source and report_type choose between client events
 * and server commands. They also cover converting cents to whole yuan, where paid amounts below 1
 * are raised to 1 and every amount is capped, and rounding server purchase amounts up.
 */
package com.zenvovel.asdk.trackersdk.toutiao;

import static com.zenvovel.asdk.ExampleHost.event;
import static com.zenvovel.asdk.ExampleHost.initSuc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.zenvovel.asdk.core.config.AppParamsHelper;
import com.zenvovel.asdk.core.config.CoreCacheHelper;
import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.plugins.analytics.entity.SdkPaySuccess;
import com.zenvovel.asdk.core.sp.SpUtils;
import com.zenvovel.asdk.core.util.GsonHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoTrackerTest {
    /**
     * Aid 10001 with channel "default", the value used when no channel is set.
     */
    static final String INIT = "AppLog.init[10001, default, 0, true]";
    /**
     * %d is the amount in cents.
     */
    static final String PAY = "{'eventType':'pay_success','eventParams':{'currency_amount':%d,"
            + "'product_name':'Gems','product_id':'gem','product_num':1,'currency_type':'CNY'}}";

    private final Application application = RuntimeEnvironment.getApplication();
    private TouTiaoTracker tracker;

    /** What reached the AppLog stand-in, read back from the lines its logger was handed. */
    public static List<String> appLog() {
        // The first test expects this list to be empty at its start, so lines from earlier tests
        // are not kept.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtils.TAG)) {
            if (item.msg.startsWith("AppLog.")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Before
    public void launch() throws Exception {
        // The init flag lives in a process-wide singleton, so it is cleared here rather than left
        // true by a test that called initSuc.
        AppParamsHelper.getInstance().setLogDebug(true);
        CoreCacheHelper.getInstance().setInitSuc(false);
        // Caps reported amounts at 300 yuan.
        tracker = newTracker(300);
    }

    /** A tracker as the SDK loads it at app create, with aid 10001 and no channel. */
    public static TouTiaoTracker newTracker(int maxAmountYuan) throws Exception {
        TouTiaoTracker created = new TouTiaoTracker();
        // maxAmountYuan is passed as text, for example "300".
        created.setParam(new JSONObject().put("aid", "10001").put("maxAmountYuan", "" + maxAmountYuan));
        created.onApplicationOnCreate(RuntimeEnvironment.getApplication());
        return created;
    }

    @Test
    public void appCreateTakesHumeChannelAndPersistedActivation() throws Exception {
        assertEquals(Collections.emptyList(), appLog());
        // With this persisted flag already set, app create alone produces the init line.
        SpUtils.put(application, "zenvovel_asdk_tout_tiao_initialized", true);
        // Read at app create and stored as the sub-pack id.
        System.setProperty("hume.channel", "hume_7");
        try {
            newTracker(0);
        } finally {
            // Cleared even on failure so later trackers do not pick it up.
            System.clearProperty("hume.channel");
        }
        assertEquals("hume_7", AppParamsHelper.getInstance().getSubPackId());
        assertEquals(Collections.singletonList(INIT), appLog());
    }

    @Test
    public void eventsBeforeInitAreDroppedWithDataSource2AndReplayedWith1() {
        // With data_source 2 the held registration is dropped at init success, and nothing is
        // logged, not even init.
        tracker.onGameRegistration(event("{'eventType':'game_register','roleInfo':{'roleId':'r1'}}"));
        initSuc(tracker, 2, 2);
        assertEquals(Collections.emptyList(), appLog());

        // Starts a new pre-init phase on the same tracker.
        CoreCacheHelper.getInstance().setInitSuc(false);
        tracker.onGameRegistration(event("{'eventType':'game_register','roleInfo':{'roleId':'r2'}}"));
        tracker.onEnterGame(event("{'eventType':'enter_game'}"));
        tracker.onPaySuccess(event(String.format(PAY, 600)));
        tracker.onLevelUp(event("{'eventType':'level_up','roleInfo':{'roleLevel':'3'}}"));
        // With data_source 1 the held events replay in order. The registration gives two lines,
        // register and create role r2, the 600-cent payment gives 6, and the level-up sent before
        // init is not among the expected lines.
        initSuc(tracker, 1, 2);
        assertEquals(Arrays.asList(INIT, "AppLog.onEventRegister[GAME, true]", "AppLog.onEventCreateGameRole[r2]",
                "AppLog.onEventLogin[onEnterGame, true]",
                "AppLog.onEventPurchase[gameProduct, Gems, gem, 1, , CNY, true, 6]"), appLog());
    }

    @Test
    public void reportType1KeepsTheFirstDataSourceAnd2TakesTheNew() throws Exception {
        // report_type 1 keeps the data_source first stored, which is 1, so nextLaunch's 2 is
        // ignored and the first enter_game is reported. report_type 2 then takes the new
        // data_source 2, so the second enter_game is not reported, leaving one login line.
        initSuc(tracker, 1, 1);
        TouTiaoTracker nextLaunch = newTracker(0);
        initSuc(nextLaunch, 2, 1);
        nextLaunch.onEnterGame(event("{'eventType':'enter_game'}"));
        initSuc(nextLaunch, 2, 2);
        nextLaunch.onEnterGame(event("{'eventType':'enter_game'}"));
        assertEquals(1, Collections.frequency(appLog(), "AppLog.onEventLogin[onEnterGame, true]"));
    }

    /**
     * Calls each client-side hook once.
     */
    private void clientEvents(Activity activity) {
        tracker.onGameRegistration(event("{'eventType':'game_register','roleInfo':{'roleId':'r1'}}"));
        tracker.onEnterGame(event("{'eventType':'enter_game'}"));
        tracker.onLevelUp(event("{'eventType':'level_up','roleInfo':{'roleLevel':'12'}}"));
        tracker.onTutorialCompleted(event("{'eventType':'tutorial','eventParams':{'completedId':'t1'}}"));
        tracker.onPayRequest(event(String.format(PAY, 600)));
        tracker.onPaySuccess(event(String.format(PAY, 600)));
        tracker.onPaySuccessForSdk(Collections.singletonList(GsonHelper.getGson().fromJson(
                "{'amount':3000,'product_name':'P','product_id':'p','number':2,'currency_code':'USD'}",
                SdkPaySuccess.class)));
        tracker.reportAdEvent("ad_show", Collections.<String, Object>singletonMap("ad_type", "reward"));
        tracker.onResume(activity);
        tracker.onPause(activity);
    }

    @Test
    public void clientEventsAreReportedOnlyWithDataSource1() {
        // The activity is built without running its lifecycle; the hooks only receive it, and it
        // is logged by its class name.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // With data_source 2 none of the client events are reported.
        initSuc(tracker, 2, 2);
        clientEvents(activity);
        assertEquals(Collections.emptyList(), appLog());

        // With data_source 1 every hook reports once after the init line: 600 cents becomes 6, the
        // SDK purchase of 3000 cents becomes 30 with quantity 2, and the ad params are written as
        // JSON text.
        initSuc(tracker, 1, 2);
        clientEvents(activity);
        assertEquals(Arrays.asList(INIT, "AppLog.onEventRegister[GAME, true]", "AppLog.onEventCreateGameRole[r1]",
                "AppLog.onEventLogin[onEnterGame, true]", "AppLog.onEventUpdateLevel[12]",
                "AppLog.onEventQuest[t1, , , 0, true, ]",
                "AppLog.onEventCheckOut[gameProduct, Gems, gem, 1, true, , CNY, true, 6]",
                "AppLog.onEventPurchase[gameProduct, Gems, gem, 1, , CNY, true, 6]",
                "AppLog.onEventPurchase[gameProduct, P, p, 2, , USD, true, 30]",
                "AppLog.onEventV3[ad_show, {\"ad_type\":\"reward\"}]",
                "AppLog.onResume[Activity]", "AppLog.onPause[Activity]"), appLog());
    }

    @Test
    public void serverEventsOfThisPlatformAreReportedInOrderWithDataSource2() throws Exception {
        // Only the ad-2 command is skipped; sorted by order the actions run 1, 2, 3, which gives
        // init, a registration and a purchase of 6.01 rounded up to 7.
        JSONArray rpt = new JSONArray("[{'ad':1,'action':3,'order':3,'params':{'p_amount':6.01,'p_name':'Gems',"
                + "'p_id':'gem','p_currency_code':'CNY'}},{'ad':2,'action':2,'order':1},"
                + "{'ad':1,'action':2,'order':2},{'ad':1,'action':1,'order':1}]");
        // Before init success nothing is logged, and this call is not replayed later, since only
        // one registration line is expected.
        tracker.onServerEvent(rpt);
        assertEquals(Collections.emptyList(), appLog());
        initSuc(tracker, 2, 2);
        tracker.onServerEvent(rpt);
        assertEquals(Arrays.asList(INIT, "AppLog.onEventRegister[GAME, true]",
                "AppLog.onEventPurchase[gameProduct, Gems, gem, 1, , CNY, true, 7]"), appLog());
    }

    @Test
    public void appLogLinesAreForwardedOnlyWithDebugLogging() {
        // With debug off, the init lines are not recorded at all, and turning debug on afterwards
        // records only the later calls.
        AppParamsHelper.getInstance().setLogDebug(false);
        initSuc(tracker, 1, 1);
        assertEquals(Collections.emptyList(), appLog());
        AppParamsHelper.getInstance().setLogDebug(true);
        tracker.onEnterGame(event("{'eventType':'enter_game'}"));
        assertEquals(Collections.singletonList("AppLog.onEventLogin[onEnterGame, true]"), appLog());
    }

    /**
     * Takes the text between the last ", " and the closing "]", which is the amount argument.
     */
    private List<String> amounts() {
        List<String> amounts = new ArrayList<>();
        for (String line : appLog()) {
            amounts.add(line.substring(line.lastIndexOf(", ") + 2, line.length() - 1));
        }
        return amounts;
    }

    @Test
    public void amountsAreTruncatedToYuanRaisedTo1AndCapped() {
        initSuc(tracker, 1, 1);
        // Drops the init line so that only purchase lines count.
        ShadowLog.clear();
        // 250 truncates to 2, 50 is raised to 1, 0 stays 0 for a pay request, and 50000 (500 yuan)
        // is capped at 300.
        for (int cents : new int[] {250, 50, 0, 50000}) {
            tracker.onPayRequest(event(String.format(PAY, cents)));
        }
        // Both the game and the SDK purchase paths give 1 for 199 and 99, and 300 for 50000.
        for (int cents : new int[] {199, 99, 50000}) {
            tracker.onPaySuccess(event(String.format(PAY, cents)));
            // Only amount is given, so the other fields stay null or 0.
            tracker.onPaySuccessForSdk(Collections.singletonList(GsonHelper.getGson().fromJson(
                    "{'amount':" + cents + "}", SdkPaySuccess.class)));
        }
        assertEquals(Arrays.asList("2", "1", "0", "300", "1", "1", "1", "1", "300", "300"), amounts());
    }

    @Test
    public void serverPurchaseIsRoundedUpAndNotReportedAtZeroOrLess() throws Exception {
        initSuc(tracker, 2, 2);
        // Sends an activation first and clears the log afterwards, so the init line is out of the
        // way.
        tracker.onServerEvent(new JSONArray("[{'ad':1,'action':1}]"));
        ShadowLog.clear();
        // 0.4 rounds up to 1 and the text "6.01" to 7; 0, -3 and a command without params are not
        // reported.
        tracker.onServerEvent(new JSONArray("[{'ad':1,'action':3,'params':{'p_amount':0.4}},"
                + "{'ad':1,'action':3,'params':{'p_amount':'6.01'}},{'ad':1,'action':3,'params':{'p_amount':0}},"
                + "{'ad':1,'action':3,'params':{'p_amount':-3}},{'ad':1,'action':3}]"));
        assertEquals(Arrays.asList("1", "7"), amounts());
    }

    @Test
    public void atMost31EventsAreBufferedBeforeInit() {
        // Forty events are sent before init success; only 31 of them are expected to be replayed.
        for (int i = 0; i < 40; i++) {
            tracker.onEnterGame(event("{'eventType':'enter_game'}"));
        }
        initSuc(tracker, 1, 1);
        assertEquals(31, Collections.frequency(appLog(), "AppLog.onEventLogin[onEnterGame, true]"));
        assertTrue(appLog().contains(INIT));
    }
}
