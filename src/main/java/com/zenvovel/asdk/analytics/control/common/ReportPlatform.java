package com.zenvovel.asdk.analytics.control.common;

import com.zenvovel.asdk.analytics.control.beat.ServerEvent;
import com.zenvovel.asdk.core.util.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * Platform codes agreed with the server, matched against ServerEvent ad.
 */
public class ReportPlatform {
    /**头条*/
    public static final int TOU_TIAO = 1;
    /**快手*/
    public static final int KUAI_SHOU =2;
    /**广点通*/
    public static final int GDT =3;
    /**微博*/
    public static final int WEI_BO =4;


    /**
     * Returns null for null input, and an empty list when nothing matches.
     */
    public static List<ServerEvent> getServerEvents(JSONArray jsonArray,int reportPlatform){
        if (jsonArray == null){
            return null;
        }
        List<ServerEvent> eventList=new ArrayList<>();
        Type type=new TypeToken<List<ServerEvent>>() {}.getType();
        List<ServerEvent> data = GsonHelper.getGson().fromJson(jsonArray.toString(), type);
        if (data != null && data.size() > 0) {
            for (ServerEvent item : data) {
                if (item.getAd() == reportPlatform) {
                    eventList.add(item);
                }
            }
            //按顺序执行
            Collections.sort(eventList, new Comparator<ServerEvent>() {
                @Override
                public int compare(ServerEvent o1, ServerEvent o2) {
                    return Integer.compare(o1.getOrder(), o2.getOrder());
                }
            });
        }
        return eventList;
    }
}
