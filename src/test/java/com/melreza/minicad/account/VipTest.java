/*
 * Walks the account and VIP screens of the app against the local server. The first test registers
 * an account on the server, logs in from the My tab, and goes through the VIP center, privileges
 * and plan pages to PayActivity. Through the server's "orders" list, it checks that the order made
 * there keeps status 0 after both pay buttons fail and the user leaves. The other tests check
 * three things. The other plan pages order the chosen plan. The recharge page keeps one amount
 * checked across its two radio groups. Each My tab shortcut opens its screen, including a fling
 * read on the fling page.
 */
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

/** The My tab, the VIP pages and the pay step (an order is made and stays unpaid), the wallet, quick login, fling. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Before
    public void setUp() {
        // Each test needs the server running before any screen starts.
        AppDriver.startServer();
    }

    @Test
    public void myTabToVipPlanToPaymentLeavesTheOrderUnpaid() throws Exception {
        // The account exists only on the server. The app is still logged out, which is why the My
        // tab first shows login_before.
        String phone = AppDriver.register(AppDriver.newPhone(), AppDriver.PASSWORD).getMobile();
        AppDriver d = new AppDriver();
        d.launch();
        d.tap("my_vip");
        assertTrue(d.findById("login_before").isShown());
        d.tap("login_before");
        assertTrue(d.current() instanceof LoginActivity);
        // Login takes two steps on the same field, each followed by btn_login: the phone number
        // first, then the password.
        d.type("ed_userinput", phone);
        d.tap("btn_login");
        d.type("ed_userinput", AppDriver.PASSWORD);
        d.tap("btn_login");
        assertTrue(d.current() instanceof MainActivity);
        assertTrue(d.findById("login_after").isShown());
        assertTrue(d.screenText().contains("普通用户"));

        d.tap("vip_center");
        assertTrue(d.current() instanceof VIPCenterActivity);
        assertTrue(d.screenText().contains(phone));
        d.tap("cloud_layout");
        assertTrue(d.current() instanceof VIPPrivilegesActivity);
        assertTrue(d.screenText().contains("会员升级1G云空间,上传1G内大文件"));
        d.tap("to_vip");
        assertTrue(d.current() instanceof MyServiceActivity);
        d.tap("vip_six");
        assertTrue(d.current() instanceof PayActivity);
        assertTrue(d.screenText().contains("您正在购买：半年会员"));
        // The order number handed to the pay screen is the key for looking the order up on the
        // server.
        String ordersn = d.current().getIntent().getStringExtra("ordersn");
        // Status 0 is the state of the order before any pay attempt.
        assertEquals(0, ((Number) order(ordersn).get("status")).intValue());

        // Neither pay route can complete in the test host. Each one only shows its own toast, and
        // the screen stays on PayActivity.
        d.tap("alipay");
        d.tap("submit");
        assertEquals("支付未完成：本机没有可用的支付宝", AppDriver.lastToast());
        d.tap("wxpay");
        d.tap("submit");
        assertEquals("您还没有安装微信，请先安装微信客户端", AppDriver.lastToast());
        d.tap("back");
        // Leaving the pay screen asks whether payment was done.
        assertTrue(d.screenText().contains("是否已完成支付？"));
        d.tap("text:是");
        assertTrue(d.current() instanceof VIPCenterActivity);
        // Answering yes returns to VIPCenterActivity, yet the order still has status 0 and the
        // user is not VIP, so the answer alone changes nothing.
        assertEquals(0, ((Number) order(ordersn).get("status")).intValue());
        assertFalse(MyApp.getApp().getCurrentUser().isCadseeVip());
    }

    @Test
    public void theOtherPlanPagesMakeOrdersForTheChosenPlan() throws Exception {
        AppDriver d = new AppDriver();
        AppDriver.signIn();
        d.start(OpenVIPActivity.class);
        // With no plan chosen, to_pay does not leave OpenVIPActivity. Picking bg_layout2 first
        // marks it with img_bottom2.
        d.tap("to_pay");
        assertTrue(d.current() instanceof OpenVIPActivity);
        d.tap("bg_layout2");
        assertTrue(d.findById("img_bottom2").isShown());
        d.tap("to_pay");
        assertTrue(d.current() instanceof PayActivity);
        assertTrue(d.screenText().contains("您正在购买：年度会员"));
        assertEquals("年度会员", order(d.current().getIntent().getStringExtra("ordersn")).get("name"));
        d.current().finish();
        d.settle();

        d.start(MyVIPActivity.class);
        // On MyVIPActivity the plan is tapped before to_vip, and the order is made for that plan.
        d.tap("vip_six");
        d.tap("to_vip");
        assertTrue(d.current() instanceof PayActivity);
        assertEquals("半年会员", order(d.current().getIntent().getStringExtra("ordersn")).get("name"));
    }

    @Test
    public void walletRechargeShowsTheAccountDetails() throws Exception {
        AppDriver d = new AppDriver();
        AppDriver.signIn();
        d.start(WalletRechargeActivity.class);
        RadioGroup one = (RadioGroup) d.findById("radiogroup1");
        RadioGroup two = (RadioGroup) d.findById("radiogroup2");
        // Tapping an amount in the second group after one in the first clears the first group, so
        // only radiogroup2 reports a checked id; -1 means none is checked.
        d.tap("text:12元");
        d.tap("text:98元");
        assertEquals(-1, one.getCheckedRadioButtonId());
        assertTrue(two.getCheckedRadioButtonId() != -1);
        d.tap("recharge");
        assertTrue(d.current() instanceof RechargeDetailsActivity);
        // no order is ever paid, so nothing has been booked
        assertTrue(d.screenText().contains("账户总额：0元"));
        assertTrue(d.screenText().contains("暂无数据"));
    }

    @Test
    public void myTabShortcuts() {
        AppDriver d = new AppDriver();
        d.launch();
        d.tap("my_vip");
        // Each pair is a view id and the class name expected after tapping it. The id also serves
        // as the assert message.
        String[][] shortcuts = {{"btn_quick_pass", QuickPassActivity.class.getName()}, {"more", MoreActivity.class.getName()},
                {"btn_setting", AboutActivity.class.getName()}, {"feedback", CustomerActivity.class.getName()},
                {"test", Fling2Activity.class.getName()}};
        for (String[] s : shortcuts) {
            d.tap(s[0]);
            assertEquals(s[0], s[1], d.current().getClass().getName());
            // Each screen is closed to get back to the My tab, except the fling page, which stays
            // open for the touch events below.
            if (!s[0].equals("test")) {
                d.current().finish();
                d.settle();
            }
        }
        // the fling page reads the direction of a fling on its area
        View area = d.findById("fling_area");
        // The gesture moves x from 500 to 100 while y moves only from 100 to 110, over 40 ms. That
        // makes it a mostly horizontal fling to the left.
        long t = android.os.SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 105, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 110, 0));
        d.settle();
        assertTrue(d.screenText(), d.screenText().contains("向左滑动"));
        d.current().finish();
        d.settle();
        // After the fling page closes, the quick pass screen's scan button is expected to open the
        // QR scanner.
        d.tap("btn_quick_pass");
        d.tap("btn_scan");
        assertTrue(d.current() instanceof ScanQrCodeActivity);
    }

    /**
     * Finds the server's order by ordersn and fails the test, naming the number, when the order is
     * absent.
     */
    private static Map<String, Object> order(String ordersn) throws Exception {
        for (Map<String, Object> o : AppDriver.serverList("orders")) {
            if (ordersn.equals(o.get("ordersn"))) return o;
        }
        throw new AssertionError("no order " + ordersn);
    }
}
