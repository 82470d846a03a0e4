/*
 * Wraps the AppRouter and DataModelManager SDK in a lazily created singleton bound to the
 * application context. hwFeatureInit starts AppRouter and only logs a failed start. initDataModel
 * registers callbacks that log the traffic and, when the manager type is 0, pass channel status
 * changes on to channelIdChanged. That method turns the status into a Message for mHandler, which
 * broadcasts an "HWFEATURE" intent carrying the channel id when the status maps to 0.
 */
package com.melreza.minicad.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melreza.minicad.MyApp;
import com.huawei.ars.datamodel.AppRouter;
import com.huawei.ars.datamodel.DataModelInputStream;
import com.huawei.ars.datamodel.DataModelManager;
import com.huawei.ars.datamodel.IDataModelCallback;

public class HwFeatureHelper {
    private static final String TAG = "HwFeatureHelper";
    /**
     * The application context from MyApp, kept for as long as the static singleton lives.
     */
    private Context mContext;

    private static HwFeatureHelper sHwFeatureHelper = null;

    private HwFeatureHelper() {
        mContext = MyApp.getContext();
    }

    /**
     * Synchronized so that concurrent first calls create just one instance; the first call must
     * run on a thread with a Looper, since mHandler is built with Handler() while the instance is
     * constructed.
     */
    public static synchronized HwFeatureHelper getInstance() {
        if (sHwFeatureHelper == null) {
            sHwFeatureHelper = new HwFeatureHelper();
        }
        return sHwFeatureHelper;
    }

    /**
     * 先调用init，初始化SDK相关信息
     */

    public void hwFeatureInit() {
        // 初始化AppRouter
        AppRouter.getInstance().init(mContext, new AppRouter.InitListener() {
            @Override
            public void onInitDone(boolean initState) {
                if (!initState) {
                    Log.e(TAG, "init QR code error!");
                    return;
                }
            }
        });
    }
    public void initDataModel(Bundle bundle) {

        DataModelManager.getInstance().initDataModel(mContext, bundle, new IDataModelCallback() {
            @Override
            public void onStatusChange(String channelId, int errorCode) {
                Log.i(TAG, "onStatusChange channelId--" + channelId + " ,status" + errorCode);
                // Status changes reach channelIdChanged only while the manager type is 0;
                // otherwise they are just logged.
                if (DataModelManager.getInstance().getManagerType() == 0) {
                    channelIdChanged(channelId, errorCode);
                }
            }

            @Override
            public void onSendError(String channelId, String curType, int opType, int errorCode) {
                Log.e(TAG, "onSendError channelId" + channelId + " status" + curType + " type" + opType + " ,e" + errorCode);
            }

            @Override
            public void onReceiveMsg(String channelId, String channelID, Bundle msgInfo) {
                Log.i(TAG, "onReceiveMsg channelId" + channelId + " ,msgInfo" + msgInfo.getString("hello"));
            }

            @Override
            public void onReceiveBlob(String channelId, String channelID, byte[] blobData) {
                Log.i(TAG, "onReceiveBlob channelId" + channelId + " ,blobData" + blobData);
            }

            @Override
            public void onReceiveFile(String channelId, String channelID, String dataPath) {
                Log.i(TAG, "onReceiveFile channelId" + channelId + " ,dataPath" + dataPath);
            }

            @Override
            public void onReceiveStream(String channelId, String channelID,
                                        DataModelInputStream dataModelInputStream) {
                Log.i(TAG, "onReceiveStream channelId" + channelId + " ,dataModelInputStream" + dataModelInputStream);
            }
        });
    }

    /**
     * Codes 1, 2 and 3 keep their value and every other code becomes 0, so a code of 5 leads to a
     * broadcast just as 0 does.
     */
    public void channelIdChanged(String channelId, int errorCode) {
        int what;
        switch (errorCode) {
            case 1:
                what = 1;
                break;
            case 2:
                what = 2;
                break;
            case 3:
                what = 3;
                break;
            default:
                what = 0;
                break;
        }
        Message msg = Message.obtain();
        msg.what = what;
        Bundle data = new Bundle();
        data.putString("CHANNEL_ID", channelId);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * Messages are handled on the Looper of the thread that created the singleton, so the
     * broadcast goes out there and not on the SDK's callback thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String channelId = msg.getData().getString(
                    "CHANNEL_ID");
            // Only status 0 is broadcast; messages with 1 to 3 are received and dropped.
            if (msg.what == 0) {
                Intent intent = new Intent("HWFEATURE");
                intent.putExtra("channelId", channelId);
                mContext.sendBroadcast(intent);
            }

        }

    };


}
