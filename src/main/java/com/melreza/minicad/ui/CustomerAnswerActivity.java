/*
 * Shows one customer-feedback entry passed in through the intent and lets the user rate the
 * answer, open a linked answer, or contact support. initView reads the "ftype" and "data" extras,
 * fills the text views and formats the contact line. getMessageText then asynchronously replaces
 * that line with server text and stores a contact URI in customLine, which the contact click uses
 * later. Every user action reports a status code through toMessage: 3/4/5 when ftype is 0, and
 * 6/7/8 otherwise. The view fields must be bound before initView runs, because it uses them
 * straight away.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.ApiHelper;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.FeedbackMessage;
import com.melreza.minicad.pojo.MyCustom;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.base.BrowerActivity;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.ResponseBody;

/**
 * Activity for a single feedback answer; its feedback field is set in initView and used by every
 * later action.
 */
public class CustomerAnswerActivity extends BaseActivity {

    /**
     * Filled in from the layout by CustomerAnswerActivity_ViewBinding, like the TextView fields
     * below.
     */
    public Toolbar toolbar;
    TextView feedbackTime;
    TextView feedbackQuestion;
    TextView feedbackAnswer;
    TextView link;
    TextView customerContact;

    private static final String SP_NAME = "preference_cs";
    /**
     * Must be non-null once initView has run, since onClick and toMessage read its message id.
     */
    private FeedbackMessage feedback = null;
    private int ftype = 0;//ftype：1已处理     0为未处理的反馈
    private String customLine = null;//动态的联系方式

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_answer;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing "ftype" extra defaults to 0, which selects the 3/4/5 status codes.
        ftype = getIntent().getIntExtra("ftype", 0);
        feedback = (FeedbackMessage) getIntent().getSerializableExtra("data");
        feedbackTime.setText(feedback.getTime());
        feedbackQuestion.setText(feedback.getQcon());
        feedbackAnswer.setText(feedback.getMsg());
        // Code 2 marks the answer text as a URL: the answer view shows a fixed prompt, and the
        // link view opens feedback.getMsg() in a browser.
        if (feedback.getCode() == 2) {
            feedbackAnswer.setText("点击查看");
            link.setVisibility(View.VISIBLE);
        }

        // Formats the layout's default contact text first, so the line is usable before or without
        // the network reply.
        getNewMessage(customerContact.getText().toString());
        getMessageText();
    }

    /**
     * Makes the last four characters of str a clickable span and colours the text between "拨打" and
     * "或" black. str must be at least 4 characters long and contain "拨打" before "或", or setSpan
     * gets an invalid range and throws. Example: for a 20-character string the clickable span
     * covers characters 16 to 20.
     */
    private void getNewMessage(String str) {
        // A transparent highlight hides the background flash when the clickable span is tapped.
        customerContact.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString spannableString = new SpannableString(str);
        //设置可点击文字
        spannableString.setSpan(new Clickable(clickListener), str.length() - 4, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), str.indexOf("拨打") + 2, str.indexOf("或"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        customerContact.setText(spannableString);
        //设置文字的点击事件
        customerContact.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fetches static text and uses entry 5 of its lines: words 0 to 2 become the new contact line,
     * and word 3 becomes the URI opened on click. A failed request changes nothing, so the layout
     * text and the fallback lookup stay in use.
     */
    private void getMessageText() {
        Api.service().getStaticMessage().enqueue(new CB<MyCustom>() {
            @Override
            public void success(MyCustom bean) {
                String informationStr = bean.getLine().get(5).getWord().get(0)+
                        bean.getLine().get(5).getWord().get(1)+
                        bean.getLine().get(5).getWord().get(2);
                // The server text goes through getNewMessage, so it must meet the same "拨打"/"或"
                // and length rules.
                getNewMessage(informationStr);
                customLine = bean.getLine().get(5).getWord().get(3);
            }

            @Override
            public void error(AppError e) {

            }
        });
    }

    /**
     * Runs when the contact span is tapped. It reports code 4 or 7, then opens customLine if the
     * server has supplied it. Otherwise it asks ApiHelper.customer for an id and opens a chat URI
     * built from it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ftype == 0) toMessage(4);
            else toMessage(7);
            if (customLine != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(customLine)));
            } else {
                ApiHelper.customer(new ApiHelper.CallBack() {
                    @Override
                    public void onResponse(Call call, String customerStr) {
                        if (customerStr != null) {
                            // Any exception from parsing or starting the chat intent is swallowed,
                            // so a missing handler app does not crash the screen.
                            try {
                                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + customerStr;
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (Exception e) {
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        MyToast.show(R.string.network_error);
                    }
                });
            }
        }
    };

    /**
     * Forwards span taps to a View.OnClickListener. Because updateDrawState does not call super,
     * the span gets the fixed blue colour and no underline.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }
        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }
        @Override
        public void updateDrawState(TextPaint paint) {
            //设置文字颜色
            paint.setColor(Color.parseColor("#2975e6"));
        }
    }

    /**
     * Click target for the link, answer_on and answer_off views, wired up by the binding class.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.link:
                Intent intent = new Intent(this, BrowerActivity.class);
                intent.putExtra("url", feedback.getMsg());
                startActivity(intent);
                break;
            case R.id.answer_on://解决
                if (ftype == 0) {
                    toMessage(3);
                } else {
                    toMessage(6);
                }
                // Only the resolved path removes the stored copy of this message; the unresolved
                // path leaves it in place.
                TDevice.deleteCustomMsg(mContext, feedback.getMsgid());
                finish();
                break;
            case R.id.answer_off://未解决
                if (ftype == 0) {
                    toMessage(5);
                } else {
                    toMessage(8);
                }
                finish();
                break;
        }
    }

    /**
     * Sends the message id with code as a decimal string, so 3 becomes "3". Success and error are
     * both ignored, and callers finish the activity right after enqueueing without waiting for the
     * reply.
     */
    private void toMessage(int code) {
        Api.service().toMessage(feedback.getMsgid(), code + "").enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody responseBody) {

            }

            @Override
            public void error(AppError e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1);
    }
}
