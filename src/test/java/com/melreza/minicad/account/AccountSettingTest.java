package com.melreza.minicad.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.ui.AccountSettingActivity;
import com.melreza.minicad.ui.LogOutActivity;
import com.melreza.minicad.ui.ModifyNameActivity;
import com.melreza.minicad.ui.ModifyPasswordActivity;
import com.melreza.minicad.ui.MyDownloadActivity;
import com.melreza.minicad.ui.SettingActivity;
import com.melreza.minicad.utils.TDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J07: the account page: profile and cloud usage, new name, new password, logout, cancelling the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
    }

    @Test
    public void profileNamePasswordAndLogout() throws Exception {
        String phone = Accounts.register(Accounts.PASSWORD);
        AppDriver d = new AppDriver();
        Accounts.login(d, phone, Accounts.PASSWORD);
        d.start(SettingActivity.class);
        Accounts.tap(d, "accout_safe");
        assertTrue(d.current() instanceof AccountSettingActivity);
        assertTrue(Accounts.shows(d, phone));
        assertTrue(d.screenText(), Accounts.shows(d, "已用0B/共"));

        Accounts.scrollAndTap(d, "my_collection");
        assertTrue(d.current() instanceof MyDownloadActivity);
        assertEquals(2, d.current().getIntent().getIntExtra("state", 0));
        Accounts.tap(d, "back");

        Accounts.tap(d, "modify_nicker");
        assertTrue(d.current() instanceof ModifyNameActivity);
        Accounts.type(d, "name_input", "小王");
        Accounts.tap(d, "commit");
        assertTrue(d.current() instanceof AccountSettingActivity);
        assertTrue(Accounts.shows(d, "小王"));
        assertEquals("小王", MyApp.getApp().getUser_2().getName());

        Accounts.tap(d, "password");
        assertTrue(d.current() instanceof ModifyPasswordActivity);
        Accounts.type(d, "ed_oldpassword", Accounts.PASSWORD);
        Accounts.type(d, "ed_newpassword", "another789");
        Accounts.type(d, "ed_confirmpassword", "another789");
        Accounts.tap(d, "btn_repassword");
        assertEquals("密码修改成功", Accounts.lastToast());
        assertTrue(d.current() instanceof AccountSettingActivity);
        // the server has both changes
        String user = Accounts.post("/mobile/mobilelogin", "mobile", phone, "password", TDevice.string2MD5("another789"));
        assertTrue(user, user.contains("小王"));

        Accounts.scrollAndTap(d, "logout");
        assertTrue(d.current() instanceof SettingActivity);
        assertFalse(MyApp.getApp().isLogin());
    }

    @Test
    public void cancelTheAccount() throws Exception {
        String phone = Accounts.register(Accounts.PASSWORD);
        AppDriver d = new AppDriver();
        Accounts.login(d, phone, Accounts.PASSWORD);
        d.start(AccountSettingActivity.class);
        Accounts.scrollAndTap(d, "clear_count");
        assertTrue(d.current() instanceof LogOutActivity);
        Accounts.type(d, "password_input", "not-my-password");
        Accounts.tap(d, "commit");
        assertEquals("密码不正确，请重新输入", Accounts.lastToast());
        assertTrue(MyApp.getApp().isLogin());
        Accounts.type(d, "password_input", Accounts.PASSWORD);
        Accounts.tap(d, "commit");
        assertTrue(Accounts.shows(d, "注销成功"));
        Accounts.tap(d, "btn_confirm");
        assertFalse(MyApp.getApp().isLogin());
        assertEquals(null, d.current());
        assertTrue(Accounts.post("/ios/isaccount", "account", phone).contains("\"3\""));
    }

    @Test
    public void passwordChangeChecksTheOldAndTheRepeatedPassword() throws Exception {
        String phone = Accounts.register(Accounts.PASSWORD);
        AppDriver d = new AppDriver();
        Accounts.login(d, phone, Accounts.PASSWORD);
        d.start(ModifyPasswordActivity.class);
        Accounts.type(d, "ed_oldpassword", "wrong-old");
        Accounts.type(d, "ed_newpassword", "another789");
        Accounts.type(d, "ed_confirmpassword", "another789");
        Accounts.tap(d, "btn_repassword");
        assertEquals(d.current().getString(R.string.hint_original_incorrect), Accounts.lastToast());
        Accounts.type(d, "ed_oldpassword", Accounts.PASSWORD);
        Accounts.type(d, "ed_confirmpassword", "another780");
        Accounts.tap(d, "btn_repassword");
        assertEquals(d.current().getString(R.string.hint_input), Accounts.lastToast());
        assertTrue(d.current() instanceof ModifyPasswordActivity);
        // nothing changed on the server
        Accounts.post("/mobile/mobilelogin", "mobile", phone, "password", TDevice.string2MD5(Accounts.PASSWORD));
    }
}
