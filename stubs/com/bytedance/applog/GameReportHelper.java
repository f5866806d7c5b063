// Stand-in for Toutiao's AppLog SDK (see AppLog): each game event writes one line through AppLog's
// logger, naming the call and its values in the order given.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.write("onEventRegister", method, success);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.write("onEventCreateGameRole", roleId);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.write("onEventLogin", method, success);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.write("onEventUpdateLevel", level);
    }

    public static void onEventQuest(String questId, String questType, String questName, int questNo,
                                    boolean success, String description) {
        AppLog.write("onEventQuest", questId, questType, questName, questNo, success, description);
    }

    public static void onEventCheckOut(String type, String name, String id, int num, boolean virtual,
                                       String virtualCurrency, String currency, boolean success, int amount) {
        AppLog.write("onEventCheckOut", type, name, id, num, virtual, virtualCurrency, currency, success, amount);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.write("onEventPurchase", type, name, id, num, channel, currency, success, amount);
    }
}
