package com.melreza.minicad.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.ui.AboutActivity;
import com.melreza.minicad.ui.CustomerActivity;
import com.melreza.minicad.ui.Fling2Activity;
import com.melreza.minicad.ui.LoginActivity;
import com.melreza.minicad.ui.MainActivity;
import com.melreza.minicad.ui.MoreActivity;
import com.melreza.minicad.ui.MyServiceActivity;
import com.melreza.minicad.ui.MyVIPActivity;
import com.melreza.minicad.ui.OpenVIPActivity;
import com.melreza.minicad.ui.PayActivity;
import com.melreza.minicad.ui.QuickPassActivity;
import com.melreza.minicad.ui.RechargeDetailsActivity;
import com.melreza.minicad.ui.ScanQrCodeActivity;
import com.melreza.minicad.ui.VIPCenterActivity;
import com.melreza.minicad.ui.VIPPrivilegesActivity;
import com.melreza.minicad.ui.WalletRechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** J08: the My tab, the VIP pages and the pay step (an order is made and stays unpaid), the wallet, quick login, fling. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
    }

    @Test
    public void myTabToVipPlanToPaymentLeavesTheOrderUnpaid() throws Exception {
        String phone = Accounts.register(Accounts.PASSWORD);
        AppDriver d = new AppDriver();
        Accounts.startMain(d);
        Accounts.tap(d, "my_vip");
        assertTrue(d.findById("login_before").isShown());
        Accounts.tap(d, "login_before");
        assertTrue(d.current() instanceof LoginActivity);
        Accounts.type(d, "ed_userinput", phone);
        Accounts.tap(d, "btn_login");
        Accounts.type(d, "ed_userinput", Accounts.PASSWORD);
        Accounts.tap(d, "btn_login");
        assertTrue(d.current() instanceof MainActivity);
        assertTrue(d.findById("login_after").isShown());
        assertTrue(Accounts.shows(d, "普通用户"));

        Accounts.scrollAndTap(d, "vip_center");
        assertTrue(d.current() instanceof VIPCenterActivity);
        assertTrue(Accounts.shows(d, phone));
        Accounts.tap(d, "cloud_layout");
        assertTrue(d.current() instanceof VIPPrivilegesActivity);
        assertTrue(Accounts.shows(d, "会员升级1G云空间,上传1G内大文件"));
        Accounts.tap(d, "to_vip");
        assertTrue(d.current() instanceof MyServiceActivity);
        Accounts.tap(d, "vip_six");
        assertTrue(d.current() instanceof PayActivity);
        assertTrue(Accounts.shows(d, "您正在购买：月度会员"));
        String ordersn = d.current().getIntent().getStringExtra("ordersn");
        assertEquals(0, ((Number) order(ordersn).get("status")).intValue());

        Accounts.tap(d, "alipay");
        Accounts.tap(d, "submit");
        assertEquals("支付未完成：本机没有可用的支付宝", Accounts.lastToast());
        Accounts.tap(d, "wxpay");
        Accounts.tap(d, "submit");
        assertEquals("您还没有安装微信，请先安装微信客户端", Accounts.lastToast());
        Accounts.tap(d, "back");
        assertTrue(Accounts.shows(d, "是否已完成支付？"));
        Accounts.tap(d, "text:是");
        assertTrue(d.current() instanceof VIPCenterActivity);
        assertEquals(0, ((Number) order(ordersn).get("status")).intValue());
        assertFalse(MyApp.getApp().getUser_2().isCadseeVip());
    }

    @Test
    public void theOtherPlanPagesMakeOrdersForTheChosenPlan() throws Exception {
        AppDriver d = new AppDriver();
        Accounts.login(d, Accounts.register(Accounts.PASSWORD), Accounts.PASSWORD);
        d.start(OpenVIPActivity.class);
        Accounts.tap(d, "to_pay");
        assertTrue(d.current() instanceof OpenVIPActivity);
        Accounts.tap(d, "bg_layout2");
        assertTrue(d.findById("img_bottom2").isShown());
        Accounts.tap(d, "to_pay");
        assertTrue(d.current() instanceof PayActivity);
        assertTrue(Accounts.shows(d, "您正在购买：年度会员"));
        assertEquals("年度会员", order(d.current().getIntent().getStringExtra("ordersn")).get("name"));
        d.current().finish();
        d.settle();

        d.start(MyVIPActivity.class);
        Accounts.tap(d, "vip_six");
        Accounts.scrollAndTap(d, "to_vip");
        assertTrue(d.current() instanceof PayActivity);
        assertEquals("月度会员", order(d.current().getIntent().getStringExtra("ordersn")).get("name"));
    }

    @Test
    public void walletRechargeShowsTheAccountDetails() throws Exception {
        AppDriver d = new AppDriver();
        Accounts.login(d, Accounts.register(Accounts.PASSWORD), Accounts.PASSWORD);
        d.start(WalletRechargeActivity.class);
        RadioGroup one = (RadioGroup) d.findById("radiogroup1");
        RadioGroup two = (RadioGroup) d.findById("radiogroup2");
        Accounts.tap(d, "text:12元");
        Accounts.tap(d, "text:98元");
        assertEquals(-1, one.getCheckedRadioButtonId());
        assertTrue(two.getCheckedRadioButtonId() != -1);
        Accounts.tap(d, "recharge");
        assertTrue(d.current() instanceof RechargeDetailsActivity);
        // no order is ever paid, so nothing has been booked
        assertTrue(Accounts.shows(d, "账户总额：0元"));
        assertTrue(Accounts.shows(d, "暂无数据"));
    }

    @Test
    public void myTabShortcuts() {
        AppDriver d = new AppDriver();
        Accounts.startMain(d);
        Accounts.tap(d, "my_vip");
        String[][] shortcuts = {{"btn_quick_pass", QuickPassActivity.class.getName()}, {"more", MoreActivity.class.getName()},
                {"btn_setting", AboutActivity.class.getName()}, {"feedback", CustomerActivity.class.getName()},
                {"test", Fling2Activity.class.getName()}};
        for (String[] s : shortcuts) {
            Accounts.scrollAndTap(d, s[0]);
            assertEquals(s[0], s[1], d.current().getClass().getName());
            if (!s[0].equals("test")) {
                d.current().finish();
                d.settle();
            }
        }
        // the fling page reads the direction of a fling on its area
        View area = d.findById("fling_area");
        long t = android.os.SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 105, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 110, 0));
        d.settle();
        assertTrue(d.screenText(), Accounts.shows(d, "向左滑动"));
        d.current().finish();
        d.settle();
        Accounts.scrollAndTap(d, "btn_quick_pass");
        // "scan" asks for the scan page (not driven further here: it is another area's screen)
        android.app.Activity quick = d.current();
        quick.findViewById(com.melreza.minicad.R.id.btn_scan).performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(quick).getNextStartedActivity();
        assertEquals(ScanQrCodeActivity.class.getName(), next.getComponent().getClassName());
    }

    private static Map<String, Object> order(String ordersn) throws Exception {
        for (Map<String, Object> o : Accounts.serverList("orders")) {
            if (ordersn.equals(o.get("ordersn"))) return o;
        }
        throw new AssertionError("no order " + ordersn);
    }
}
