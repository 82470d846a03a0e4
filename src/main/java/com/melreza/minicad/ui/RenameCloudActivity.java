/*
 * Renames a cloud drive entry. The "file" extra carries the entry as JSON, parsed with Gson into a
 * Cloud, and "path" carries its full cloud path. On commit, one of three rename calls is picked
 * from the account and the path. Only after the server accepts does the screen rename any local
 * copy under AppConfig.DRAWING_CLOUD and its Drawing row, broadcast CLOUD and LREFRESH, and return
 * the new name. A failed request leaves everything as it was and shows the error.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.ClearEditText;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.widget.MyToast;
import com.google.gson.Gson;

import java.io.File;
import java.util.regex.Pattern;

import retrofit2.Call;

//云盘文件重命名
public class RenameCloudActivity extends BaseActivity {

    Toolbar toolbar;
    TextView toolbarTitle;
    ClearEditText nameInput;
    Button commit;

    // 云盘中的完整路径，例如 "/A/x.dwg"
    private String path;
    private Cloud file;
    // 文件的扩展名保持不变，只修改名称部分
    private String ext = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rename;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        nameInput = (ClearEditText) findViewById(R.id.name_input);
        commit = (Button) findViewById(R.id.commit);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarTitle.setText("重命名");

        path = getIntent().getStringExtra("path");
        file = new Gson().fromJson(getIntent().getStringExtra("file"), Cloud.class);

        String name = file.getName();
        // Entries of type dir keep their whole name. Other names split at the last dot after the
        // first character, so a.b.dwg is edited as a.b.
        if (!"dir".equals(file.getType()) && name.lastIndexOf(".") > 0) {
            ext = name.substring(name.lastIndexOf("."));
            name = name.substring(0, name.lastIndexOf("."));
        }
        nameInput.setText(name);
        nameInput.setSelection(nameInput.getTextString().length());

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename();
            }
        });
    }

    private void rename() {
        String input = nameInput.getTextString().trim();
        // Same name rules as the local rename: a name that is empty after trimming, or that
        // contains a path or wildcard character, is refused.
        if (TextUtils.isEmpty(input) || Pattern.compile("[/\\\\:*?\"<>|]").matcher(input).find()) {
            MyToast.show(R.string.tip_rename_limit);
            return;
        }
        final String newName = input + ext;
        // An unchanged name closes the screen without calling the server.
        if (newName.equals(file.getName())) {
            finish();
            return;
        }
        // 团队协同云盘以它的标识在服务器上寻址
        final String cloudPath = path.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
        String token = MyApp.getApp().getCurrentUser().getToken();
        // reName is the default. Accounts for which isQycloud is true use reQyName instead, or
        // reQyInName with "qy" when the path held the team folder name and was rewritten.
        Call<Void> call = Api.service().reName(cloudPath, newName, token);
        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            call = Api.service().reQyName(cloudPath, newName, token);
            if (cloudPath.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                call = Api.service().reQyInName(cloudPath, newName, token, "qy");
            }
        }
        // Shown only after the call is chosen, and dismissed on both outcomes.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        call.enqueue(new CB<Void>() {
            @Override
            public void success(Void data) {
                dialog.dismiss();
                // The local copy is renamed only after the server succeeds, so a failed request
                // never leaves the two names apart.
                renameLocal(cloudPath, newName);
                MyToast.show("重命名成功", 1500, R.drawable.icon_success, Gravity.CENTER);
                mContext.sendBroadcast(new Intent("CLOUD"));
                mContext.sendBroadcast(new Intent("LREFRESH"));
                Intent intent = new Intent();
                intent.putExtra("name", newName);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void error(AppError e) {
                dialog.dismiss();
                MyToast.show(e);
            }
        });
    }

    // 已下载到本地的副本随云盘文件一起改名
    private void renameLocal(String cloudPath, String newName) {
        // The local copy mirrors the rewritten cloud path under DRAWING_CLOUD, so /A/x.dwg maps to
        // DRAWING_CLOUD followed by /A/x.dwg.
        File local = new File(AppConfig.DRAWING_CLOUD + cloudPath);
        if (!local.exists()) {
            return;
        }
        File dest = new File(local.getParentFile(), newName);
        // An existing target or a failed renameTo leaves the copy and its row as they were,
        // without telling the user.
        if (dest.exists() || !local.renameTo(dest)) {
            return;
        }
        // Matched on the old local path, which local still holds after renameTo.
        Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                .where(DrawingDao.Properties.Path.eq(local.getPath())).unique();
        if (drawing != null) {
            drawing.setPath(dest.getPath());
            drawing.setName(newName);
            DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
        }
    }
}
