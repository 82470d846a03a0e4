package com.melreza.minicad.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.pojo.FeedbackMessage;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.BadgeFactory;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.BadgeView;
import com.melreza.minicad.widget.RecycleViewDivider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists feedback answers passed in "customer" and shows their count. Each time an item is opened,
 * the ones not yet opened are returned as "outlist".
 */
public class CustomerQuestionActivity extends BaseActivity {

    public Toolbar toolbar;
    TextView feedbackNum;
    RecyclerView recyclerView;

    private List<FeedbackMessage> lists = null;
    private List<FeedbackMessage> mlists = new ArrayList<>();//输出的集合
    private List<String> sid = new ArrayList<>();//已处理的消息id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_queston;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // "customer" must hold a serialized List<FeedbackMessage>. A missing extra makes
        // lists.size() throw.
        lists = (List<FeedbackMessage>) getIntent().getSerializableExtra("customer");
        // mlists is a separate copy, so opened items can be removed from it while lists keeps the
        // full size the count is based on.
        for (int i = 0; i < lists.size(); i++) {
            this.mlists.add(i, lists.get(i));
        }
        if (lists.size() > 0) {
            feedbackNum.setVisibility(View.VISIBLE);
            feedbackNum.setText(lists.size() + "");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new Adapter(null);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);

        // Items are loaded after setAdapter through the adapter's own data list, then redrawn.
        adapter.getData().clear();
        adapter.getData().addAll(lists);
        adapter.notifyDataSetChanged();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    Adapter adapter;

    private class Adapter extends QuickAdapter<FeedbackMessage> {
        Adapter(List<FeedbackMessage> msgs) {
            super(R.layout.item_customer, msgs);
        }

        @Override
        protected void convert(ZViewHolder holder, final FeedbackMessage t) {
            final int pos = holder.getPosition();
            holder.setText(R.id.feedback_time, t.getTime());
            holder.setText(R.id.feedback_question, t.getQcon());
            LinearLayout badge = (LinearLayout) holder.getView(R.id.tip);
            // A red dot marks the item until it is opened.
            final BadgeView bv = BadgeFactory
                    .createCircle(mContext)
                    .setWidth(10).setHeight(10)
                    .setBadgeBackgroundColor(Color.parseColor("#f52020"))
                    .setBindView(badge);
            holder.setOnClickListener(R.id.answer_on, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CustomerAnswerActivity.class);
                    intent.putExtra("ftype", 1);
                    intent.putExtra("data", t);
                    startActivity(intent);
                    bv.removebindView();
                    // sid stops a message from being deleted or counted twice when its entry is
                    // opened again. t is the same object copied into mlists, so the removal finds
                    // it.
                    if (!sid.contains(t.getMsgid())) {
                        TDevice.deleteCustomMsg(mContext, lists.get(pos).getMsgid());
                        sid.add(t.getMsgid());
                        mlists.remove(t);
                    }
                    // Remaining count is total minus opened. For example, 5 messages with 2 opened
                    // shows 3; at 0 the counter hides.
                    int timming = lists.size() - sid.size();
                    feedbackNum.setText(timming + "");
                    if (timming == 0) {
                        feedbackNum.setVisibility(View.GONE);
                    }
                    // The result is reset on every open, so the latest remaining list is returned
                    // whenever the activity closes.
                    Intent intent2 = new Intent();
                    intent2.putExtra("outlist", (Serializable) mlists);
                    setResult(-1, intent2);
                }
            });
        }
    }
}
