/*
 * Drives a single conversion screen through a fixed cycle. initView reads the type, fills the
 * texts, the recent list and the VIP panel, then registers a receiver. A picked path arriving by
 * broadcast starts convert, which either runs the engine on a worker thread or chains server
 * calls: upload, repeated polls, then download. Each started job ends in onConverted, unless the
 * screen is destroyed mid-poll; it clears the busy flag, shows the outcome and reloads the recent
 * list. The converting flag is the only guard against overlapping jobs, and onDestroy releases the
 * handler and receiver.
 */
package com.melreza.minicad.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltalia.android.TeighaDwgJni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * One conversion of the conversions tab, chosen by the "transType" extra ApplicationFragment sends:
 * 1 天正转换, 2 PDF转CAD, 3 CAD转PDF, 4 CAD转图片, 5 图纸瘦身, 6 CAD转多页PDF (by frames).
 * The file is picked in SelectFileActivity (mode 2 lists PDFs, mode 1 drawings) or, for frames, in
 * DistFrameActivity; both hand the path back by the GETTRANSPATH broadcast ("tFile"). The result is
 * written to the type's folder under /MiniCAD, and that folder's files make the recent list.
 */
public class TransApplicationActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.introduce_layout)
    LinearLayout introduceLayout;
    @BindView(R.id.recent_layout)
    LinearLayout recentLayout;
    @BindView(R.id.introduce_content)
    TextView introduceContent;
    @BindView(R.id.banner_title)
    TextView bannerTitle;
    @BindView(R.id.banner_subtitle)
    TextView bannerSubTitle;
    @BindView(R.id.trans_banner)
    ImageView transBanner;
    @BindView(R.id.ai_frame)
    TextView aiFrame;
    @BindView(R.id.vip_layout)
    LinearLayout vipLayout;
    @BindView(R.id.vip_line)
    View vipLine;
    @BindView(R.id.file_choose)
    Button fileChoose;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.trans_view)
    LinearLayout transView;
    @BindView(R.id.icon)
    ImageView transIcon;
    @BindView(R.id.draw_title)
    TextView drawTitle;
    @BindView(R.id.draw_desc)
    TextView drawDesc;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progress_tip)
    TextView progressTip;
    @BindView(R.id.trans_title)
    TextView transTitle;

    /**
     * Defaults to 3, so a missing extra behaves as CAD转PDF, matching the default branches of the
     * switches below.
     */
    private int transType = 3;
    /**
     * Set by convert and cleared only by onConverted; while it is set, the choose button and new
     * paths are refused.
     */
    private boolean converting = false;
    private BroadcastReceiver receiver;
    private RecentAdapter adapter;
    /**
     * Main-thread handler used only for delayed polls, so onDestroy can cancel pending ones.
     */
    private Handler handler = new Handler();

    /**
     * PDF转CAD result polls: one every 2 s, at most this many.
     */
    private static final int MAX_POLLS = 30;
    /**
     * Counts failed polls for the current job; reset to 0 each time an upload returns a job name.
     */
    private int polls;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trans_application;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every text, folder and extension switch reads this value, so it must be set before any
        // of them run.
        transType = getIntent().getIntExtra("transType", 3);
        String title = getTransTitle();
        toolbarTitle.setText(title);
        bannerTitle.setText(title);
        bannerSubTitle.setText(getBannerSubTitle());
        introduceContent.setText(getIntroduce());
        // The frame hint appears only for the by-frame PDF type.
        aiFrame.setVisibility(transType == 6 ? View.VISIBLE : View.GONE);
        // The progress panel stays hidden until the first conversion starts.
        transView.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0));
        adapter = new RecentAdapter(new ArrayList<File>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Positions index the adapter's current list, which refreshRecent replaces.
                openResult(adapter.getItem(position));
            }
        });
        refreshRecent();
        refreshVip();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An empty or missing tFile is ignored, so the screen stays idle.
                if (AppConfig.GetTransPath.equals(intent.getAction())) {
                    String tFile = intent.getStringExtra("tFile");
                    if (!TextUtils.isEmpty(tFile)) {
                        convert(new File(tFile));
                    }
                } else if (AppConfig.RApplication.equals(intent.getAction())) {
                    // This action only re-reads VIP status; the recent list is left alone.
                    refreshVip();
                }
            }
        };
        IntentFilter filter = new IntentFilter(AppConfig.GetTransPath);
        filter.addAction(AppConfig.RApplication);
        // From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Butter Knife routes both buttons here, and the switch tells them apart by id.
     */
    @OnClick({R.id.file_choose, R.id.open_vip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.file_choose:
                // Refuses a new pick while a job runs, since convert would drop it anyway.
                if (converting) {
                    MyToast.showMiddle("正在转换，请稍候");
                    return;
                }
                if (transType == 6) {
                    // DistFrameActivity picks the drawing itself and sends GETTRANSPATH once the
                    // frames to convert are chosen.
                    startActivity(new Intent(mContext, DistFrameActivity.class));
                } else {
                    Intent intent = new Intent(mContext, SelectFileActivity.class);
                    // Only type 2 takes a PDF as input; types 1, 3, 4 and 5 all take a drawing.
                    intent.putExtra("selectType", transType == 2 ? 2 : 1);
                    startActivity(intent);
                }
                break;
            case R.id.open_vip:
                // Without a session, the VIP link goes to login first.
                if (MyApp.getApp().isLogin()) {
                    startActivity(new Intent(mContext, VIPCenterActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Any type outside 1, 2, 4, 5 and 6 falls to the CAD转PDF title, so 3 and unknown values read
     * the same.
     */
    private String getTransTitle() {
        switch (transType) {
            case 1:
                return "天正转换";
            case 2:
                return "PDF转CAD";
            case 4:
                return "CAD转图片";
            case 5:
                return "图纸瘦身";
            case 6:
                return "CAD转多页PDF";
            default:
                return "CAD转PDF";
        }
    }

    private String getBannerSubTitle() {
        switch (transType) {
            case 1:
                return "天正图纸转为T3格式，任意CAD都能看";
            case 2:
                return "PDF图纸转为可编辑的DWG图纸";
            case 4:
                return "图纸导出为JPG图片";
            case 5:
                return "清理图纸冗余数据，减小文件大小";
            case 6:
                return "按图框把图纸转为多页PDF";
            default:
                return "图纸导出为PDF文件";
        }
    }

    private String getIntroduce() {
        switch (transType) {
            case 1:
                return "选择天正图纸，转换后的图纸保存在 MiniCAD/tz 目录";
            case 2:
                return "选择PDF文件，上传转换后的DWG图纸保存在 MiniCAD/pdwg 目录";
            case 4:
                return "选择图纸，转换后的图片保存在 MiniCAD/jpg 目录";
            case 5:
                return "选择图纸，瘦身后的图纸保存在 MiniCAD/slim 目录";
            case 6:
                return "选择图纸并识别图框，每个图框一页，PDF保存在 MiniCAD/mpdf 目录";
            default:
                return "选择图纸，转换后的PDF保存在 MiniCAD/pdf 目录";
        }
    }

    /**
     * The folder the results of this type go to.
     */
    private File getOutDir() {
        // Must agree with getIntroduce, which names these folders to the user, and with
        // refreshRecent, which lists them.
        switch (transType) {
            case 1:
                return new File(AppConfig.TZ_FILE);
            case 2:
                return new File(AppConfig.PDWG_FILE);
            case 4:
                return new File(AppConfig.JPG_FILE);
            case 5:
                return new File(AppConfig.SLIM_FILE);
            case 6:
                return new File(AppConfig.MPDF_FILE);
            default:
                return new File(AppConfig.PDF_FILE);
        }
    }

    /**
     * Types 1, 2 and 5 produce .dwg; 3 and 6 produce .pdf, and 4 produces .jpg.
     */
    private String getOutExt() {
        switch (transType) {
            case 3:
            case 6:
                return ".pdf";
            case 4:
                return ".jpg";
            default:
                return ".dwg";
        }
    }

    private void refreshVip() {
        // A user who is not logged in counts as non-VIP, so the upsell panel and its divider show.
        boolean vip = MyApp.getApp().isLogin() && MyApp.getApp().getCurrentUser().isCadseeVip();
        vipLayout.setVisibility(vip ? View.GONE : View.VISIBLE);
        vipLine.setVisibility(vip ? View.GONE : View.VISIBLE);
    }

    private void refreshRecent() {
        File dir = getOutDir();
        List<File> files;
        // The listing filter follows the output extension: PDFs for types 3 and 6, JPGs for type
        // 4, drawings otherwise.
        if (transType == 3 || transType == 6) {
            files = new ArrayList<>(FileManager.searchPDFFile(dir));
        } else if (transType == 4) {
            files = new ArrayList<>(FileManager.searchJPGFile(dir));
        } else {
            files = new ArrayList<>(FileManager.searchDrawFile(dir));
        }
        FileManager.sortByDate(files);
        adapter.setNewData(files);
        // The empty view and the list are toggled together, so exactly one of them shows.
        emptyLayout.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void openResult(File file) {
        // A result deleted outside the app is reported, and the list is reloaded, which drops it.
        if (file == null || !file.exists()) {
            MyToast.showMiddle("文件不存在");
            refreshRecent();
            return;
        }
        // Chosen by file name: PDFs open in the PDF viewer, JPGs open in the image browser as a
        // one-image list, and anything else opens as a drawing.
        if (FileManager.isPDFFile(file.getName())) {
            Intent intent = new Intent(mContext, PDFBrowseActivity.class);
            intent.putExtra("pdfpath", file.getPath());
            intent.putExtra("filename", file.getName());
            startActivity(intent);
        } else if (FileManager.isJPGFile(file.getName())) {
            ArrayList<String> imgs = new ArrayList<>();
            imgs.add(file.getPath());
            Intent intent = new Intent(mContext, ImageBrowseActivity.class);
            intent.putStringArrayListExtra("imgList", imgs);
            intent.putExtra("index", 0);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            FileManager.openDrawing(mContext, new Drawing(file));
        }
    }

    /**
     * Shows the picked file in the progress panel and converts it: PDF转CAD on the server, the
     * others with the drawing engine on a worker thread.
     */
    private void convert(final File src) {
        // A second path that arrives while a job is busy is dropped silently.
        if (converting) {
            return;
        }
        if (!src.exists()) {
            MyToast.showMiddle("文件不存在");
            return;
        }
        // Marked busy before any work starts, so a path arriving during the upload or the worker
        // thread is refused.
        converting = true;
        transView.setVisibility(View.VISIBLE);
        transIcon.setImageResource(transType == 2 ? R.drawable.icon_detail_pdf : R.drawable.icon_detail_dxf);
        drawTitle.setText(src.getName());
        drawDesc.setText(FileManager.sizeDesc(src.length()));
        transTitle.setText("正在转换");
        progressBar.setVisibility(View.VISIBLE);
        progressTip.setText("正在转换，请稍候…");

        File dir = getOutDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Built from the source's base name and the type's extension; for example, plan.dwg under
        // type 3 gives plan.pdf in the PDF folder. That name goes through toNotExitFitle, and its
        // result is the file written.
        final File out = FileManager.toNotExitFitle(new File(dir, FileManager.getFileBaseName(src) + getOutExt()));
        // PDF转CAD skips the engine and returns here; its chain of server calls ends in onConverted
        // as well.
        if (transType == 2) {
            uploadPdf(src, out);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The engine call blocks only this worker thread; onConverted alone is posted back
                // to the UI thread.
                final boolean ok = convertLocal(src, out);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A false return becomes a null file, so the failure branch shows the
                        // generic message.
                        onConverted(ok ? out : null, null);
                    }
                });
            }
        }).start();
    }

    /**
     * The engine conversions. Runs off the UI thread.
     */
    private boolean convertLocal(File src, File out) {
        // Only the engine's boolean result reaches the caller. Any type not listed, including 1,
        // takes the open-and-save branch.
        switch (transType) {
            case 3:
                return TeighaDwgJni.exportToPDF(src.getPath(), out.getPath(), 1, -1, false, false,
                        SharedPreferencesManager.getTypefaceSwitch(mContext), true);
            case 6:
                // The frames to print were chosen in DistFrameActivity (transAllFrame or
                // transCurrentFrame), so the export draws by frame.
                return TeighaDwgJni.exportToPDF(src.getPath(), out.getPath(), 0, -1, true, false,
                        SharedPreferencesManager.getTypefaceSwitch(mContext), true);
            case 4:
                String path = out.getPath();
                // The engine takes the path without its extension plus the extension separately,
                // so .../jpg/plan.jpg becomes .../jpg/plan and .jpg.
                String prefix = path.substring(0, path.length() - ".jpg".length());
                return TeighaDwgJni.exportToJPG(src.getPath(), prefix, ".jpg", 1920, 1080, 0, "", 0,
                        SharedPreferencesManager.getLineColorSwitch(mContext) == 0, true);
            default:
                // 天正转换 and 图纸瘦身 open the drawing and have the engine write it anew.
                boolean ok = false;
                // Both remaining types need an open document; if open fails, ok stays false and
                // close is not called.
                if (TeighaDwgJni.open(src.getPath(), false, SharedPreferencesManager.getFillSwitch(mContext),
                        SharedPreferencesManager.getModelSwitch(mContext), SharedPreferencesManager.getBgSwitch(mContext),
                        SharedPreferencesManager.getDrawLineWidthSwitch(mContext))) {
                    if (transType == 5) {
                        ok = TeighaDwgJni.cadSlim(out.getPath());
                    } else {
                        // The first argument is true for sources of 10 MB (10 * 1024 * 1024 bytes)
                        // or more, so a 12 MB drawing passes true and a 9 MB one passes false.
                        ok = TeighaDwgJni.saveas(src.length() >= 1024 * 1024 * 10, out.getPath(),
                                SharedPreferencesManager.getCADtoCADSwitch(mContext));
                    }
                    // Closes the document opened above once the write has run, whatever its
                    // outcome.
                    TeighaDwgJni.close();
                }
                return ok;
        }
    }

    /**
     * PDF转CAD: the PDF is uploaded, the server answers with the name of the job, its result text
     * appears once the job ends ("1" when the drawing is ready), and the drawing is downloaded.
     */
    private void uploadPdf(File src, final File out) {
        // The whole file is sent as a multipart part named file, with a second part naming the
        // client as android.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), src);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", src.getName(), requestFile);
        MultipartBody.Part sendType = MultipartBody.Part.createFormData("sendType", "android");
        Api.service().upPDF(body, sendType).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody response) {
                String name = null;
                try {
                    // string() reads the whole body; a read error leaves name null, which is
                    // handled like an empty reply.
                    name = response == null ? null : response.string().trim();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(name)) {
                    onConverted(null, null);
                } else {
                    // Each upload starts a fresh count toward MAX_POLLS.
                    polls = 0;
                    pollResult(name, out);
                }
            }

            @Override
            public void error(AppError e) {
                // Upload errors end the job with the server's message.
                onConverted(null, e.getError());
            }
        });
    }

    private void pollResult(final String name, final File out) {
        // Each poll is a fresh request; name identifies the server job across polls and for the
        // download.
        Api.service().transResult(name).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody response) {
                String result = null;
                try {
                    result = response == null ? null : response.string().trim();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only the exact text 1 means the drawing is ready; any other non-empty text ends
                // the job as a failure and is shown to the user.
                if ("1".equals(result)) {
                    downloadDwg(name, out);
                } else {
                    onConverted(null, TextUtils.isEmpty(result) ? null : result);
                }
            }

            @Override
            public void error(AppError e) {
                // no result yet: the job is still running
                if (++polls >= MAX_POLLS || isFinishing()) {
                    onConverted(null, "转换超时");
                    return;
                }
                // Retries through the main handler, so onDestroy's removeCallbacksAndMessages
                // cancels a pending retry.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pollResult(name, out);
                    }
                }, 2000);
            }
        });
    }

    private void downloadDwg(String name, final File out) {
        Api.service().downloadDwg(name).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(final ResponseBody response) {
                // The body is copied to disk on a worker thread so the streaming does not block
                // the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null body counts as a failure without touching the disk.
                        final boolean ok = response != null && writeFile(response, out);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onConverted(ok ? out : null, null);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void error(AppError e) {
                onConverted(null, e.getError());
            }
        });
    }

    private boolean writeFile(ResponseBody body, File out) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = body.byteStream();
            fos = new FileOutputStream(out);
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the partial file keeps a failed download from leaving half a result in the
            // folder.
            out.delete();
            return false;
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * out is the written result, or null when the conversion failed (message, when given, says
     * why).
     */
    private void onConverted(File out, String message) {
        // Cleared before the finishing check, so the flag is never left set, even when the screen
        // is closing.
        converting = false;
        if (isFinishing()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Success needs both a file and its presence on disk, so an engine call that returned true
        // without writing counts as failed.
        if (out != null && out.exists()) {
            transTitle.setText("转换完成");
            progressTip.setText("已保存到 " + out.getPath());
            MyToast.showMiddle("转换成功");
        } else {
            transTitle.setText("转换失败");
            progressTip.setText(TextUtils.isEmpty(message) ? "转换失败，请重试" : message);
            MyToast.showMiddle("转换失败");
        }
        // Reloaded on both outcomes, so a new result appears in the list.
        refreshRecent();
    }

    @Override
    protected void onDestroy() {
        // Drops pending poll retries so none of them fires after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // receiver is null only if initView did not get as far as creating it.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Static, so the rows hold no reference to the activity.
     */
    private static class RecentAdapter extends QuickAdapter<File> {

        RecentAdapter(List<File> data) {
            super(R.layout.item_trans_recent, data);
        }

        @Override
        protected void convert(ZViewHolder holder, File item) {
            holder.setText(R.id.title, item.getName());
            // Each row shows the name, then the size and modification time separated by two
            // spaces.
            holder.setText(R.id.desc, FileManager.sizeDesc(item.length()) + "  "
                    + FileManager.timeDesc(new java.util.Date(item.lastModified())));
        }
    }
}
