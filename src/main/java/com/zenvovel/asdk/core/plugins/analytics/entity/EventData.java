package com.zenvovel.asdk.core.plugins.analytics.entity;

import java.util.Map;

/**
 * One game event handed to the trackers, for example "game_register", "enter_game" or
 * "pay_success".
 */
public class EventData {
    private String eventType;
    private RoleInfo roleInfo;
    private Map<String, Object> eventParams;

    public String getEventType() {
        return eventType;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public Map<String, Object> getEventParams() {
        return eventParams;
    }
}
