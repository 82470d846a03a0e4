package com.melreza.minicad.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltalia.android.TeighaDwgJni;
import com.eltalia.android.TeighaDwgView;
import com.melreza.minicad.R;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.AudioViewGroup;
import com.melreza.minicad.widget.CheckBoxView;
import com.melreza.minicad.widget.ExportBoxView;
import com.melreza.minicad.widget.FrameView;
import com.melreza.minicad.widget.ImageViewGroup;
import com.melreza.minicad.widget.MagnifierView;
import com.melreza.minicad.widget.MeasureView;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.ResultView;
import com.melreza.minicad.widget.RulerView;
import com.melreza.minicad.widget.TasksCompletedView;

import java.io.File;

/**
 * The drawing screen: opens the drawing it is handed, shows it in the engine's view and offers the
 * measuring, annotation, export and file tools over it.
 */
public class DwgActivity extends BaseActivity {

    /**
     * The open drawing screen, for the dialogs and overlays that act on its view.
     */
    public static DwgActivity instance;
    /**
     * Set once the engine's working folder is prepared and the engine initialised in this process.
     */
    public static boolean isInit = false;
    /**
     * Row of the graphic list that is highlighted (GraphicListAdapter).
     */
    public static int graphicIndex = -1;
    /**
     * Row of the words list that is highlighted (WordsListAdapter).
     */
    public static int wordsSelectIndex = -1;

    FrameLayout mRoot;
    public TeighaDwgView mView;
    RadioGroup radioBottom;
    CheckBox drawRange;
    CheckBox drawRuler;
    CheckBox drawInsert;
    CheckBox drawModel;
    LinearLayout tabBottom;
    Toolbar toolbar;
    TextView toolbarTitle;
    ImageView rangeArrow;
    ImageView positionRangeArrow;
    ImageView moveArrow;
    CheckBoxView checkboxView;
    ExportBoxView exportView;
    FrameView frameView;
    TasksCompletedView progressBar;
    TextView progressTitle;
    View progressOpen;
    MagnifierView rect_magnifier;
    RulerView rulerView;
    MeasureView measureView;
    ResultView resultView;
    LinearLayout measureAreaSet;
    ImageView positionPoint;
    TextView actionFinish;
    HorizontalScrollView measureLayout;
    LinearLayout modelLayout;
    RecyclerView headRecycleView;
    LinearLayout measureLengthLayout;
    LinearLayout measureQuickLayout;
    LinearLayout measureAreaLayout;
    LinearLayout quickAreaLayout;
    LinearLayout measureRectLayout;
    LinearLayout measureArcLayout;
    LinearLayout measureAngleLayout;
    LinearLayout measurePositionLayout;
    LinearLayout measureProportionLayout;
    HorizontalScrollView insertLayout;
    RadioGroup radioInsert;
    RadioButton insertText;
    RadioButton insertImg;
    RadioButton insertVoice;
    RadioButton insertHandLine;
    RadioButton insertCloudLine;
    RadioButton insertImgBlock;
    RadioButton insertLine;
    RadioButton insertRect;
    LinearLayout insertTip;
    TextView insertTop;
    LinearLayout rulerTip;
    TextView rulerTop;
    TextView measureProportionTip;
    TextView measureAngleTip;
    TextView measurePositionTip;
    RadioButton measureLength;
    RadioButton measureQuick;
    RadioButton measureArea;
    RadioButton quickArea;
    RadioButton measureRect;
    RadioButton measureArc;
    RadioButton measureLineAngle;
    RadioButton measurePosition;
    RadioButton measureProportion;
    LinearLayout rulerBox;
    LinearLayout rulerOutTip;
    TextView measureTip;
    TextView quickAreaTip;
    LinearLayout editOperation;
    ImageView insertEdit;
    ImageView insertCopy;
    ImageView insertDelete;
    ImageView insertOpen;
    RadioButton insertColor;
    LinearLayout layoutRecord;
    ImageView imgRecord;
    ImageViewGroup imagesViewGroup;
    AudioViewGroup audiosViewGroup;
    ImageView measureAarrow;
    ImageView measureBarrow;
    ImageView measureRFarrow;
    ImageView measureRLarrow;
    ImageView rectAarrow;
    ImageView rectBarrow;
    ImageView lineAarrow;
    ImageView lineBarrow;
    ImageView qrCodeImg;
    LinearLayout vipTipLayout;
    LinearLayout editColor;
    RadioGroup radioTap;
    LinearLayout rulerCancel;
    CheckBox switchResult;
    LinearLayout menuZoom;
    LinearLayout exportLayout;
    LinearLayout exportTool;
    TextView measureRectTip;
    TextView exportRest;

