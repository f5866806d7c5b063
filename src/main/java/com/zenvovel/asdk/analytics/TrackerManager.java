/*
 * Keeps one process-wide list of loaded trackers and hands each control beat's "rpt" array to
 * every one of them, one after another in the order they were added.
 */
package com.zenvovel.asdk.analytics;

import com.zenvovel.asdk.core.plugins.analytics.api.DefaultTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Holds the trackers the SDK loaded.
 */
public class TrackerManager {
    private static final TrackerManager instance = new TrackerManager();

    private final List<DefaultTracker> trackers = new ArrayList<>();

    public static TrackerManager getInstance() {
        return instance;
    }

    public void addTracker(DefaultTracker tracker) {
        trackers.add(tracker);
    }

    public void onServerEvent(JSONArray jsonArray) {
        // Every tracker receives the same JSONArray instance.
        for (DefaultTracker tracker : trackers) {
            tracker.onServerEvent(jsonArray);
        }
    }
}
