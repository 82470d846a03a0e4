/*
 * Pays an order through Alipay. It asks the server for the order's payment string, runs the SDK's
 * blocking pay call on a new thread, and passes the result status and memo to the listener on the
 * main thread. A failed server request reaches the same listener, with the error code as the
 * status.
 */
package com.melreza.minicad.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;

import java.util.Map;

import retrofit2.Call;

/**
 * 支付宝支付：向服务器取订单的支付串，交给支付宝 SDK 付款，再把结果码和说明交回调用方。
 * 结果码 "9000" 为支付成功。
 */
public class Alipay {

    public interface PayListener {
        /**
         * resultStatus is the SDK's status string, or the AppError code as text when the order
         * request failed.
         */
        void result(String resultStatus, String memo);
    }

    /**
     * @param ordersn 订单号
     * @param index   订单种类：2 为会议室订单，其余为会员和图纸订单
     */
    public static void pay(final Activity activity, final PayListener listener, String ordersn, int index) {
        // Only index 2 goes to aLiCost; every other value, including 0 or negative, goes to
        // aliPay.
        Call<String> call = index == 2 ? Api.service().aLiCost(ordersn) : Api.service().aliPay(ordersn);
        call.enqueue(new CB<String>() {
            @Override
            public void success(final String orderInfo) {
                final Handler handler = new Handler(Looper.getMainLooper());
                // 支付宝的付款调用会阻塞，放到子线程里做
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PayTask task = new PayTask(activity);
                        final Map<String, String> result = task.payV2(orderInfo, true);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the main looper, so the listener may update views.
                                listener.result(result.get("resultStatus"), result.get("memo"));
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void error(AppError e) {
                listener.result(String.valueOf(e.getCode()), e.getError());
            }
        });
    }
}
