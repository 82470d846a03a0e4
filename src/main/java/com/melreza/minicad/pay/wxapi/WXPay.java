/*
 * Starts a WeChat payment. It checks that the WeChat app is installed, asks the server for the
 * order's prepay fields as JSON, copies them into a PayReq and sends it through the shared API
 * from Constants. cb reports only whether the request was handed over; the payment result arrives
 * later by another route.
 */
package com.melreza.minicad.pay.wxapi;

import android.app.Activity;

import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 微信支付：向服务器取订单的预支付参数，再交给微信客户端付款。
 * 付款结果由微信回调 WXPayEntryActivity，成功时它发出 "pay_success" 广播。
 */
public class WXPay {

    /**
     * @param ordersn 订单号
     * @param index   订单种类：2 为会议室订单，其余为会员和图纸订单
     * @param cb      success 表示请求已交给微信；error 表示没能发起支付
     */
    public static void pay(Activity activity, String ordersn, int index, final CB<String> cb) {
        final IWXAPI api = Constants.wx_api;
        // Without the app the server is never asked, and cb.error runs at once on the caller's
        // thread.
        if (!api.isWXAppInstalled()) {
            cb.error(new AppError(0, "您还没有安装微信，请先安装微信客户端"));
            return;
        }
        Call<String> call = index == 2 ? Api.service().wxCost(ordersn) : Api.service().wxPay(ordersn);
        call.enqueue(new CB<String>() {
            @Override
            public void success(String body) {
                PayReq req = new PayReq();
                try {
                    JSONObject json = new JSONObject(body);
                    // optString gives an empty string for a missing key; only appid falls back, to
                    // APP_ID.
                    req.appId = json.optString("appid", Constants.APP_ID);
                    req.partnerId = json.optString("partnerid");
                    req.prepayId = json.optString("prepayid");
                    req.packageValue = json.optString("package");
                    req.nonceStr = json.optString("noncestr");
                    req.timeStamp = json.optString("timestamp");
                    req.sign = json.optString("sign");
                } catch (JSONException | NullPointerException e) {
                    cb.error(new AppError(0, "订单信息有误"));
                    return;
                }
                // sendReq returns false when the request could not be passed to WeChat.
                if (api.sendReq(req)) {
                    cb.success(body);
                } else {
                    cb.error(new AppError(0, "微信支付启动失败"));
                }
            }

            @Override
            public void error(AppError e) {
                cb.error(e);
            }
        });
    }
}
