/*
 * Receives JPush broadcasts. onReceive first logs the action together with every extra as
 * formatted by printBundle, then branches on the action string. The order matters: printBundle
 * runs before any branch. A tapped notification opens MyEquipmentActivity when MyApp reports a
 * logged-in user and EquipmentSourceActivity otherwise. In both cases all push extras are
 * forwarded to the activity.
 */
package com.melreza.minicad.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.helper.Logger;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.pojo.FeedbackMessage;
import com.melreza.minicad.ui.EquipmentSourceActivity;
import com.melreza.minicad.ui.MyEquipmentActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches push broadcasts by action. A notification tap starts an activity and a custom
 * message is stored as a customer-service reply; every other action is only logged.
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Tag shared by the Logger and Log calls, so all of this receiver's output can be filtered
     * together.
     */
    private static final String TAG = "JIGUANG-Example";
    /**
     * Builds one "\nkey:..., value:..." line per extra. The notification id is read as an int and
     * the connection flag as a boolean. The EXTRA JSON is expanded into one line per JSON key, so
     * {"a":"1"} gives "[a - 1]". An empty or missing EXTRA is logged and skipped, and unparseable
     * JSON is logged and adds nothing.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                // getInt yields 0 if the value is missing or stored as another type.
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }
            } else {
                // Any other key is read untyped and turned to text by concatenation; a null value
                // prints as "null".
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception in handling is caught and logged. A null extras bundle makes printBundle
        // throw, so nothing after it runs.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration id is only logged; nothing here stores it.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                Log.i("XXX","sss"+regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // A custom message is a customer-service reply, kept for FeedbackActivity.
                TDevice.addCustomMsg(context, new FeedbackMessage(bundle.getString("cn.jpush.android.MESSAGE")));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt gives 0 when the notification id extra is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                // The login state at tap time decides which screen opens.
                if (MyApp.getApp().isLogin()) {
                    Intent MyEqIntent = new Intent(context, MyEquipmentActivity.class);
                    // Copies every push extra onto the new intent so the opened activity can read
                    // the notification's content.
                    MyEqIntent.putExtras(bundle);
                    // NEW_TASK is required to start an activity from a receiver's non-activity
                    // context; CLEAR_TOP removes activities above an existing instance of the
                    // target.
                    MyEqIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(MyEqIntent);
                } else {
                    Intent MyEqIntent = new Intent(context, EquipmentSourceActivity.class);
                    MyEqIntent.putExtras(bundle);
                    MyEqIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(MyEqIntent);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Read from the intent directly; false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            // Logged with the throwable so the stack trace appears.
            Log.e(TAG, "[MyReceiver] Failed to handle intent - " + intent.getAction(), e);
        }

    }

}
