/*
 * Loads the stored customer-service messages once through TDevice.getCustomMsg and keeps them in
 * messages, which both the badge and the click handler read. Tapping the answer row passes the
 * whole list to CustomerQuestionActivity under request code 1. When that screen returns RESULT_OK
 * with an outlist, the list replaces messages, so the next tap sends only what is left.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.pojo.FeedbackMessage;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;

import java.io.Serializable;
import java.util.List;

/**
 * 意见反馈：客服对用户反馈的回复（本机保存的客服消息）。显示未读条数，点开进入回复列表
 * CustomerQuestionActivity；从那里返回时按它交回的剩余列表（outlist）更新条数。
 */
public class FeedbackActivity extends BaseActivity {

    public Toolbar toolbar;
    TextView feedbackNum;
    TextView feedbackTip;

    private List<FeedbackMessage> messages;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        feedbackNum = (TextView) findViewById(R.id.feedback_num);
        feedbackTip = (TextView) findViewById(R.id.feedback_tip);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("意见反馈");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // size() is called straight away, so getCustomMsg has to return a list, possibly empty,
        // rather than null.
        messages = TDevice.getCustomMsg(mContext);
        showCount(messages.size());

        findViewById(R.id.answer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no messages the reply list is never opened; only a toast is shown.
                if (messages.isEmpty()) {
                    MyToast.showMiddle("暂无客服回复");
                    return;
                }
                Intent intent = new Intent(mContext, CustomerQuestionActivity.class);
                // The cast requires the runtime list to implement Serializable, because the
                // declared type is only List.
                intent.putExtra("customer", (Serializable) messages);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * A count of zero or less hides the badge and shows the no-replies tip. A count of 3 shows
     * badge "3" and the text "您有3条新的客服回复".
     */
    private void showCount(int count) {
        if (count > 0) {
            feedbackNum.setVisibility(View.VISIBLE);
            feedbackNum.setText(String.valueOf(count));
            feedbackTip.setText("您有" + count + "条新的客服回复");
        } else {
            feedbackNum.setVisibility(View.GONE);
            feedbackTip.setText("暂无新的客服回复");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return, or one without data, leaves both the list and the count unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            List<FeedbackMessage> out = (List<FeedbackMessage>) data.getSerializableExtra("outlist");
            // A missing outlist is ignored and the previous list is kept.
            if (out != null) {
                messages = out;
                showCount(out.size());
            }
        }
    }
}
