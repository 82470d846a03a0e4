/*
 * Receives WeChat SDK callbacks in a blank activity and reacts to payment results. Both onCreate
 * and onNewIntent hand the current intent to the API, which calls back onReq or onResp. A
 * successful payment is broadcast app-wide, a failed one shows a toast.
 */
package com.melsalio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.widget.MyToast;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "Msg.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blank view as the activity has no UI of its own.
        View view = new View(this);
        setContentView(view);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it, not the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // 5 is the WeChat pay response type
        if (resp.getType() == 5) {
            // Code 0 broadcasts success; -1 shows a failure toast; any other code closes silently.
            switch (resp.errCode) {
                case 0:
                    MyApp.getApp().sendBroadcast("pay_success",null);
                    break;
                case -1:
                    MyToast.show("支付失败！");
                    break;
                default:
                    break;
            }
            // Reached only for payment responses, so other response types leave the activity open.
            finish();
        }
    }
}
