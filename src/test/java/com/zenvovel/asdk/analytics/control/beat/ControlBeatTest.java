/*
 * Runs the control beat against a local control server and against a closed port. The first test
 * loads a TouTiao tracker with data_source 2, then a latch tracker, and captures stdout while the
 * beat runs; it checks the beat line written out and the AppLog calls that the server's commands
 * produced. The second test sends one heartbeat to a port where nothing listens and expects only a
 * failure log, with nothing handed on to the trackers.
 */
package com.zenvovel.asdk.analytics.control.beat;

import static com.zenvovel.asdk.ExampleHost.addBeatLatch;
import static com.zenvovel.asdk.ExampleHost.initSuc;
import static com.zenvovel.asdk.trackersdk.toutiao.TouTiaoTrackerTest.appLog;
import static com.zenvovel.asdk.trackersdk.toutiao.TouTiaoTrackerTest.newTracker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvovel.asdk.analytics.TrackerManager;
import com.zenvovel.asdk.core.config.AppParamsHelper;
import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.net.NetHelper;
import com.zenvovel.asdk.trackersdk.toutiao.TouTiaoTracker;

import controlserver.ControlServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ControlBeatTest {
    @Before
    public void launch() {
        // The beat body is made once, at the first beat of whichever test runs first.
        AppParamsHelper.getInstance().setLogDebug(true);
        // The beat body must carry "pack_7", as checked after the beat.
        AppParamsHelper.getInstance().setSubPackId("pack_7");
    }

    private CountDownLatch loadTracker() throws Exception {
        // A maxAmountYuan of 0 does not cap the amount: the purchase below is still reported as 7.
        TouTiaoTracker tracker = newTracker(0);
        // With data_source 2, server commands are reported; init success is signalled before the
        // tracker joins the manager.
        initSuc(tracker, 2, 2);
        TrackerManager.getInstance().addTracker(tracker);
        return addBeatLatch();
    }

    @Test
    public void beatCommandsReachTheTrackerAndAreReported() throws Exception {
        CountDownLatch handedOn = loadTracker();
        // The expected AppLog lines at the end are what this file's commands produce for this
        // tracker.
        ControlServer server = new ControlServer("stubs/controlserver/commands.json");
        NetHelper.getInstance().setServerControlBaseUrl(server.getBaseUrl());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The auto-flushing stream collects everything printed while the beat runs.
        System.setOut(new PrintStream(printed, true));
        try {
            ControlBeat.getInstance().start();
            assertTrue(handedOn.await(20, TimeUnit.SECONDS));
        } finally {
            ControlBeat.getInstance().stop();
            System.setOut(out);
            server.stop();
        }
        assertTrue(printed.toString().contains("control server <- beat {\"subPackId\":\"pack_7\"}"));
        // Channel "default" appears because newTracker sets no channel.
        assertEquals(Arrays.asList("AppLog.init[10001, default, 0, true]", "AppLog.onEventRegister[GAME, true]",
                "AppLog.onEventPurchase[gameProduct, 60 Gems, gem_60, 1, , CNY, true, 7]"), appLog());
    }

    @Test
    public void anUnreachableServerFailsAndHandsNothingOn() throws Exception {
        CountDownLatch handedOn = addBeatLatch();
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a free port with nothing listening,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        NetHelper.getInstance().setServerControlBaseUrl("http://localhost:" + closedPort + "/");
        // The count and the logs are read right after this call, so the heartbeat is expected to
        // finish on the calling thread.
        ControlBeat.getInstance().sendHeartbeat();
        assertEquals(1, handedOn.getCount());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogUtils.TAG);
        // -1 is the code OkHttpUtil reports for an I/O error.
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("ControlBeat fail,code:-1"));
    }
}
