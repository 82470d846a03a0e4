/*
 * Edits one watermark entry whose title and content come in as intent extras, and returns the
 * user's choice through setResult. Save returns the edited title and content with the flag
 * "modify"; delete returns only the flag "delete". Both use result code -1 (RESULT_OK). Two text
 * watchers keep the length counters in step with the fields.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;

public class EditWatermarkActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView tvSave;
    public TextView tvTitle;
    public TextView tvTitleLimit;
    public EditText etItemTitle;
    public TextView tvContentLimit;
    public EditText etItemContent;
    public TextView tvDelete;
    /**
     * Values copied from the intent; the save path reads the EditTexts instead.
     */
    private String title;
    private String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_watermark;
    }

    @Override
    protected void initView() {
        // Unlike CustomerAnswerActivity, this one calls the base initView before its own setup.
        super.initView();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        tvTitle.setText(title);
        // A missing "index" extra counts as 0, which hides the delete action for that entry.
        if (getIntent().getIntExtra("index", 0) == 0) {
            tvDelete.setVisibility(View.GONE);
        }
        etItemTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only shows the current length against 20, for example "Hi" gives "2/20". This
                // watcher does not limit the input itself.
                tvTitleLimit.setText(editable.toString().length() + "/" + 20);
            }
        });
        etItemContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Same as the title counter but against 60, for example 12 characters give
                // "12/60".
                tvContentLimit.setText(editable.toString().length() + "/" + 60);
            }
        });
        // The text is set after the watchers are added, so the counters show the starting lengths.
        // A null extra sets empty text and shows "0/20".
        etItemTitle.setText(title);
        etItemContent.setText(content);
    }

    /**
     * Click target for tv_save and tv_delete, wired up by the binding class.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                Intent intent = new Intent();
                intent.putExtra("title", etItemTitle.getText().toString());
                intent.putExtra("content", etItemContent.getText().toString());
                // The caller tells the two outcomes apart by the "flag" extra, since both use the
                // same result code.
                intent.putExtra("flag", "modify");
                setResult(-1, intent);
                finish();
                break;
            case R.id.tv_delete:
                Intent intent2 = new Intent();
                intent2.putExtra("flag", "delete");
                setResult(-1, intent2);

                finish();
                break;
        }
    }
}
