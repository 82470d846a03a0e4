/*
 * Shows one named drawing and lets the user fetch it from the server by its code, then open it in
 * the drawing viewer. initView reads "dwg_name", "type" and "dwg_code" from the launching intent,
 * registers a receiver for "DCACTIVITY" broadcasts and installs a progress handle on Api that
 * drives the progress bar. The download button calls download() when type is "local" and
 * downloadLine() otherwise. Both stream the response body into a file under
 * AppConfig.DRAWING_FILE, insert it into the greenDAO database, broadcast a file-update intent and
 * swap the download button for the open button. onDestroy clears the shared progress handle and
 * unregisters the receiver.
 */
package com.melreza.minicad.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.http.helper.ProgressHandle;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Clicks on the download and open buttons arrive through the Butter Knife binding, which calls
 * onClick for both ids.
 */
public class CodeDrawingActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.file_name)
    TextView fileName;
    @BindView(R.id.file_size)
    TextView fileSize;
    @BindView(R.id.download)
    Button download;
    @BindView(R.id.open_picture)
    Button openPicture;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.shake)
    TextView shake;
    /**
     * Used both as the label and as the file name under AppConfig.DRAWING_FILE, so it passes
     * through drawingFile()'s directory check before any write.
     */
    private String dwgName;
    /**
     * Server identifier for the drawing; both download endpoints take it unchanged.
     */
    private String dwgCode;
    /**
     * Set by the receiver when a "DCACTIVITY" broadcast names a path that matches a stored
     * Drawing; onResume consumes it and resets it to null so it opens only once.
     */
    private Drawing autoOpenFile;
    private BroadcastReceiver receiver = null;
    /**
     * Row that onResume re-queries by path and the delayed runnable then opens.
     */
    private Drawing pendingOpenFile;
    private String type;
    /**
     * The file the last successful download wrote to; open() prefers it to drawingFile() because
     * the write goes to the file FileManager.toNotExitFitle returns, not to drawingFile() itself.
     */
    private File downloadedFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_drawing;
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
        dwgName = getIntent().getStringExtra("dwg_name");

        // Compared with "local" in onClick to pick the download endpoint.
        type = getIntent().getStringExtra("type");
        // A name FileManager.isDrawingFile rejects gets the extension added, so "plan" becomes
        // "plan.dwg".
        if (!FileManager.isDrawingFile(dwgName)) {
            dwgName += ".dwg";
        }
        dwgCode = getIntent().getStringExtra("dwg_code");
        initScanLayout();
        // Only records the matching Drawing here; the open happens later in onResume. A path with
        // no unique row clears autoOpenFile.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("DCACTIVITY")) {
                    String query = intent.getStringExtra("path");
                    Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao()
                            .queryBuilder().where(DrawingDao.Properties.Path.eq(query)).unique();
                    if (drawing != null) {
                        autoOpenFile = drawing;
                    } else {
                        autoOpenFile = null;
                    }
                }
            }
        };
        // Registered on mContext, so onDestroy unregisters it on the same context.
        mContext.registerReceiver(receiver, new IntentFilter("DCACTIVITY"));
        // The handle is set through a static call on Api and outlives no screen: onDestroy sets it
        // back to null. Multiplying before dividing keeps whole percents, so 512 of 2048 bytes
        // gives 25.
        Api.setHandle(new ProgressHandle() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                progressBar.setProgress((int) (progress * 100 / total));
                if (done) {
                    showOpenPicture();
                }
            }
        });
    }

    @Override
    protected boolean initView(Bundle savedInstanceState) {
        return super.initView(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initScanLayout() {
        // Starts with the size and shake views hidden and only the download button showing.
        shake.setVisibility(View.GONE);
        fileSize.setVisibility(View.GONE);
        fileName.setText(dwgName);

        showDownload(true);
    }

    @OnClick({R.id.download, R.id.open_picture})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // "local" uses Api download(), any other type uses downloadLine(); both share the same
            // success and error handling.
            case R.id.download:
                if (type.equals("local")) {
                    download();
                } else {
                    downloadLine();
                }
                break;
            case R.id.open_picture:
                // Rapid repeat taps are dropped so the viewer is not launched twice.
                if (CommonUtils.isFastDoubleClick()) return;
                open();
                break;
            default:
                break;
        }
    }

    private void open() {
        File file;
        // An IOException here means dwgName would resolve outside the drawings folder; the open is
        // abandoned after logging.
        try {
            file = downloadedFile != null ? downloadedFile : drawingFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        FileManager.openDrawing(this, new Drawing(file));
    }

    /**
     * Resolves dwgName inside AppConfig.DRAWING_FILE and rejects names that escape it. Canonical
     * paths resolve ".." and links, so "../x.dwg" fails the prefix test while "x.dwg" passes.
     */
    private File drawingFile() throws IOException {
        File file = new File(AppConfig.DRAWING_FILE, dwgName);
        String base = new File(AppConfig.DRAWING_FILE, ".").getCanonicalPath();
        // The trailing separator stops a sibling folder that shares the prefix, such as
        // "drawings2" next to "drawings", from passing startsWith.
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid drawing name: " + dwgName);
        }
        return file;
    }

    private void downloadLine() {
        // Progress bar shows until success, error or a rejected name restores the download button.
        showProgress();
        Api.service().downloadLine(dwgCode).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(final ResponseBody data) {
                // A null body is treated as the drawing not existing on the server.
                if (data == null) {
                    MyToast.show(R.string.tip_dwg_not_found);
                    showDownload(true);
                    return;
                }
                File file;
                try {
                    // The validated target is passed through FileManager.toNotExitFitle and the
                    // result is what gets written.
                    file = FileManager.toNotExitFitle(drawingFile());
                } catch (IOException e) {
                    showDownload(true);
                    e.printStackTrace();
                    return;
                }
                FileOutputStream fos = null;
                try {
                    InputStream is = data.byteStream();
                    fos = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // Copies in 1024-byte chunks, flushing after each write, until read returns
                    // -1.
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    // Closed in order file, buffered stream, raw stream; the failure branch closes
                    // fos and the body quietly instead.
                    fos.close();
                    bis.close();
                    is.close();

                    // Insert returns the new row id, which is stored back on the Drawing; the
                    // broadcast with type "all_file" tells file-list screens to reload.
                    Drawing drawing = new Drawing(file);
                    drawing.setId(DBManager.getInstance().getDaoSession().insert(drawing));
                    Intent intent = new Intent("com.melreza.minicad.action.file_update");
                    intent.putExtra("type", "all_file");
                    sendBroadcast(intent);
                    // Stored before switching to the open button so open() uses the exact written
                    // file.
                    downloadedFile = file;
                    showOpenPicture();
                } catch (IOException e) {
                    // Any read or write failure closes both ends, deletes the partial file and
                    // lets the user retry.
                    TDevice.closeQuietly(fos);
                    TDevice.closeQuietly(data);
                    file.delete();//删除废文件
                    showDownload(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void error(AppError error) {
                MyToast.show(error);
                showDownload(true);
            }
        });
    }

    /**
     * Same flow as downloadLine(), but through the download endpoint used for the "local" type.
     */
    private void download() {
        showProgress();
        Api.service().download(dwgCode).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(final ResponseBody data) {
                if (data == null) {
                    MyToast.show(R.string.tip_dwg_not_found);
                    showDownload(true);
                    return;
                }
                File file;
                try {
                    file = FileManager.toNotExitFitle(drawingFile());
                } catch (IOException e) {
                    showDownload(true);
                    e.printStackTrace();
                    return;
                }
                FileOutputStream fos = null;
                try {
                    InputStream is = data.byteStream();
                    fos = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                    bis.close();
                    is.close();

                    Drawing drawing = new Drawing(file);
                    drawing.setId(DBManager.getInstance().getDaoSession().insert(drawing));
                    Intent intent = new Intent("com.melreza.minicad.action.file_update");
                    intent.putExtra("type", "all_file");
                    sendBroadcast(intent);
                    downloadedFile = file;
                    showOpenPicture();
                } catch (IOException e) {
                    TDevice.closeQuietly(fos);
                    TDevice.closeQuietly(data);
                    file.delete();//删除废文件
                    showDownload(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void error(AppError error) {
                MyToast.show(error);
                showDownload(true);
            }
        });
    }

    /**
     * The flag sets the button's enabled state; every call here passes true.
     */
    private void showDownload(boolean download) {
        this.download.setEnabled(download);
        this.download.setVisibility(View.VISIBLE);
        this.openPicture.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes "Dwg" = "CD" into the "file" preferences each time the screen resumes; commit
        // writes synchronously.
        SharedPreferences sp = mContext.getSharedPreferences("file", mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Dwg", "CD");
        editor.commit();
        if (autoOpenFile != null) {
            // Re-reads the row by path so the viewer gets the current database state, then clears
            // autoOpenFile before scheduling the open.
            pendingOpenFile = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                    .where(DrawingDao.Properties.Path.eq(autoOpenFile.getPath())).unique();
            autoOpenFile = null;
            // The Handler posts on the main thread, and the open runs 1000 ms after resume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileManager.openDrawing(CodeDrawingActivity.this, pendingOpenFile);
                }
            }, 1000);
        }
    }

    private void showProgress() {
        this.download.setVisibility(View.GONE);
        this.openPicture.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reached from a finished download and from the progress handle when done is true.
     */
    private void showOpenPicture() {
        download.setVisibility(View.GONE);
        openPicture.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Clearing the handle first keeps later progress callbacks from touching this screen's
        // views.
        Api.setHandle(null);
        super.onDestroy();
        if (receiver != null)
            mContext.unregisterReceiver(receiver);
    }
}
