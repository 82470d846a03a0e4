/*
 * Drives the support screens with AppDriver against the local server that setUp starts before each
 * test. The first test starts with no reply stored, so the feedback screen only toasts. It then
 * broadcasts a push custom message carrying a FeedbackMessage and follows it from the feedback
 * screen through the question and answer screens. It checks that marking the answer solved records
 * code 6 on the server and empties the messages stored on the device. The second test opens the
 * feature introduction, about and upload prompt pages, follows each link into BrowerActivity and
 * closes it again.
 */
package com.melreza.minicad.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.pojo.FeedbackMessage;
import com.melreza.minicad.ui.AboutActivity;
import com.melreza.minicad.ui.CustomerActivity;
import com.melreza.minicad.ui.CustomerAnswerActivity;
import com.melreza.minicad.ui.CustomerQuestionActivity;
import com.melreza.minicad.ui.FeedbackActivity;
import com.melreza.minicad.ui.MoreActivity;
import com.melreza.minicad.ui.UploadPromptActivity;
import com.melreza.minicad.ui.base.BrowerActivity;
import com.melreza.minicad.utils.TDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Support (contact, the replies to feedback and their answers), feature introduction, about, the upload prompt. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each screen below has a server to call for its data and to
        // report to.
        AppDriver.startServer();
    }

    @Test
    public void contactAndAnswersToFeedback() throws Exception {
        Context c = MyApp.getApp();
        // The message id is built from a new phone value so that recorded() can pick this test's
        // message out of the server's "messages" list by msgid.
        String id = "m" + AppDriver.newPhone();
        AppDriver d = new AppDriver();
        d.start(FeedbackActivity.class);
        // With nothing stored yet, the screen shows the empty text and tapping answer_layout only
        // raises a toast without leaving FeedbackActivity.
        assertTrue(d.screenText().contains("暂无新的客服回复"));
        d.tap("answer_layout");
        assertEquals("暂无客服回复", AppDriver.lastToast());
        assertTrue(d.current() instanceof FeedbackActivity);

        // the push service delivers a reply as a custom message
        c.sendBroadcast(new android.content.Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(c.getPackageName())
                .setPackage(c.getPackageName()).putExtra("cn.jpush.android.MESSAGE", message(id, "图纸打不开怎么办？", "请先更新到最新版本").toJSON()));
        // settle lets the receiver handle the broadcast before CustomerActivity starts; without it
        // the feedback screen could still find no stored reply.
        d.settle();
        d.start(CustomerActivity.class);
        d.tap("contact");
        // the QQ chat with the number the server gives opens in the QQ app
        assertTrue(d.outside().toString(), d.outside().get(0).getDataString().startsWith("mqqwpa://im/"));

        d.tap("feedback");
        assertTrue(d.current() instanceof FeedbackActivity);
        // The count of 1 comes from the single message broadcast above.
        assertTrue(d.screenText().contains("您有1条新的客服回复"));
        d.tap("answer_layout");
        assertTrue(d.current() instanceof CustomerQuestionActivity);
        assertTrue(d.screenText().contains("图纸打不开怎么办？"));
        d.tap("text:查看回复");
        assertTrue(d.current() instanceof CustomerAnswerActivity);
        assertTrue(d.screenText().contains("请先更新到最新版本"));
        assertTrue(d.screenText(), d.screenText().contains("拨打400-000-0000或联系在线客服"));
        d.tap("answer_on");
        assertTrue(d.current() instanceof CustomerQuestionActivity);
        // solved, as an answer opened from the list (code 6), and no longer stored
        assertTrue(recorded(id, "6"));
        assertEquals(0, TDevice.getCustomMsg(c).size());
        d.tap("back");
        assertTrue(d.current() instanceof FeedbackActivity);
        // Once the reply is solved and removed from the device, the feedback screen falls back to
        // its empty text.
        assertTrue(d.screenText().contains("暂无新的客服回复"));
    }

    @Test
    public void introductionAboutAndUploadPrompt() {
        AppDriver d = new AppDriver();
        d.start(MoreActivity.class);
        assertTrue(d.screenText().contains("导入图纸"));
        assertTrue(d.screenText().contains("其他功能"));
        d.tap("text:云盘导入");
        assertTrue(d.current() instanceof BrowerActivity);
        assertEquals("http://www.cad-guide.example/mobile/pages/android/daoru_yunpan.php", d.current().getIntent().getStringExtra("url"));
        d.current().finish();
        d.settle();

        d.start(AboutActivity.class);
        assertTrue(d.screenText().contains("MiniCAD V"));
        d.tap("privacy");
        assertTrue(d.current() instanceof BrowerActivity);
        d.current().finish();
        d.settle();

        d.start(UploadPromptActivity.class);
        d.tap("cad_link");
        assertTrue(d.current() instanceof BrowerActivity);
        d.current().finish();
        d.settle();
        d.tap("btn_cancel");
        assertTrue(d.current() == null || !(d.current() instanceof UploadPromptActivity));
    }

    /**
     * Builds the reply the push carries. It holds code 1, while the server later records code 6
     * under the same msgid once the answer is marked solved.
     */
    private static FeedbackMessage message(String msgid, String question, String answer) {
        FeedbackMessage m = new FeedbackMessage();
        m.setMsgid(msgid);
        m.setCode(1);
        m.setQcon(question);
        m.setMsg(answer);
        m.setTime("2024-05-01 10:00");
        return m;
    }

    /**
     * Scans the server's "messages" list. The code is compared through String.valueOf, so a stored
     * number 6 and a stored string "6" both match.
     */
    private static boolean recorded(String msgid, String code) throws Exception {
        for (Map<String, Object> m : AppDriver.serverList("messages")) {
            if (msgid.equals(m.get("msgid")) && code.equals(String.valueOf(m.get("code")))) return true;
        }
        return false;
    }
}
