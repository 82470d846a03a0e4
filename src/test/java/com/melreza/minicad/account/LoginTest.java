package com.melreza.minicad.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.ui.LoginActivity;
import com.melreza.minicad.ui.LoginSuccessActivity;
import com.melreza.minicad.ui.MainActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Login in two steps (phone with MD5, e-mail), the saved user on the next start, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
    }

    @Test
    public void phoneLoginSurvivesRestartAndLogoutEndsTheSession() throws Exception {
        String phone = AppDriver.register(AppDriver.newPhone(), AppDriver.PASSWORD).getMobile();
        AppDriver d = new AppDriver();
        d.start(LoginActivity.class);
        d.type("ed_userinput", phone);
        d.tap("btn_login");
        assertTrue(d.current() instanceof LoginSuccessActivity);
        // the first step hands the caller's result on to the second
        assertTrue((d.current().getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(d.screenText().contains("正在登录账号:" + phone));
        d.type("ed_userinput", AppDriver.PASSWORD);
        d.tap("btn_login");

        assertTrue(MyApp.getApp().isLogin());
        assertEquals(phone, MyApp.getApp().getCurrentUser().getMobile());
        String token = SharedPreferencesManager.getToken(MyApp.getApp());
        AppDriver.post("/cloud/getUsage", "token", token);

        // next start: a fresh process has no user in memory; the start screen logs in with the saved one
        forgetSession();
        assertEquals(AppDriver.PASSWORD, MyApp.getApp().getCurrentUser().getPassword());
        AppDriver next = new AppDriver();
        next.launch();
        assertTrue(next.current() instanceof MainActivity);
        assertTrue(MyApp.getApp().isLogin());
        next.tap("my_vip");
        assertEquals(phone, ((android.widget.TextView) next.findById("nick_name")).getText().toString());
        String token2 = MyApp.getApp().getCurrentUser().getToken();
        assertNotEquals(token, token2);

        // logout with the user read back from the saved login
        forgetSession();
        MyApp.getApp().logout();
        d.settle();
        assertFalse(MyApp.getApp().isLogin());
        assertEquals(null, SharedPreferencesManager.getToken(MyApp.getApp()));
        assertEquals("", MyApp.getApp().getCurrentUser().getPassword());
        try {
            AppDriver.post("/cloud/getUsage", "token", token2);
            throw new AssertionError("the session outlived the logout");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().startsWith("401"));
        }
    }

    @Test
    public void mailLoginSendsThePlainPasswordAndSurvivesRestart() throws Exception {
        // the e-mail account the stand-in holds (README)
        AppDriver d = new AppDriver();
        d.start(LoginActivity.class);
        d.type("ed_userinput", "demo@example.com");
        d.tap("btn_login");
        assertTrue(d.current() instanceof LoginSuccessActivity);
        d.type("ed_userinput", "demo1234");
        d.tap("btn_login");
        assertTrue(MyApp.getApp().isLogin());
        assertEquals("demo@example.com", MyApp.getApp().getCurrentUser().getMail());
        String token = SharedPreferencesManager.getToken(MyApp.getApp());
        AppDriver.post("/cloud/getUsage", "token", token);

        // next start: the start screen logs in again with the saved mail and password
        forgetSession();
        new AppDriver().launch();
        assertTrue(MyApp.getApp().isLogin());
        assertEquals("demo@example.com", MyApp.getApp().getCurrentUser().getMail());
        assertNotEquals(token, MyApp.getApp().getCurrentUser().getToken());
    }

    @Test
    public void wrongAccountsAndPasswordsAreRefused() throws Exception {
        AppDriver d = new AppDriver();
        d.start(LoginActivity.class);
        // neither 11 digits nor an e-mail address, sent from the keyboard
        EditText input = (EditText) d.findById("ed_userinput");
        input.setText("12345");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        d.settle();
        assertEquals("请输入正确的账号", AppDriver.lastToast());
        // a well-formed number nobody registered
        d.type("ed_userinput", AppDriver.newPhone());
        d.tap("btn_login");
        assertEquals("用户不存在", AppDriver.lastToast());
        assertTrue(d.current() instanceof LoginActivity);

        String phone = AppDriver.register(AppDriver.newPhone(), AppDriver.PASSWORD).getMobile();
        d.type("ed_userinput", phone);
        d.tap("btn_login");
        d.type("ed_userinput", "wrong-password");
        d.tap("btn_login");
        assertEquals("账号或密码错误", AppDriver.lastToast());
        assertFalse(MyApp.getApp().isLogin());
        assertTrue(d.current() instanceof LoginSuccessActivity);
    }

    /** What a new process starts with: no user in memory and not logged in (the saved preferences stay). */
    static void forgetSession() throws Exception {
        for (String name : new String[]{"_user", "_islogin"}) {
            Field f = MyApp.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(MyApp.getApp(), name.equals("_user") ? null : Boolean.FALSE);
        }
    }
}
