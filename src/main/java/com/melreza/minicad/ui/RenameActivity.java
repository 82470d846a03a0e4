/*
 * Renames a local drawing file whose path arrives in the "path" extra, then keeps the app in step.
 * The matching Drawing row gets the new path and name, the LREFRESH broadcast and a file_update
 * broadcast with type all_file go out, and the new path is returned as the activity result. Only
 * the base name is edited; the extension split off in initView is appended again on commit. Every
 * rejection leaves the file unchanged and the screen open.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.ClearEditText;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.widget.MyToast;

import java.io.File;
import java.util.regex.Pattern;

//本地图纸重命名
public class RenameActivity extends BaseActivity {

    Toolbar toolbar;
    TextView toolbarTitle;
    ClearEditText nameInput;
    Button commit;

    private File file;
    // 扩展名保持不变，只修改名称部分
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

        file = new File(getIntent().getStringExtra("path"));
        String name = file.getName();
        // Only regular files with a dot after the first character lose their extension. For
        // example, report.dwg splits into report and .dwg, while .hidden and folders are edited
        // whole with ext left empty.
        if (file.isFile() && name.lastIndexOf(".") > 0) {
            ext = name.substring(name.lastIndexOf("."));
            name = name.substring(0, name.lastIndexOf("."));
        }
        nameInput.setText(name);
        // Puts the cursor at the end of the prefilled name.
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
        // Rejects a name that is empty after trimming or that contains any of / : * ? " < > | or a
        // backslash.
        if (TextUtils.isEmpty(input) || Pattern.compile("[/\\\\:*?\"<>|]").matcher(input).find()) {
            MyToast.show(R.string.tip_rename_limit);
            return;
        }
        String newName = input + ext;
        // An unchanged name closes the screen without setting a result.
        if (newName.equals(file.getName())) {
            finish();
            return;
        }
        if (!file.exists()) {
            MyToast.show(R.string.tip_dwg_not_found);
            return;
        }
        File dest = new File(file.getParentFile(), newName);
        if (dest.exists()) {
            MyToast.showMiddle("当前目录已存在同名文件");
            return;
        }
        // renameTo reports failure by returning false, which is shown to the user rather than
        // thrown.
        if (!file.renameTo(dest)) {
            MyToast.showMiddle("重命名失败");
            return;
        }
        // Looked up by the old path, which file still holds after renameTo; unique expects at most
        // one row per path.
        Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                .where(DrawingDao.Properties.Path.eq(file.getPath())).unique();
        if (drawing != null) {
            drawing.setPath(dest.getPath());
            drawing.setName(newName);
            DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
        }
        MyToast.show("重命名成功", 1500, R.drawable.icon_success, Gravity.CENTER);
        sendBroadcast(new Intent("LREFRESH"));
        Intent update = new Intent("com.melreza.minicad.action.file_update");
        update.putExtra("type", "all_file");
        sendBroadcast(update);
        Intent intent = new Intent();
        intent.putExtra("path", dest.getPath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
