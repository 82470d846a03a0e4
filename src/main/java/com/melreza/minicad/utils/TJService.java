package com.melreza.minicad.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.google.gson.Gson;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.User;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

/**
 * Statistics upload, started by MainActivity with the device's "mac" and the app's "versionName".
 * It sends the usage counters kept in the "stat" preferences (counter number → count) as one JSON
 * object with the user, VIP state and usage time, removes the counters that were sent, and stops.
 */
public class TJService extends Service {

    /** clientfrom value of this Android client. */
    private static final int CLIENT_ANDROID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String mac = intent == null ? null : intent.getStringExtra("mac");
        String versionName = intent == null ? null : intent.getStringExtra("versionName");

        final SharedPreferences stat = getSharedPreferences("stat", Context.MODE_PRIVATE);
        final Map<String, Integer> counts = new TreeMap<>();
        for (Map.Entry<String, ?> entry : stat.getAll().entrySet()) {
            if (entry.getValue() instanceof Integer) {
                counts.put(entry.getKey(), (Integer) entry.getValue());
            }
        }
        if (counts.isEmpty()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        User user = MyApp.getApp().getCurrentUser();
        boolean login = MyApp.getApp().isLogin();
        String userName = "";
        if (login) {
            userName = user.getMobile() != null && !user.getMobile().isEmpty() ? user.getMobile() : user.getMail();
        }
        int isVip = login && user.isCadseeVip() ? 1 : 0;
        long userId = login ? user.getId() : 0;

        Api.service().sendStat(new Gson().toJson(counts), userName, versionName, mac, CLIENT_ANDROID,
                StatSulUtils.getDuration(), isVip, userId).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody responseBody) {
                // a counter that went up meanwhile keeps its new value for the next upload
                SharedPreferences.Editor editor = stat.edit();
                for (Map.Entry<String, Integer> sent : counts.entrySet()) {
                    if (stat.getInt(sent.getKey(), -1) == sent.getValue()) {
                        editor.remove(sent.getKey());
                    }
                }
                editor.apply();
                stopSelf(startId);
            }

            @Override
            public void error(AppError e) {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