    /**
     * The drawing file shown, and its row in the drawing table (null for a file handed in by
     * path alone).
     */
    String mFile;
    Drawing mDrawing;
    /**
     * True once the drawing is open in the engine, and once its first frame is drawn.
     */
    boolean isOpen = false;
    boolean rendFinish = false;
    /**
     * True while the drawing holds changes that are not saved.
     */
    boolean isEdit = false;
    /**
     * The export box's rectangle on the screen, kept in step with the box as it is resized.
     */
    float[] exportRect = new float[4];

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPENED:
                    isOpen = true;
                    mView.onLoad();
                    break;
                case MSG_OPEN_FAILED:
                    progressOpen.setVisibility(View.GONE);
                    MyToast.showMiddle("图纸打开失败");
                    finish();
                    break;
                case MSG_RENDERED:
                    rendFinish = true;
                    progressOpen.setVisibility(View.GONE);
                    break;
                case MSG_RENDER_FAILED:
                    progressOpen.setVisibility(View.GONE);
                    MyToast.showMiddle("图纸显示失败");
                    break;
            }
        }
    };
    private static final int MSG_OPENED = 0;
    private static final int MSG_OPEN_FAILED = -1;
    private static final int MSG_RENDERED = 1;
    private static final int MSG_RENDER_FAILED = -2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dwg;
    }

    @Override
    protected void initView() {
        instance = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        mDrawing = intent.getParcelableExtra("drawing");
        mFile = intent.getStringExtra("file");
        if (TextUtils.isEmpty(mFile) && mDrawing != null) {
            mFile = mDrawing.getPath();
        }
        if (TextUtils.isEmpty(mFile) && intent.getData() != null) {
            mFile = getRealFilePath(this, intent.getData());
        }
        if (TextUtils.isEmpty(mFile) || !new File(mFile).exists()) {
            MyToast.showMiddle("图纸不存在");
            finish();
            return;
        }
        toolbarTitle.setText(new File(mFile).getName());

        if (!isInit) {
            String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MiniCAD";
            new File(folder).mkdirs();
            TeighaDwgJni.init(folder);
            isInit = true;
        }
        openDraw(mFile);
    }

    /**
     * Opens the drawing on a background thread with the display switches of the settings; the
     * view then draws it, and the opening progress goes once the first frame is drawn.
     */
    private void openDraw(final String path) {
        progressOpen.setVisibility(View.VISIBLE);
        mView.setRenderListener(new TeighaDwgView.RenderListener() {
            @Override
            public void success() {
                mHandler.sendEmptyMessage(MSG_RENDERED);
            }

            @Override
            public void error() {
                mHandler.sendEmptyMessage(MSG_RENDER_FAILED);
            }
        });
        final boolean fill = SharedPreferencesManager.getFillSwitch(mContext);
        final boolean model = SharedPreferencesManager.getModelSwitch(mContext);
        final boolean background = SharedPreferencesManager.getBgSwitch(mContext);
        final boolean lineWeight = SharedPreferencesManager.getDrawLineWidthSwitch(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TeighaDwgJni.open(path, false, fill, model, background, lineWeight)) {
                    mHandler.sendEmptyMessage(MSG_OPENED);
                } else {
                    mHandler.sendEmptyMessage(MSG_OPEN_FAILED);
                }
            }
        }).start();
    }

    /**
     * The file-system path behind a file:// or content:// Uri (a drawing handed to the app).
     */
    public static String getRealFilePath(Context context, Uri uri) {
        return TDevice.getRealFilePath(context, uri);
    }

    /**
     * Brings the edit state up to date after the drawing changed (an annotation, a replace): the
     * drawing counts as changed while the engine has a step to undo.
     */
    public void updateEditStatus() {
        isEdit = TeighaDwgJni.hasUndo();
        mView.requestRender();
    }

    /**
     * Called while the export box is resized: keeps the area to export in step with the box and
     * offers to reset it.
     */
    public void updateExportStatus() {
        float[][] pts = exportView.getRectPoint();
        if (pts == null) {
            return;
        }
        exportRect[0] = pts[0][0];
        exportRect[1] = pts[0][1];
        exportRect[2] = pts[3][0];
        exportRect[3] = pts[3][1];
        exportRest.setVisibility(View.VISIBLE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (mView != null) {
            mView.onDestroy();
        }
        TeighaDwgJni.close();
    }
}
