/*
 * Covers sign-up through the app's screens against the server. The first test goes from the login
 * screen through the number, code and password screens. It then confirms on the server that the
 * account logs in with the MD5 of the password. The second test enters from the register link on
 * the forgot-password screen and gives each step bad input first: no number, a short number, a
 * taken number, a wrong code and a short password.
 */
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

/** Register with a phone number, the code the server sent and a password, then log in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
    }

    @Test
    public void registerFromTheLoginScreen() throws Exception {
        String phone = AppDriver.newPhone();
        AppDriver d = new AppDriver();
        d.start(LoginActivity.class);
        d.tap("txt_goregister");
        assertTrue(d.current() instanceof RegisterNewActivity);
        d.type("ed_userinput", phone);
        d.tap("btn_login");
        assertTrue(d.current() instanceof RetrieveVerificationCodeActivity);
        // The code screen names the number the code was sent to.
        assertTrue(d.screenText().contains("验证码已发送至" + phone));
        d.type("ed_userinput", AppDriver.lastCode(phone));
        d.tap("btn_login");
        assertTrue(d.current() instanceof ForgotResetPasswordActivity);
        // The password screen names the account it is setting up.
        assertTrue(d.screenText().contains("正在为账号" + phone + "设置密码"));
        d.type("ed_userinput", AppDriver.PASSWORD);
        d.tap("btn_login");
        assertEquals("注册成功", AppDriver.lastToast());
        // After sign-up the app returns to the login screen; it does not log in.
        assertTrue(d.current() instanceof LoginActivity);
        // the server now has the account, with the MD5 of the password
        assertTrue(AppDriver.post("/mobile/mobilelogin", "mobile", phone, "password", TDevice.string2MD5(AppDriver.PASSWORD)).contains(phone));
    }

    @Test
    public void badNumbersCodesAndPasswordsAreRefused() throws Exception {
        AppDriver d = new AppDriver();
        d.start(ForgotPasswordNextActivity.class);
        d.tap("txt_goregister");
        assertTrue(d.current() instanceof RegisterActivity);
        // with no number the button does nothing
        d.tap("btn_next");
        assertTrue(d.current() instanceof RegisterActivity);
        d.type("ed_userphone", "1234");
        d.tap("btn_next");
        // Four digits are too few for a phone number, so the screen shows a toast and stays.
        assertEquals("请输入正确的手机号", AppDriver.lastToast());
        // register creates the account directly on the server, so this number is already taken
        // when it is typed into the screen.
        String taken = AppDriver.register(AppDriver.newPhone(), AppDriver.PASSWORD).getMobile();
        d.type("ed_userphone", taken);
        d.tap("btn_next");
        assertEquals("该手机号已注册", AppDriver.lastToast());
        assertTrue(d.current() instanceof RegisterActivity);

        String phone = AppDriver.newPhone();
        d.type("ed_userphone", phone);
        d.tap("btn_next");
        assertTrue(d.current() instanceof RetrieveVerificationCodeActivity);
        String code = AppDriver.lastCode(phone);
        // Chooses a code that cannot match the one sent: 000000, or 111111 when the real code is
        // 000000.
        d.type("ed_userinput", code.equals("000000") ? "111111" : "000000");
        d.tap("btn_login");
        assertEquals("验证码错误或已过期", AppDriver.lastToast());
        assertTrue(d.current() instanceof RetrieveVerificationCodeActivity);
        d.type("ed_userinput", code);
        d.tap("btn_login");
        // Once the right code is accepted, the password screen opens; five characters are below
        // the six-character minimum.
        d.type("ed_userinput", "12345");
        d.tap("btn_login");
        assertEquals("密码不能少于6位数", AppDriver.lastToast());
        assertTrue(d.current() instanceof ForgotResetPasswordActivity);
    }
}
