package com.melreza.minicad.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.StartActivity;
import com.melreza.minicad.ui.LoginActivity;
import com.melreza.minicad.ui.LoginSuccessActivity;
import com.melreza.minicad.ui.RegisterNewActivity;
import com.melreza.minicad.ui.RetrievePasswordActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** J04: login in two steps (phone with MD5, e-mail), the saved user on the next start, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
    }

    @Test
    public void phoneLoginSurvivesRestartAndLogoutEndsTheSession() throws Exception {
        String phone = Accounts.register(Accounts.PASSWORD);
        AppDriver d = new AppDriver();
        d.start(LoginActivity.class);
        Accounts.type(d, "ed_userinput", phone);
        Accounts.tap(d, "btn_login");
        assertTrue(d.current() instanceof LoginSuccessActivity);
        // the first step hands the caller's result on to the second
        assertTrue((d.current().getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(Accounts.shows(d, "正在登录账号:" + phone));
        Accounts.type(d, "ed_userinput", Accounts.PASSWORD);
        Accounts.tap(d, "btn_login");

        assertTrue(MyApp.getApp().isLogin());
        assertEquals(phone, MyApp.getApp().getUser_2().getMobile());
        String token = SharedPreferencesManager.getToken(MyApp.getApp());
        Accounts.post("/cloud/getUsage", "token", token);

        // next start: a fresh process has no user in memory; the start screen logs in with the saved one
        forgetSession();
        assertEquals(Accounts.PASSWORD, MyApp.getApp().getUser_2().getPassword());
        new AppDriver().start(StartActivity.class);
        assertTrue(MyApp.getApp().isLogin());
        String token2 = MyApp.getApp().getUser_2().getToken();
        assertNotEquals(token, token2);

        MyApp.getApp().logout();
        d.settle();
        assertFalse(MyApp.getApp().isLogin());
        assertEquals(null, SharedPreferencesManager.getToken(MyApp.getApp()));
        assertEquals("", MyApp.getApp().getUser_2().getPassword());
        try {
            Accounts.post("/cloud/getUsage", "token", token2);
            throw new AssertionError("the session outlived the logout");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().startsWith("401"));
        }
    }

    @Test
    public void mailLoginSendsThePlainPassword() throws Exception {
        String mail = "m" + Accounts.newPhone() + "@example.com";
        Accounts.addMailAccount(mail, Accounts.PASSWORD);
        AppDriver d = new AppDriver();
        Accounts.login(d, mail, Accounts.PASSWORD);
        assertEquals(mail, MyApp.getApp().getUser_2().getMail());
        assertNotNull(SharedPreferencesManager.getToken(MyApp.getApp()));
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
        assertEquals("请输入正确的账号", Accounts.lastToast());
        // a well-formed number nobody registered
        Accounts.type(d, "ed_userinput", Accounts.newPhone());
        Accounts.tap(d, "btn_login");
        assertEquals("用户不存在", Accounts.lastToast());
        assertTrue(d.current() instanceof LoginActivity);

        String phone = Accounts.register(Accounts.PASSWORD);
        Accounts.type(d, "ed_userinput", phone);
        Accounts.tap(d, "btn_login");
        Accounts.type(d, "ed_userinput", "wrong-password");
        Accounts.tap(d, "btn_login");
        assertEquals("账号或密码错误", Accounts.lastToast());
        assertFalse(MyApp.getApp().isLogin());
        assertTrue(d.current() instanceof LoginSuccessActivity);
    }

    @Test
    public void loginLinksOpenRegisterAndPasswordRecovery() {
        AppDriver d = new AppDriver();
        d.start(LoginActivity.class);
        Accounts.tap(d, "txt_goregister");
        assertTrue(d.current() instanceof RegisterNewActivity);
        d.start(LoginActivity.class);
        Accounts.tap(d, "txt_forgetpassword");
        assertTrue(d.current() instanceof RetrievePasswordActivity);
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
