/*
 * Two tests at the WeChat SDK boundary. Sharing a link card is checked through the SDK's own log
 * line "sendReq failed", because WeChat is not installed on the test device. The pay test builds a
 * failed PayResp, turns it into intent extras and opens the pay entry screen with them. It then
 * checks the failure toast and that the screen closes.
 */
package com.melreza.minicad.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.R;
import com.melreza.minicad.pay.wxapi.Constants;
import com.melreza.minicad.utils.ShareManager;
import com.melsalio.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** WeChat: sharing a link card (it stops where WeChat would open: it is not installed) and the pay result screen. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aLinkCardGoesToWeChatWhichIsNotInstalled() {
        ShareManager.shareSyncLink("http://127.0.0.1/s?id=5", "plan.dwg", "发送了一张图纸给你");
        // Confirms the premise the rest depends on: the SDK sees no WeChat app, so the request
        // cannot leave the app.
        assertTrue(!Constants.wx_api.isWXAppInstalled());
        boolean refused = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            // Any matching log line under the SDK tag counts, whatever its position among the
            // tag's logs.
            refused |= item.msg.startsWith("sendReq failed");
        }
        assertTrue(refused);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFailedPayResultIsToldAndTheScreenCloses() {
        PayResp resp = new PayResp();
        resp.errCode = -1;
        Bundle answer = new Bundle();
        // toBundle writes the response fields as extras, in the form the entry activity receives
        // from WeChat.
        resp.toBundle(answer);
        AppDriver driver = new AppDriver();
        Activity screen = driver.start(new Intent(app, WXPayEntryActivity.class).putExtras(answer));
        // Either outcome is accepted: the driver returns no screen, or the returned screen is
        // already finishing.
        assertTrue(screen == null || screen.isFinishing());
        // The toast uses a custom view, so its text is read from that view's title_tv rather than
        // from the toast itself.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv);
        assertEquals("支付失败！", toast.getText().toString());
    }
}
