/*
 * Lets the user save the open drawing under a new name in a chosen CAD format version, writing it
 * through the native TeighaDwgJni.saveas call. initView reads the drawing, the target directory
 * and a flag from the launching intent, then splits the drawing name into an editable stem and a
 * kept extension. The chosen version is stored as an index from 0 to 6 in
 * SharedPreferencesManager. initView, versionDialog and the save step all read or write that same
 * index, so the label and the saved format stay in step. onClick is reached through the binding
 * class for both the version label and the commit button.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.ClearEditText;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.eltalia.android.TeighaDwgJni;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CAD 另存为
 */
public class SaveCLoudAsActivity extends BaseActivity {

    public Toolbar toolbar;
    ClearEditText fileName;
    TextView cadEdition;
    Button commit;
    /**
     * Drawing passed in as "my_draw". When it is null the name is not prefilled, ext stays empty
     * and the save treats the file as under the size threshold.
     */
    private Drawing dra = null;
    /**
     * Destination directory from "my_path", used as the parent of the new file.
     */
    private String path = null;
    /**
     * Flag from "file_child", defaulting to 0. Only when it is 0 is the saved file added through
     * FileManager.insert and an LREFRESH broadcast sent.
     */
    private int f_child = 0;
    /**
     * Extension including its dot, or empty when the original name has none. It is appended to
     * whatever stem the user types.
     */
    private String ext = "";

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dra = (Drawing) getIntent().getParcelableExtra("my_draw");
        path = getIntent().getStringExtra("my_path");
        f_child = getIntent().getIntExtra("file_child", 0);
        if (null != dra) {
            String name = dra.getName();
            // The split is at the last dot, so "a.b.dwg" gives stem "a.b" and ext ".dwg". For
            // "plan", index becomes 4, the full length, so the stem is "plan" and ext is "".
            int index = name.lastIndexOf(".");
            if (index == -1){
                index = name.length();
            }
            String title = name.substring(0, index);
            ext = name.substring(index);
            fileName.setText(title);
            // Places the cursor after the stem so typing extends the name.
            fileName.setSelection(title.length());
        }
        // The watcher is attached after setText, so the prefilled name does not trigger it; only
        // later edits toggle the commit button.
        textChange change = new textChange();
        fileName.addTextChangedListener(change);

        // Index-to-label mapping must match the one in versionDialog. An index outside 0 to 6
        // leaves the label as the layout defines it.
        switch (SharedPreferencesManager.getCADtoCADSwitch(mContext)) {
            case 0:
                cadEdition.setText("R14");
                break;
            case 1:
                cadEdition.setText("R2000-R2003");
                break;
            case 2:
                cadEdition.setText("R2004-R2006");
                break;
            case 3:
                cadEdition.setText("R2007-R2009");
                break;
            case 4:
                cadEdition.setText("R2010-R2012");
                break;
            case 5:
                cadEdition.setText("R2013-R2017");
                break;
            case 6:
                cadEdition.setText("R2018-R2019");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_saveas;
    }

