/*
 * Drives the account screens through AppDriver and checks each change both on screen and on the
 * server. The first test signs in, opens the account page from settings, visits the collection,
 * renames the user, changes the password after two refused tries, and logs out. The second test
 * cancels the account, first with a wrong password. The server checks go through AppDriver.post on
 * the login and account endpoints, so they confirm what the server stored and not just what the
 * screen shows.
 */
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

/** The account page: profile and cloud usage, new name, new password, logout, cancelling the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

    @Before
    public void setUp() {
        // The tests talk to this server through signIn and post.
        AppDriver.startServer();
    }

    @Test
    public void profileNamePasswordAndLogout() throws Exception {
        // signIn returns the user it logged in; its phone number is what the page text and the
        // server lookups are checked against.
        String phone = AppDriver.signIn().getMobile();
        AppDriver d = new AppDriver();
        d.start(SettingActivity.class);
        d.tap("accout_safe");
        assertTrue(d.current() instanceof AccountSettingActivity);
        assertTrue(d.screenText().contains(phone));
        // A new account has used no cloud space, so the usage line starts with 0B; on failure the
        // message shows the whole screen text.
        assertTrue(d.screenText(), d.screenText().contains("已用0B/共"));

        d.tap("my_collection");
        assertTrue(d.current() instanceof MyDownloadActivity);
        // The collection entry must open the downloads screen with a state extra of 2; 0 is the
        // default for a missing extra, so a missing extra also fails.
        assertEquals(2, d.current().getIntent().getIntExtra("state", 0));
        d.tap("back");

        d.tap("modify_nicker");
        assertTrue(d.current() instanceof ModifyNameActivity);
        d.type("name_input", "小王");
        d.tap("commit");
        assertTrue(d.current() instanceof AccountSettingActivity);
        assertTrue(d.screenText().contains("小王"));
        // The new name is checked on the screen, in the in-memory user, and below in the server's
        // login reply.
        assertEquals("小王", MyApp.getApp().getCurrentUser().getName());

        d.tap("password");
        assertTrue(d.current() instanceof ModifyPasswordActivity);
        // a wrong old password, then two different new ones, are refused
        d.type("ed_oldpassword", "wrong-old");
        d.type("ed_newpassword", "another789");
        d.type("ed_confirmpassword", "another789");
        d.tap("btn_repassword");
        // Compared with the app's own string resource, so the check does not depend on the
        // wording.
        assertEquals(d.current().getString(R.string.hint_original_incorrect), AppDriver.lastToast());
        d.type("ed_oldpassword", AppDriver.PASSWORD);
        // The old password is right now and the new one is still another789, so only the
        // mismatched confirmation, another780, is left to refuse.
        d.type("ed_confirmpassword", "another780");
        d.tap("btn_repassword");
        assertEquals(d.current().getString(R.string.hint_input), AppDriver.lastToast());
        assertTrue(d.current() instanceof ModifyPasswordActivity);
        // nothing changed on the server
        AppDriver.post("/mobile/mobilelogin", "mobile", phone, "password", TDevice.string2MD5(AppDriver.PASSWORD));
        // post throws when a login is refused, so the login just above passing shows that the old
        // password still works; retyping the confirmation makes both new fields agree.
        d.type("ed_confirmpassword", "another789");
        d.tap("btn_repassword");
        assertEquals("密码修改成功", AppDriver.lastToast());
        assertTrue(d.current() instanceof AccountSettingActivity);
        // the server has both changes
        String user = AppDriver.post("/mobile/mobilelogin", "mobile", phone, "password", TDevice.string2MD5("another789"));
        // The new password logs in and the reply carries the new name, so both changes reached the
        // server.
        assertTrue(user, user.contains("小王"));

        d.tap("logout");
        assertTrue(d.current() instanceof SettingActivity);
        assertFalse(MyApp.getApp().isLogin());
    }

    @Test
    public void cancelTheAccount() throws Exception {
        String phone = AppDriver.signIn().getMobile();
        AppDriver d = new AppDriver();
        d.start(AccountSettingActivity.class);
        d.tap("clear_count");
        assertTrue(d.current() instanceof LogOutActivity);
        d.type("password_input", "not-my-password");
        d.tap("commit");
        // A wrong password leaves the account and the session as they were.
        assertEquals("密码不正确，请重新输入", AppDriver.lastToast());
        assertTrue(MyApp.getApp().isLogin());
        d.type("password_input", AppDriver.PASSWORD);
        d.tap("commit");
        assertTrue(d.screenText().contains("注销成功"));
        d.tap("btn_confirm");
        assertFalse(MyApp.getApp().isLogin());
        // Confirming the success message ends the session and leaves no activity on top.
        assertEquals(null, d.current());
        // The server's account lookup for the cancelled phone must contain the quoted value 3.
        assertTrue(AppDriver.post("/ios/isaccount", "account", phone).contains("\"3\""));
    }
}
