package com.melreza.minicad.utils;

import com.melreza.minicad.pay.wxapi.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * WeChat requests made through the app's registered WeChat API (Constants.wx_api).
 */
public class WxLogin {

    /**
     * Sends a web-page card to a WeChat chat the user picks.
     */
    public static void sendWeb(WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        Constants.wx_api.sendReq(req);
    }
}