    /**
     * Dispatches by view id. file_version opens the version picker; commit validates the name and
     * saves.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.file_version:
                // 弹出CAD版本选择框
                versionDialog();

                break;
            case R.id.commit:
                String name = fileName.getText().toString();
                // The character class rejects any of / \ : * ? < > |, so "a:b" shows the
                // rename-limit toast and nothing is saved.
                Pattern p = Pattern.compile("[/\\\\:*?<>|]");
                Matcher m = p.matcher(name);
                if (m.find()) {
                    MyToast.show(R.string.tip_rename_limit);
                    return;
                }
                // Example: path "/sdcard/cad", name "plan2" and ext ".dwg" give
                // "/sdcard/cad/plan2.dwg". An existing file only triggers a toast.
                final File file = new File(path, name + ext);
                if (file.exists()) {
                    MyToast.showMiddle("当前目录已存在同名文件");
                } else {
                    // The native save runs on a worker thread; the toasts are posted back to the
                    // UI thread with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The first argument is true when the drawing is at least 10 * 1024 *
                            // 1024 = 10,485,760 in length. The version index is reread from
                            // preferences at save time.
                            if (TeighaDwgJni.saveas(dra != null && dra.getLength() >= 10 * 1024 * 1024,
                                    file.getPath(), SharedPreferencesManager
                                            .getCADtoCADSwitch(mContext))) {
                                // Success and failure both broadcast CLOSEFILEDIR, set result -1
                                // (the value of RESULT_OK) and finish. Only the toast text and the
                                // indexing step differ.
                                mContext.sendBroadcast(new Intent("CLOSEFILEDIR"));
                                setResult(-1);
                                finish();
                                if (f_child == 0) {
                                    FileManager.insert(new Drawing(file));
                                    mContext.sendBroadcast(new Intent("LREFRESH"));
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyToast.showMiddle("另存成功");
                                    }
                                });
                            } else {
                                mContext.sendBroadcast(new Intent("CLOSEFILEDIR"));
                                setResult(-1);
                                finish();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyToast.showMiddle("另存失败,请重试");
                                    }
                                });
                            }
                        }
                    }).start();
                }

                break;
        }
    }

    /**
     *   弹出CAD版本选择对话框。
     */
    private void versionDialog() {
        // Builds a bottom-anchored, full-width dialog with a transparent background, padded 10dp
        // at the sides and 20dp at the bottom.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.popup_view_trans_select_model, null);
        builder.setView(view);
        final AlertDialog s_dialog = builder.show();
        Window window = s_dialog.getWindow();
        //set dialog display bottom
        s_dialog.getWindow().setGravity(Gravity.BOTTOM);
        s_dialog.getWindow().setBackgroundDrawable(null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        s_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //set dialog padding
        window.getDecorView().setPadding((int) TDevice.dpToPixel(10), 0, (int) TDevice.dpToPixel(10), (int) TDevice.dpToPixel(20));
        // Each option dismisses the dialog, stores its index and updates the label, using indices
        // 0 to 6 in the same order as initView.
        view.findViewById(R.id.r14).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_dialog.dismiss();
                SharedPreferencesManager.setCADtoCADSwitch(mContext, 0);
                cadEdition.setText("R14");
            }
        });
        view.findViewById(R.id.r2000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_dialog.dismiss();
                SharedPreferencesManager.setCADtoCADSwitch(mContext, 1);
                cadEdition.setText("R2000-R2003");
            }
        });
        view.findViewById(R.id.r2004).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_dialog.dismiss();
                SharedPreferencesManager.setCADtoCADSwitch(mContext, 2);
                cadEdition.setText("R2004-R2006");
            }
        });
        view.findViewById(R.id.r2007).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_dialog.dismiss();
                SharedPreferencesManager.setCADtoCADSwitch(mContext, 3);
                cadEdition.setText("R2007-R2009");
            }
        });
        // Stores index 4 with the label "R2010-R2012", as the switch in initView expects.
        view.findViewById(R.id.r2020).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_dialog.dismiss();
                SharedPreferencesManager.setCADtoCADSwitch(mContext, 4);
                cadEdition.setText("R2010-R2012");
            }
        });
        view.findViewById(R.id.r2013).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_dialog.dismiss();
                SharedPreferencesManager.setCADtoCADSwitch(mContext, 5);
                cadEdition.setText("R2013-R2017");
            }
        });
        view.findViewById(R.id.r2018).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_dialog.dismiss();
                SharedPreferencesManager.setCADtoCADSwitch(mContext, 6);
                cadEdition.setText("R2018-R2019");
            }
        });
        // Cancel only dismisses, leaving the stored index and the label unchanged.
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_dialog.dismiss();
            }
        });
    }

    /**
     * Only onTextChanged acts; the other two callbacks are empty.
     */
    class textChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reads fileName's current text rather than s. Empty text dims commit to half opacity
            // and disables it; any text restores full opacity.
            if (fileName.getText().length() > 0) {
                commit.setAlpha(1f);
                commit.setEnabled(true);
            } else {
                commit.setAlpha(0.5f);
                commit.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
