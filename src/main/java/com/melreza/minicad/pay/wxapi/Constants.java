/*
 * Holds the WeChat app id, one WeChat API object registered with that id when the class first
 * loads, and a mutable participant id.
 */
package com.melreza.minicad.pay.wxapi;

import com.melreza.minicad.MyApp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信相关常量：应用 id，以及全应用共用的一个微信 API（支付、分享、小程序都经由它发请求）。
 */
public class Constants {

    // 微信开放平台的应用 id
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    // 注册到微信的 API，首次用到本类时创建
    public static final IWXAPI wx_api;

    // 协同看图中本机参与者的 id，加入协同前为空
    public static String pId = "";

    static {
        wx_api = WXAPIFactory.createWXAPI(MyApp.getContext(), APP_ID, true);
        wx_api.registerApp(APP_ID);
    }
}
