/*
 * Holds a single connection to the Huawei CaaS service. caasKitInit connects in the background;
 * sendShow and sendHide record the wanted state in mIsShow and forward it only once a handler
 * exists. When initSuccess arrives it sends a pending SHOW, and caasKitRelease resets all fields
 * so that init can run again.
 */
package com.melreza.minicad.utils;

import android.content.Context;
import android.util.Log;

import com.huawei.caas.caasservice.HwCaasHandler;
import com.huawei.caas.caasservice.HwCaasServiceCallBack;
import com.huawei.caas.caasservice.HwCaasServiceManager;
import com.melreza.minicad.MyApp;

/**
 * 华为 CaaS Kit 的单例封装：CaasKitActivity 初始化、显示、隐藏并释放它，MainActivity 退出时也释放它。
 * 显示状态在连接建立前先记下，连上后再告诉 CaaS 服务。
 */
public class CaasKitHelper {
    private static final String TAG = "CaasKitHelper";

    private static CaasKitHelper sCaasKitHelper = null;

    private Context mContext;
    private HwCaasServiceManager mHwCaasServiceManager;
    private HwCaasHandler mHwCaasHandler;
    /**
     * The last state asked for. It is kept so a show requested before the connection is ready is
     * not lost.
     */
    private boolean mIsShow;

    private CaasKitHelper() {
        mContext = MyApp.getContext();
    }

    public static synchronized CaasKitHelper getInstance() {
        if (sCaasKitHelper == null) {
            sCaasKitHelper = new CaasKitHelper();
        }
        return sCaasKitHelper;
    }

    /**
     * 连接 CaaS 服务（已连接或正在连接时不再重复）
     */
    public void caasKitInit() {
        // A non-null manager means a connection is in progress or already made.
        if (mHwCaasServiceManager != null) {
            return;
        }
        mHwCaasServiceManager = HwCaasServiceManager.init(mContext, new HwCaasServiceCallBack() {
            @Override
            public void initSuccess(HwCaasHandler handler) {
                Log.i(TAG, "initSuccess");
                mHwCaasHandler = handler;
                // Sends a show that was asked for before the handler arrived. A pending hide needs
                // no such step, because the service was never told to show.
                if (mIsShow) {
                    mHwCaasHandler.sendEventToCaasService(HwCaasHandler.SHOW);
                }
            }

            @Override
            public void initFail(int retCode) {
                Log.e(TAG, "initFail: " + retCode);
                // Clearing the manager on failure lets a later caasKitInit try again.
                mHwCaasServiceManager = null;
            }
        });
    }

    public void sendShow() {
        mIsShow = true;
        if (mHwCaasHandler != null) {
            mHwCaasHandler.sendEventToCaasService(HwCaasHandler.SHOW);
        }
    }

    public void sendHide() {
        mIsShow = false;
        if (mHwCaasHandler != null) {
            mHwCaasHandler.sendEventToCaasService(HwCaasHandler.HIDE);
        }
    }

    /**
     * 断开 CaaS 服务，之后可再次初始化
     */
    public void caasKitRelease() {
        if (mHwCaasServiceManager != null) {
            mHwCaasServiceManager.release();
        }
        mHwCaasServiceManager = null;
        mHwCaasHandler = null;
        // The reset stops a later connection from sending a show that is no longer wanted.
        mIsShow = false;
    }
}
