/*
 * Shows the upload prompt laid out by dialog_upload_prompt, with two tappable views: the cancel
 * image closes the screen, and the link text opens BrowerActivity with a fixed address under the
 * "url" extra.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.base.BrowerActivity;

/**
 * desc：上传提示activity
 */
public class UploadPromptActivity extends BaseActivity {
    @BindView(R.id.cad_link)
    TextView cadLink;
    @BindView(R.id.btn_cancel)
    ImageView btnCancel;
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_upload_prompt;
    }

    @OnClick({R.id.btn_cancel, R.id.cad_link})
    public void onClick(View v) {
        // One handler serves both bound views, so the clicked view's id picks the action; any
        // other id does nothing.
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.cad_link:
                Intent intent = new Intent(UploadPromptActivity.this, BrowerActivity.class);
                intent.putExtra("url","http://www.drawing-portal.example");
                startActivity(intent);
                break;
        }
    }
}
