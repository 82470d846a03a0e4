package com.melreza.minicad.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.ui.ForgotPasswordNextActivity;
import com.melreza.minicad.ui.ForgotResetPasswordActivity;
import com.melreza.minicad.ui.LoginActivity;
import com.melreza.minicad.ui.RegisterActivity;
import com.melreza.minicad.ui.RegisterNewActivity;
import com.melreza.minicad.ui.RetrieveVerificationCodeActivity;
import com.melreza.minicad.utils.TDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J05: register with a phone number, the code the server sent and a password, then log in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
    }

    @Test
    public void registerFromTheLoginScreen() throws Exception {
        String phone = Accounts.newPhone();
        AppDriver d = new AppDriver();
        d.start(LoginActivity.class);
        Accounts.tap(d, "txt_goregister");
        assertTrue(d.current() instanceof RegisterNewActivity);
        Accounts.type(d, "ed_userinput", phone);
        Accounts.tap(d, "btn_login");
        assertTrue(d.current() instanceof RetrieveVerificationCodeActivity);
        assertTrue(Accounts.shows(d, "验证码已发送至" + phone));
        Accounts.type(d, "ed_userinput", Accounts.codeFor(phone));
        Accounts.tap(d, "btn_login");
        assertTrue(d.current() instanceof ForgotResetPasswordActivity);
        assertTrue(Accounts.shows(d, "正在为账号" + phone + "设置密码"));
        Accounts.type(d, "ed_userinput", Accounts.PASSWORD);
        Accounts.tap(d, "btn_login");
        assertEquals("注册成功", Accounts.lastToast());
        assertTrue(d.current() instanceof LoginActivity);
        // the server now has the account, with the MD5 of the password
        assertTrue(Accounts.post("/mobile/mobilelogin", "mobile", phone, "password", TDevice.string2MD5(Accounts.PASSWORD)).contains(phone));
    }

    @Test
    public void badNumbersCodesAndPasswordsAreRefused() throws Exception {
        AppDriver d = new AppDriver();
        d.start(ForgotPasswordNextActivity.class);
        Accounts.tap(d, "txt_goregister");
        assertTrue(d.current() instanceof RegisterActivity);
        // with no number the button does nothing
        Accounts.tap(d, "btn_next");
        assertTrue(d.current() instanceof RegisterActivity);
        Accounts.type(d, "ed_userphone", "1234");
        Accounts.tap(d, "btn_next");
        assertEquals("请输入正确的手机号", Accounts.lastToast());
        String taken = Accounts.register(Accounts.PASSWORD);
        Accounts.type(d, "ed_userphone", taken);
        Accounts.tap(d, "btn_next");
        assertEquals("该手机号已注册", Accounts.lastToast());
        assertTrue(d.current() instanceof RegisterActivity);

        String phone = Accounts.newPhone();
        Accounts.type(d, "ed_userphone", phone);
        Accounts.tap(d, "btn_next");
        assertTrue(d.current() instanceof RetrieveVerificationCodeActivity);
        String code = Accounts.codeFor(phone);
        Accounts.type(d, "ed_userinput", code.equals("000000") ? "111111" : "000000");
        Accounts.tap(d, "btn_login");
        assertEquals("验证码错误或已过期", Accounts.lastToast());
        assertTrue(d.current() instanceof RetrieveVerificationCodeActivity);
        Accounts.type(d, "ed_userinput", code);
        Accounts.tap(d, "btn_login");
        Accounts.type(d, "ed_userinput", "12345");
        Accounts.tap(d, "btn_login");
        assertEquals("密码不能少于6位数", Accounts.lastToast());
        assertTrue(d.current() instanceof ForgotResetPasswordActivity);
    }
}
