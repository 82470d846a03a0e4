/*
 * Lets the user choose a new name and a target drawing version, then saves the open drawing
 * through the native saveas call, either into a local folder or into a temporary file that is
 * uploaded to cloud storage. initView fills the fields from the launching intent. onClick checks
 * the name and picks the target file. saveDraw runs the native save on a worker thread. A local
 * save registers the new file and broadcasts a refresh. A cloud save checks clouds for a name
 * clash, then goes through tipDialog, upCloudFile or cloudLinkSaveAs. The chosen version index
 * lives in shared preferences, where initView, versionDialog and saveDraw all read or write it.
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

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.CloudLink;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.MyCloud;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.ClearEditText;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.eltalia.android.TeighaDwgJni;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import butterknife.BindView;
import butterknife.OnClick;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * The fields below are set once from the intent in initView and read by every later step; the
 * meaning of path depends on shiftType.
 */
public class SaveAsActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.file_name)
    ClearEditText fileName;
    @BindView(R.id.commit)
    Button commit;
    @BindView(R.id.file_version)
    TextView cadEdition;

    private int shiftType = 0;//0:我的文件，1：云盘
    /**
     * Drawing being saved, from the "my_draw" extra; its length sets the large-file flag, and its
     * CType picks the cloud upload route.
     */
    private Drawing dra = null;
    /**
     * Target directory: a local folder when shiftType is 0, otherwise a cloud directory;
     * upCloudFile may rewrite this field in place.
     */
    private String path = null;
    /**
     * Read only for local saves; when it is 0, the saved file is also registered with FileManager
     * and a list refresh is broadcast.
     */
    private int f_child = 0;
    /**
     * Extension split from the original name, dot included, and appended to whatever base name the
     * user types; for example "plan.dwg" gives ".dwg".
     */
    private String ext = "";
    /**
     * Entries already in the target cloud directory, used only to detect name clashes; initView
     * replaces this list with the "cloud_list" extra.
     */
    private List<Cloud> clouds = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_saveas;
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
        // These extras must be read before the name split below, which needs dra to be set.
        shiftType = getIntent().getIntExtra("shift_type", 0);
        dra = getIntent().getParcelableExtra("my_draw");
        path = getIntent().getStringExtra("my_path");
        clouds = (List<Cloud>) getIntent().getSerializableExtra("cloud_list");
        if (shiftType == 0) {
            f_child = getIntent().getIntExtra("file_child", 0);
        }

        String name = dra.getName();
        // The split is at the last dot, so "a.b.dwg" shows "a.b" with ext ".dwg", and a name with
        // no dot shows in full with an empty ext.
        int end = name.lastIndexOf(".");
        if (end == -1) {
            end = name.length();
        }
        String fileNameStr = name.substring(0, end);
        ext = name.substring(end);
        fileName.setText(fileNameStr);
        // Places the cursor after the base name so typing appends to it.
        fileName.setSelection(fileNameStr.length());
        // The watcher is added after setText, so the initial text does not toggle the commit
        // button; only later edits do.
        textChange change = new textChange();
        fileName.addTextChangedListener(change);

        // Maps the stored index 0 to 6 onto version labels, in the same order that versionDialog
        // writes them; any other value leaves the label as laid out.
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

    @OnClick({R.id.file_version, R.id.commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit:
                String newName = fileName.getText().toString();
                // Rejects a name holding any of / \ : * ? < > |; the doubled escaping in the
                // literal yields a single backslash inside the character class.
                Pattern pattern = Pattern.compile("[/\\\\:*?<>|]");
                Matcher matcher = pattern.matcher(newName);
                if (matcher.find()) {
                    MyToast.show(R.string.tip_rename_limit);
                    return;
                }
                // A local save never overwrites: the target is path + name + ext, so keeping
                // "plan" in its own folder is refused as a duplicate.
                if (shiftType == 0) {
                    File _file = new File(path, newName + ext);
                    if (_file.exists()) {
                        MyToast.showMiddle("当前目录已存在同名文件");
                        return;
                    }
                    saveDraw(_file, newName);
                } else {
                    // Every cloud save writes to one fixed temp file, reused across saves and
                    // created with its folder when absent; the chosen name travels separately in
                    // the upload.
                    File _file = new File(AppConfig.TEMP_FILE, "_temp.dwg");
                    if (!_file.exists()) {
                        _file.getParentFile().mkdirs();
                        try {
                            _file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    saveDraw(_file, newName);
                }
                break;
            case R.id.file_version:
                versionDialog();
                break;
        }
    }

    /**
     * Runs the native save on a new thread. The first argument is true for drawings of 10 MB or
     * more (1024*1024*10 = 10,485,760 bytes), and the third is the stored version index. name is
     * the base name without ext.
     */
    private void saveDraw(File _file, String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = TeighaDwgJni.saveas(dra.getLength() >= 1024 * 1024 * 10, _file.getPath(), SharedPreferencesManager.getCADtoCADSwitch(mContext));
                if (result) {
                    // Local success closes this screen with RESULT_OK, after broadcasting
                    // "CLOSEFILEDIR".
                    if (shiftType == 0) {
                        mContext.sendBroadcast(new Intent("CLOSEFILEDIR"));
                        setResult(RESULT_OK);
                        finish();
                        if (f_child == 0) {
                            FileManager.insert(new Drawing(_file));
                            mContext.sendBroadcast(new Intent("LREFRESH"));
                        }
                        // run executes on the worker thread, so the toast is posted to the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showMiddle("另存成功");
                            }
                        });
                    } else {
                        // The cloud branch moves to the UI thread because it may open dialogs.
                        // Nothing happens when dra has no CType.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dra.getCType() != null) {
                                    boolean isExit = false;
                                    // The first clash opens tipDialog and suppresses the direct
                                    // upload below, leaving the choice to the user.
                                    for (Cloud cloud : clouds) {
                                        if (cloud.getName().equals(name + ext)) {
                                            isExit = true;
                                            tipDialog(_file, name + ext);
                                            break;
                                        }
                                    }
                                    // With no clash, "file" drawings upload with force true; every
                                    // other type goes through the link route.
                                    if (dra.getCType().equals("file")) {
                                        if (!isExit)
                                            upCloudFile(_file, name + ext, true);
                                    } else {
                                        if (!isExit)
                                            cloudLinkSaveAs(_file, name + ext);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // A failed native save closes the screen exactly as a local success does; only
                    // the toast differs.
                    mContext.sendBroadcast(new Intent("CLOSEFILEDIR"));
                    setResult(RESULT_OK);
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

    /**
     * Resolves a name clash. btn_confirm uploads with force true, and only for "file". btn_ok
     * uploads with force false so a numbered name is chosen, or uses the link route for other
     * types. btn_cancel only closes.
     */
    private void tipDialog(File _file, String name) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_my_tip, null);
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(null);
        // The size is set after show(): three quarters of the screen width (810 px on a 1080 px
        // screen), with -2 meaning WRAP_CONTENT height.
        dialog.getWindow().setLayout((int) (TDevice.getScreenWidth() * 3 / 4f), -2);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView content = view.findViewById(R.id.content);
        content.setText(name);
        // Link types cannot force an overwrite, so the confirm button is hidden for them.
        if (dra.getCType().equals("link") || dra.getCType().equals("linkfile"))
            ((TextView) view.findViewById(R.id.btn_confirm)).setVisibility(View.GONE);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dra.getCType().equals("file")) {
                    upCloudFile(_file, name, true);
                }
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dra.getCType().equals("file")) {
                    upCloudFile(_file, name, false);
                } else {
                    cloudLinkSaveAs(_file, name);
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uploads the temp file in a multipart request behind a loading dialog the user cannot
     * dismiss. force true keeps newName and sends force=true; force false sends a free name from
     * toNotExitFitle.
     */
    private void upCloudFile(File file, String newName, boolean force) {
        final LoadingDialog ldialog = new LoadingDialog(mContext);
        ldialog.tip.setText("图纸另存中，请稍等...");
        ldialog.setCancelable(false);
        ldialog.setCanceledOnTouchOutside(false);
        ldialog.show();

        String newName1 = force ? newName : toNotExitFitle(newName);

        // The file part carries the temp file's own name; the name the user chose goes in the
        // newname part.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        MultipartBody.Part tokenPart = MultipartBody.Part.createFormData("usertoken", MyApp.getApp().getCurrentUser().getUserToken());
        MultipartBody.Part dirPart = MultipartBody.Part.createFormData("parent_dir", path);
        MultipartBody.Part kindPart = MultipartBody.Part.createFormData("kind", "");
        // When path contains this folder name, the replacement is written back into the path
        // field, so later uploads from this screen see the rewritten path; kind becomes "qy".
        if (path.contains("团队协同云盘")) {
            path = path.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
            dirPart = MultipartBody.Part.createFormData("parent_dir", path);
            kindPart = MultipartBody.Part.createFormData("kind", "qy");
        }
        MultipartBody.Part namePart = MultipartBody.Part.createFormData("newname", newName1);
        MultipartBody.Part forcePart = MultipartBody.Part.createFormData("force", force ? "true" : "false");

        Call<MyCloud> call = Api.service().up2(filePart, dirPart, tokenPart, namePart, forcePart);
        // isQycloud users go to upQy, which also sends kind; all others use up2, which leaves kind
        // out.
        if (MyApp.getApp().getCurrentUser().isQycloud())
            call = Api.service().upQy(filePart, dirPart, kindPart, namePart, forcePart, tokenPart);
        call.enqueue(new CB<MyCloud>() {
            @Override
            public void success(MyCloud myCloud) {
                // Code 1 closes the screen and broadcasts "CLOUD"; codes 2 and 3 show specific
                // messages; anything else shows a generic retry. The loading dialog is dismissed
                // in every case.
                if (myCloud.getCode() == 1) {
                    MyToast.showMiddle("另存成功");
                    mContext.sendBroadcast(new Intent("CLOUD"));
                    setResult(RESULT_OK);
                    finish();
                } else if (myCloud.getCode() == 2) {
                    MyToast.showMiddle("云盘已满");
                } else if (myCloud.getCode() == 3) {
                    MyToast.showMiddle("云盘已存在同名文件");
                } else {
                    MyToast.showMiddle("保存失败,请重试");
                }
                ldialog.dismiss();
            }

            @Override
            public void error(AppError e) {
                ldialog.dismiss();
                MyToast.showMiddle(e);
            }
        });
    }

    /**
     * Saves through the link route, sending the drawing's link id, cover "no", the chosen name and
     * the parent of path.
     */
    private void cloudLinkSaveAs(File file, String newName) {
        final LoadingDialog ldialog = new LoadingDialog(mContext);
        ldialog.tip.setText("图纸另存中，请稍等...");
        ldialog.setCancelable(false);
        ldialog.setCanceledOnTouchOutside(false);
        ldialog.show();

        String path1 = path;
        // Drops the last path segment: "/a/b" gives "/a", "/a" gives an empty string, and "/" is
        // kept as is.
        if (!path1.equals("/")) {
            path1 = path1.substring(0, path1.lastIndexOf("/"));
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        MultipartBody.Part linkPart = MultipartBody.Part.createFormData("link_id", dra.getLinkID());
        MultipartBody.Part dirPart = MultipartBody.Part.createFormData("dir", path1);
        MultipartBody.Part coverPart = MultipartBody.Part.createFormData("cover", "no");
        MultipartBody.Part namePart = MultipartBody.Part.createFormData("newname", newName);
        MultipartBody.Part tokenPart = MultipartBody.Part.createFormData("usertoken", MyApp.getApp().getCurrentUser().getUserToken());
        Api.service().cloudLinkSaveAs(filePart, linkPart, dirPart, coverPart, namePart, tokenPart).enqueue(new CB<CloudLink>() {
            @Override
            public void success(CloudLink detail) {
                // Code 1 is success; codes 2 and 6 have their own messages; anything else shows a
                // generic retry.
                if (detail.getCode() == 1) {
                    MyToast.showMiddle("另存成功");
                    mContext.sendBroadcast(new Intent("CLOUD"));
                    setResult(RESULT_OK);
                    finish();
                } else if (detail.getCode() == 2) {
                    MyToast.showMiddle("参数错误");
                } else if (detail.getCode() == 6) {
                    MyToast.showMiddle("云盘已满");
                } else {
                    MyToast.showMiddle("保存失败,请重试");
                }
                ldialog.dismiss();
            }

            @Override
            public void error(AppError e) {
                // Shows a fixed message, whereas upCloudFile shows the returned AppError.
                ldialog.dismiss();
                MyToast.showMiddle("上传失败");
            }
        });
    }

    /**
     * Returns newName1 if no entry in clouds has that name, otherwise the first free "base_j" +
     * ext. For example, with "plan.dwg" and "plan_1.dwg" taken, it returns "plan_2.dwg". The
     * search stops at j = 100 and returns "plan_100.dwg" even if that name is also taken.
     */
    public String toNotExitFitle(String newName1) {
        boolean isExit = false;
        for (Cloud cloud : clouds) {
            if (cloud.getName().equals(newName1)) {
                isExit = true;
            }
        }
        if (!isExit)
            return newName1;

        // Same last-dot split as initView, so the number goes before the extension.
        int end = newName1.lastIndexOf(".");
        if (end == -1) {
            end = newName1.length();
        }
        String fileNameStr = newName1.substring(0, end);
        String ext = newName1.substring(end);

        for (int j = 1; j < Integer.MAX_VALUE; j++) {
            String fileNameStr_ = fileNameStr + "_" + j + ext;
            isExit = false;
            for (Cloud cloud : clouds) {
                if (cloud.getName().equals(fileNameStr_)) {
                    isExit = true;
                }
            }
            if (!isExit)
                return fileNameStr_;
            if (j == 100) return fileNameStr_;
        }
        return null;
    }

    /**
     * Opens a bottom-anchored, full-width picker. Each of the seven version buttons stores its
     * index and updates the label, and the next saveDraw reads the stored index.
     */
    private void versionDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_view_trans_select_model, null);
        builder.setView(view);
        final android.support.v7.app.AlertDialog s_dialog = builder.show();
        Window dialogWindow = s_dialog.getWindow();
        s_dialog.getWindow().setGravity(Gravity.BOTTOM);
        s_dialog.getWindow().setBackgroundDrawable(null);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        s_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Insets the picker by 10 dp at the sides and 20 dp at the bottom, converted to pixels for
        // the current screen.
        dialogWindow.getDecorView().setPadding((int) TDevice.dpToPixel(10), 0, (int) TDevice.dpToPixel(10), (int) TDevice.dpToPixel(20));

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

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Enables commit only while the name is non-empty and dims it to half opacity otherwise; the
     * state before the first edit comes from the layout.
     */
    class textChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s; both hold the same text while the callback runs.
            boolean b = fileName.getText().length() > 0;
            if (b) {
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
}
