package com.zenvovel.asdk.core.net;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpUtil {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public interface HttpListener {
        void onSuccess(JSONObject jsonObject);

        void onFailure(int code, String msg);
    }

    /**
     * Posts the JSON body on the calling thread. A 2xx answer goes to onSuccess as a JSONObject,
     * another status to onFailure with that status, an I/O or parse error to onFailure with -1.
     */
    public static void postJsonSyncNone(String url, String json, HttpListener listener) {
        JSONObject jsonObject;
        try (Response response = client.newCall(new Request.Builder().url(url)
                .post(RequestBody.create(json, JSON)).build()).execute()) {
            if (!response.isSuccessful()) {
                listener.onFailure(response.code(), response.message());
                return;
            }
            jsonObject = new JSONObject(response.body().string());
        } catch (Exception e) {
            listener.onFailure(-1, e.getMessage());
            return;
        }
        listener.onSuccess(jsonObject);
    }
}
