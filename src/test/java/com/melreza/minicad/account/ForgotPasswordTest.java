package com.melreza.minicad.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.R;
import com.melreza.minicad.ui.ForgotPasswordModifyActivity;
import com.melreza.minicad.ui.ForgotPasswordNextActivity;
import com.melreza.minicad.ui.ForgotPasswordOneActivity;
import com.melreza.minicad.ui.ForgotPasswordSendCodeActivity;
import com.melreza.minicad.ui.ForgotPasswordThreeActivity;
import com.melreza.minicad.ui.ForgotPasswordTwoActivity;
import com.melreza.minicad.ui.ForgotResetPasswordActivity;
import com.melreza.minicad.ui.LoginActivity;
import com.melreza.minicad.ui.RepasswordActivity;
import com.melreza.minicad.ui.RetrievePasswordActivity;
import com.melreza.minicad.ui.RetrieveVerificationCodeActivity;
import com.melreza.minicad.utils.TDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J06: the three forgotten-password flows. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private static final String NEW_PASSWORD = "newsecret456";

    @Before
    public void setUp() {
        AppDriver.startServer();
    }

    @Test
    public void resetFromTheLoginScreen() throws Exception {
        String phone = Accounts.register(Accounts.PASSWORD);
        AppDriver d = new AppDriver();
        d.start(LoginActivity.class);
        Accounts.tap(d, "txt_forgetpassword");
        assertTrue(d.current() instanceof RetrievePasswordActivity);
        Accounts.type(d, "ed_userinput", phone);
        Accounts.tap(d, "btn_login");
        assertTrue(d.current() instanceof RetrieveVerificationCodeActivity);
        Accounts.type(d, "ed_userinput", Accounts.codeFor(phone));
        Accounts.tap(d, "btn_login");
        assertTrue(d.current() instanceof ForgotResetPasswordActivity);
        Accounts.type(d, "ed_userinput", NEW_PASSWORD);
        Accounts.tap(d, "btn_login");
        assertTrue(d.current() instanceof RepasswordActivity);
        Accounts.tap(d, "btn_login");
        assertTrue(d.current() instanceof LoginActivity);
        assertLoginWorksOnlyWith(phone, NEW_PASSWORD);
    }

    @Test
    public void resetThroughSendCodeAndModify() throws Exception {
        String phone = Accounts.register(Accounts.PASSWORD);
        AppDriver d = new AppDriver();
        d.start(ForgotPasswordNextActivity.class);
        Accounts.type(d, "ed_userphone", phone);
        Accounts.tap(d, "btn_next");
        assertTrue(d.current() instanceof ForgotPasswordSendCodeActivity);
        assertTrue(Accounts.shows(d, phone));
        Accounts.type(d, "ed_code", Accounts.codeFor(phone));
        Accounts.tap(d, "btn_next");
        assertTrue(d.current() instanceof ForgotPasswordModifyActivity);
        // two different passwords are refused before anything is sent
        Accounts.type(d, "ed_newpassword", NEW_PASSWORD);
        Accounts.type(d, "ed_confirmpassword", NEW_PASSWORD + "x");
        Accounts.tap(d, "btn_repassword");
        assertEquals(d.current().getString(R.string.hint_input), Accounts.lastToast());
        assertTrue(d.current() instanceof ForgotPasswordModifyActivity);
        Accounts.type(d, "ed_confirmpassword", NEW_PASSWORD);
        Accounts.tap(d, "btn_repassword");
        assertTrue(d.current() instanceof RepasswordActivity);
        assertLoginWorksOnlyWith(phone, NEW_PASSWORD);
    }

    @Test
    public void theThreeStepScreensLeadToTheDonePage() {
        AppDriver d = new AppDriver();
        d.start(ForgotPasswordOneActivity.class);
        Accounts.tap(d, "btn_repassword");
        assertEquals("请输入手机号/邮箱", Accounts.lastToast());
        Accounts.type(d, "ed_userphone", Accounts.newPhone());
        Accounts.tap(d, "btn_repassword");
        assertTrue(d.current() instanceof ForgotPasswordTwoActivity);
        Accounts.tap(d, "btn_code");
        assertTrue(!d.findById("btn_code").isEnabled());
        Accounts.type(d, "ed_code", "123456");
        Accounts.tap(d, "btn_determine");
        assertTrue(d.current() instanceof ForgotPasswordThreeActivity);
        Accounts.type(d, "ed_newpassword", NEW_PASSWORD);
        Accounts.tap(d, "btn_repassword");
        assertEquals("请输入确认密码", Accounts.lastToast());
        Accounts.type(d, "ed_confirmpassword", NEW_PASSWORD);
        Accounts.tap(d, "btn_repassword");
        assertTrue(d.current() instanceof RepasswordActivity);
    }

    private static void assertLoginWorksOnlyWith(String phone, String password) throws Exception {
        Accounts.post("/mobile/mobilelogin", "mobile", phone, "password", TDevice.string2MD5(password));
        try {
            Accounts.post("/mobile/mobilelogin", "mobile", phone, "password", TDevice.string2MD5(Accounts.PASSWORD));
            throw new AssertionError("the old password still works");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().startsWith("400"));
        }
    }
}
