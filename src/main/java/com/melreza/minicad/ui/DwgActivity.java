/*
 * Shows one CAD drawing at a time in the engine's GL view and turns the user's gestures and
 * buttons into engine calls. initView works out the file and initialises the engine once per
 * process. openDraw then opens the file on a worker thread, and mHandler moves the screen through
 * opened, rendered or failed. Buttons and the menu pick a tool with startTool, and closeTool ends
 * it. onDrawingTouch turns gestures into taps, and onDrawingTap hands each tap to the tool in
 * mMode; the tool queues the engine work and posts the result back, often through recordMeasure.
 * Edits go through engine and updateEditStatus, which keep isEdit and the markers current; quit,
 * switchTo and reopenSameFile use isEdit to decide whether to offer a save.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eltalia.android.DimEntity;
import com.eltalia.android.FinderTextItem;
import com.eltalia.android.ImageAnnoUrl;
import com.eltalia.android.MeasureContinueEntity;
import com.eltalia.android.TeighaDwgJni;
import com.eltalia.android.TeighaDwgView;
import com.eltalia.android.TeighaFinderItem;
import com.eltalia.android.TeighaLayerItem;
import com.eltalia.android.TeighaLayoutItem;
import com.eltalia.android.TeighaPosition;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melreza.minicad.AppConfig;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.ColorItem;
import com.melreza.minicad.pojo.Convert3DResult;
import com.melreza.minicad.pojo.DimColorItem;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.FunctionEnum;
import com.melreza.minicad.pojo.MeasureRecord;
import com.melreza.minicad.pojo.MeasureRecordEntity;
import com.melreza.minicad.pojo.MyCloud;
import com.melreza.minicad.pojo.PointD;
import com.melreza.minicad.pojo.RecentFunction;
import com.melreza.minicad.pojo.SIDBean;
import com.melreza.minicad.pojo.TDUrlData;
import com.melreza.minicad.ui.adapter.LayerListAdapter;
import com.melreza.minicad.ui.adapter.LayoutListAdapter;
import com.melreza.minicad.ui.adapter.MeasureContinueListAdapter;
import com.melreza.minicad.ui.adapter.MeasureCountListAdapter;
import com.melreza.minicad.ui.adapter.RecentFunctionAdapter;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.base.BrowerActivity;
import com.melreza.minicad.ui.dialog.AbortMeasureDialogHelper;
import com.melreza.minicad.ui.dialog.ArcDialogHelper;
import com.melreza.minicad.ui.dialog.Convert3DDialogHelper;
import com.melreza.minicad.ui.dialog.ConvertLoadingDialogHelper;
import com.melreza.minicad.ui.dialog.ConvertTipDialogHelper;
import com.melreza.minicad.ui.dialog.CountColorDialogHelper;
import com.melreza.minicad.ui.dialog.CutShareDialogHelper;
import com.melreza.minicad.ui.dialog.DwgSettingDialogHelper;
import com.melreza.minicad.ui.dialog.EditTextDialogHelper;
import com.melreza.minicad.ui.dialog.ElevationDialogHelper;
import com.melreza.minicad.ui.dialog.EntityDialogHelper;
import com.melreza.minicad.ui.dialog.ExportDialogHelper;
import com.melreza.minicad.ui.dialog.FindSettingDialogHelper;
import com.melreza.minicad.ui.dialog.InsertTextDialogHelper;
import com.melreza.minicad.ui.dialog.InviteDrawDialogHelper;
import com.melreza.minicad.ui.dialog.LineColorHelperDialog;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.ui.dialog.ModelDialog;
import com.melreza.minicad.ui.dialog.MultOpenSaveDialogHelper;
import com.melreza.minicad.ui.dialog.MultOpenSelectFileDialogHelper;
import com.melreza.minicad.ui.dialog.MultOpenTipDialogHelper;
import com.melreza.minicad.ui.dialog.PaintColorDialogHelper;
import com.melreza.minicad.ui.dialog.SaveAlertDialogHelper;
import com.melreza.minicad.ui.dialog.SaveDialogHelper;
import com.melreza.minicad.ui.dialog.SearchTextDialogHelper;
import com.melreza.minicad.ui.dialog.SelectDialog;
import com.melreza.minicad.ui.dialog.SharePermDialogHelper;
import com.melreza.minicad.ui.dialog.SyncErrorDialogHelper;
import com.melreza.minicad.ui.dialog.SyncLeadDialogHelper;
import com.melreza.minicad.ui.dialog.UploadModelDialogHelper;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.RecentFuncUtil;
import com.melreza.minicad.utils.ShareHelper;
import com.melreza.minicad.utils.ShareManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.ArcView;
import com.melreza.minicad.widget.AreaView;
import com.melreza.minicad.widget.AudioViewGroup;
import com.melreza.minicad.widget.CheckBoxView;
import com.melreza.minicad.widget.ElevationView;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The drawing screen: opens the drawing it is handed ("file", "drawing" or the intent's data Uri;
 * "sId"/"pubFlag" for a co-editing drawing) in the engine's view and offers the tools over it:
 * measuring, the ruler, annotations and their editing, layouts and layers, find and replace,
 * export of an area, share, save, save-as, several open files, the settings sheet, 3D conversion
 * and the co-editing invitation.
 * <p>
 * Engine calls go through mView.queueEvent (the GL thread) and their results come back to the UI
 * thread through mView.post.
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
    /**
     * The engine's GL view: the tool and edit calls are queued onto it with queueEvent, and its
     * touch listener is where gestures become tool taps.
     */
    public TeighaDwgView mView;
    RadioGroup radioBottom;
    /**
     * The four bottom tabs; showBar keeps at most one of them checked.
     */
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
    /**
     * The box drawn around the selected annotation; whether it is visible is part of the test that
     * starts a move in frameContains.
     */
    FrameView frameView;
    TasksCompletedView progressBar;
    TextView progressTitle;
    /**
     * The opening overlay, shown from openDraw until the first frame is drawn or the open fails.
     */
    View progressOpen;
    MagnifierView rect_magnifier;
    RulerView rulerView;
    MeasureView measureView;
    ResultView resultView;
    LinearLayout measureAreaSet;
    ImageView positionPoint;
    TextView actionFinish;
    /**
     * The bars opened by the range, insert and model tabs; showBar keeps at most one of them
     * visible.
     */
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
    /**
     * The continuous-measure switch; tapLength and startTool read it on every use instead of
     * keeping a copy.
     */
    CheckBox switchResult;
    LinearLayout menuZoom;
    LinearLayout exportLayout;
    LinearLayout exportTool;
    TextView measureRectTip;
    /**
     * The export box's reset button: a resize shows it, and a reset or a new export box hides it.
     */
    TextView exportRest;

    // ------------------------------------------------------------------ tools

    static final int MODE_NONE = 0;
    /**
     * Tool codes kept in mMode: 1 to 12 are the measuring tools and the ruler, 20 to 27 the
     * annotation tools, and 30 the export box. startTool, closeTool and onDrawingTap each switch
     * on them, so a new tool needs a case in all three.
     */
    static final int MODE_MEASURE_LENGTH = 1;
    static final int MODE_MEASURE_QUICK = 2;
    static final int MODE_MEASURE_AREA = 3;
    static final int MODE_QUICK_AREA = 4;
    static final int MODE_MEASURE_RECT = 5;
    static final int MODE_MEASURE_ARC = 6;
    static final int MODE_MEASURE_ANGLE = 7;
    static final int MODE_MEASURE_POSITION = 8;
    static final int MODE_MEASURE_PROPORTION = 9;
    static final int MODE_MEASURE_ELEVATION = 10;
    static final int MODE_MEASURE_ENTITY = 11;
    static final int MODE_RULER = 12;
    static final int MODE_INSERT_TEXT = 20;
    static final int MODE_INSERT_LINE = 21;
    static final int MODE_INSERT_RECT = 22;
    static final int MODE_INSERT_CLOUD = 23;
    static final int MODE_INSERT_HAND = 24;
    static final int MODE_INSERT_IMG = 25;
    static final int MODE_INSERT_VOICE = 26;
    static final int MODE_INSERT_BLOCK = 27;
    static final int MODE_EXPORT = 30;

    /**
     * Request codes of the screens this one starts.
     */
    static final int REQUEST_SAVE_AS = 1;
    /**
     * onActivityResult matches the results by these values.
     */
    static final int REQUEST_PROPORTION = 2;
    static final int REQUEST_MULT_OPEN = 3;
    static final int REQUEST_PHOTO = 4;
    static final int REQUEST_PHOTO_MANAGER = 5;

    /**
     * Categories of MeasureRecordActivity's records.
     */
    static final String CATEGORY_LENGTH = "0";
    /**
     * recordMeasure stores one of these with every record in the MEASURERECORD list. Quick area
     * and elevation are filed under CATEGORY_AREA, and smart measure under CATEGORY_QUICK.
     */
    static final String CATEGORY_AREA = "1";
    static final String CATEGORY_QUICK = "2";
    static final String CATEGORY_RECT = "3";
    static final String CATEGORY_ARC = "4";
    static final String CATEGORY_ANGLE = "5";
    static final String CATEGORY_COORDINATE = "6";
    static final String CATEGORY_RULER = "7";

    /**
     * The six colours of the text and measure palettes (InsertTextDialogHelper's order), and the
     * six annotation colours of LineColorHelperDialog (codes 100..105) and the edit colour bar.
     */
    static final int[][] TEXT_COLORS = {{255, 255, 255}, {0, 246, 255}, {238, 70, 211}, {107, 245, 73}, {255, 72, 31}, {59, 144, 255}};
    /**
     * The edit bar's buttons set mEditColorIndex in this same order, white 0 through blue 5.
     * set_ok sends the engine 100 plus that index, so red becomes 102, which is also mLineColor's
     * starting value.
     */
    static final int[][] LINE_COLORS = {{255, 255, 255}, {0, 0, 0}, {255, 0, 0}, {255, 255, 0}, {0, 255, 0}, {0, 0, 255}};

    /**
     * Where the tools' help pages are.
     */
    static final String HELP_URL = "http://www.cad-guide.example/mobile/pages/android/";

    /**
     * The drawing file shown, and its row in the drawing table (null for a file handed in by
     * path alone).
     */
    String mFile;
    Drawing mDrawing;
    /**
     * The co-editing id and its publish flag, for a drawing opened as a co-editing ("flag") one.
     */
    String mSId;
    String mPubFlag;
    /**
     * True once the drawing is open in the engine, and once its first frame is drawn.
     */
    boolean isOpen = false;
    /**
     * Until this is true, onClick, the menu and onDrawingTouch ignore all input except the cancel
     * button on the opening overlay and the home arrow.
     */
    boolean rendFinish = false;
    /**
     * Set when back is pressed while the drawing is still opening: the first frame then closes the
     * screen.
     */
    boolean isAbort = false;
    /**
     * True while the drawing holds changes that are not saved.
     */
    boolean isEdit = false;
    /**
     * The export box's rectangle on the screen, kept in step with the box as it is resized.
     */
    float[] exportRect = new float[4];

    /**
     * With MODE_NONE a tap selects an annotation, and a drag that starts on the selected one moves
     * it. Only startTool sets this field, and closeTool resets it before anything else.
     */
    int mMode = MODE_NONE;
    /**
     * Points of the tool in use, in screen pixels, in the order they were tapped.
     */
    final List<float[]> mPoints = new ArrayList<>();
    /**
     * The scale (drawing unit per real unit) measurements are multiplied by; 0 until one is set.
     */
    double mProportion = 0;
    /**
     * The last length measured, which the scale screen can take as its reference.
     */
    double mLastLength = 0;
    /**
     * The number of decimals for every formatted measure, where -1 means automatic. initView reads
     * it from preferences, and the elevation panel steps it through 0..4.
     */
    int mAccuracy = 2;
    /**
     * An index into TEXT_COLORS for measurement figures and for the colour count; the elevation
     * panel gets it as 200 plus the index. recordMeasure indexes the array with it, so it must
     * stay within 0..5.
     */
    int mMeasureColor = 4;
    /**
     * The TEXT_COLORS index for new text annotations. initView loads it from preferences, and the
     * text dialog or a SETTAG broadcast with tag "two" changes it.
     */
    int mTextColor = 4;
    /**
     * The engine colour code, 100..105, for new lines and rectangles and for annotations being
     * moved.
     */
    int mLineColor = 102;
    /**
     * The colour picked on the edit bar; nothing changes in the drawing until set_ok sends it.
     */
    int mEditColorIndex = 2;
    /**
     * When true, the coordinate tool shows the engine's Y as X and its X as Y.
     */
    boolean mCoordinateSwap = false;
    /**
     * True puts the ruler along the left edge and false along the top; layoutRuler and rulerView
     * both follow it.
     */
    boolean mRulerVertical = true;
    /**
     * Kept across the search panel's openings and sent with every getFinder call.
     */
    boolean mSearchMatchCase = false;
    boolean mSearchAllSame = false;

    /**
     * Selected annotation: its id and type as the engine gives them, or -1.
     */
    int mSelectedId = -1;
    /**
     * The type code from the engine's hit. showFrame and openSelectedMarker treat 1 as an editable
     * text, 6 as an image marker and 7 as an audio marker.
     */
    int mSelectedType = -1;
    /**
     * The marker whose photos PhotoActivity shows; it hands back only the list.
     */
    int mPhotoMarkerId;
    /**
     * True from an ACTION_DOWN inside the selection box until the matching ACTION_UP; meanwhile
     * the drag moves the annotation instead of panning the view.
     */
    boolean mMoving = false;
    /**
     * Where and when the current gesture began, used to tell a tap from a pan.
     */
    float mDownX, mDownY;
    long mDownTime;

    /**
     * Measurements of this session: their results for the record screen and their figures for the
     * colour count.
     */
    final List<MeasureRecordEntity> mRecordList = new ArrayList<>();
    /**
     * Holds one DimEntity per recorded measurement for the colour count; it is emptied when
     * another drawing is shown.
     */
    final List<DimEntity> mDimList = new ArrayList<>();
    /**
     * The segments of continuous length measuring. The adapter shows this list itself, so the list
     * is changed in place and the adapter notified.
     */
    final List<MeasureContinueEntity> mContinueList = new ArrayList<>();
    MeasureContinueListAdapter mContinueAdapter;
    RecentFunctionAdapter mRecentAdapter;

    /**
     * The overlays of the tools that draw their own figure over the drawing.
     */
    AreaView mAreaView;
    ArcView mArcView;
    ElevationView mElevationView;

    /**
     * Markers shown over the drawing: image markers and audio markers, in the engine's order.
     */
    final List<TeighaPosition> mImageMarkers = new ArrayList<>();
    final List<TeighaPosition> mAudioMarkers = new ArrayList<>();
    /**
     * Non-null only while a voice note is recording; tapInsertVoice ignores taps meanwhile, and
     * stopRecord or onDestroy releases it.
     */
    MediaRecorder mRecorder;
    MediaPlayer mPlayer;
    /**
     * The path of the recording in progress, handed to the engine with the marker.
     */
    String mRecordFile;
    /**
     * The screen point where the voice marker goes once recording stops.
     */
    float[] mVoicePoint;
    /**
     * The block picked in the block gallery (IMGBLOCK), placed by the next tap of the block tool.
     */
    String mBlockName;
    String mBlockPath;

    /**
     * The drawings open in this screen, for switching between them; the shown one is mFile.
     */
    final List<Drawing> mOpenFiles = new ArrayList<>();

    SelectDialog mSelectDialog;
    /**
     * The results of the last search, in the engine's order, replaced as a whole by each search.
     */
    final List<TeighaFinderItem> mFinderList = new ArrayList<>();

    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Runs on the main looper, so the opening thread and the render listener can post their
     * outcome to the UI. For a good file, MSG_OPENED arrives first and MSG_RENDERED follows once
     * the view has drawn its first frame.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPENED:
                    // isOpen allows updateMarkers and the undo and redo menu items to query the
                    // engine; mView.onLoad follows only a successful open.
                    isOpen = true;
                    mView.onLoad();
                    break;
                case MSG_OPEN_FAILED:
                    progressOpen.setVisibility(View.GONE);
                    // A co-editing drawing shows the sync error dialog, and either of its buttons
                    // closes the screen; any other drawing shows a toast and closes.
                    if (mSId != null) {
                        SyncErrorDialogHelper.INSTANCE.showDialog(DwgActivity.this, 0, "", () -> {
                            finish();
                            return null;
                        }, () -> {
                            finish();
                            return null;
                        });
                    } else {
                        MyToast.showMiddle("图纸打开失败");
                        finish();
                    }
                    break;
                case MSG_RENDERED:
                    // Back or the cancel button during opening set isAbort, so the first frame
                    // closes the screen instead of making it usable.
                    if (isAbort) {
                        finish();
                        return;
                    }
                    onRendered();
                    break;
                case MSG_RENDER_FAILED:
                    // rendFinish stays false here, so the home arrow and back still close the
                    // screen through the abort path in quit.
                    progressOpen.setVisibility(View.GONE);
                    MyToast.showMiddle("图纸显示失败");
                    break;
            }
        }
    };
    /**
     * openDraw's thread sends the open codes and the view's render listener sends the render
     * codes.
     */
    private static final int MSG_OPENED = 0;
    private static final int MSG_OPEN_FAILED = -1;
    private static final int MSG_RENDERED = 1;
    private static final int MSG_RENDER_FAILED = -2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dwg;
    }

    @Override
    protected boolean needBroadcastReciver() {
        // Returns false; this screen registers its own receiver in registerReceivers.
        return false;
    }

    @Override
    protected void initView() {
        // Set first and cleared in onDestroy only while it still points at this screen.
        instance = this;
        // The file name is shown in toolbarTitle, so the action bar's own title is off; the home
        // arrow goes through onOptionsItemSelected to onBackPressed.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The file comes from the "file" extra, else from the drawing row's path, else from the
        // intent's data Uri. A drawing handed in by another app carries only a Uri, which
        // getRealFilePath turns into a path.
        mDrawing = intent.getParcelableExtra("drawing");
        mFile = intent.getStringExtra("file");
        if (TextUtils.isEmpty(mFile) && mDrawing != null) {
            mFile = mDrawing.getPath();
        }
        if (TextUtils.isEmpty(mFile) && intent.getData() != null) {
            mFile = getRealFilePath(this, intent.getData());
        }
        mSId = intent.getStringExtra("sId");
        mPubFlag = intent.getStringExtra("pubFlag");
        // When no file is found or it is not on disk, the screen finishes before the receiver or
        // the tools exist, so onDestroy finds mReceiver null.
        if (TextUtils.isEmpty(mFile) || !new File(mFile).exists()) {
            MyToast.showMiddle("图纸不存在");
            finish();
            return;
        }
        // A file handed in by path or Uri gets a Drawing row built from the file, so from here on
        // mDrawing is not null and the open list starts with it.
        if (mDrawing == null) {
            mDrawing = new Drawing(new File(mFile));
        }
        mOpenFiles.add(mDrawing);

        mAccuracy = SharedPreferencesManager.getPreciseSwitch(mContext);
        mTextColor = SharedPreferencesManager.getTagTextColor(mContext);

        initTools();
        registerReceivers();

        // The engine's folder is MiniCAD under external storage, created if missing, and init runs
        // once in the process however many drawing screens come and go.
        if (!isInit) {
            String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MiniCAD";
            new File(folder).mkdirs();
            TeighaDwgJni.init(folder);
            isInit = true;
        }
        // Opening comes after initTools and registerReceivers, and its outcome arrives through
        // mHandler.
        openDraw(mFile);
    }

    /**
     * Wires the parts of the screen that are not plain clicks: taps and drags on the drawing, the
     * markers, the export box, the recent tools and the continuous-measure list.
     */
    private void initTools() {
        // The measuring tools without a bound field go to onClick like the bound ones.
        for (int id : new int[]{R.id.measure_elevation, R.id.measure_entity, R.id.measure_count}) {
            // These three buttons have no bound field, so a plain listener forwards them to
            // onClick, which handles their ids with the others.
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DwgActivity.this.onClick(v);
                }
            });
        }
        // Every touch on the drawing goes through onDrawingTouch first; when it returns false, the
        // view's own touch handling gets the event.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onDrawingTouch(event);
            }
        });
        imagesViewGroup.setClickListener(new ImageViewGroup.ClickListener() {
            @Override
            public void imageClick(int position) {
                // Positions index the list built by the last showMarkers; the bounds check covers
                // a tap on a view whose list has since been rebuilt shorter.
                if (position >= 0 && position < mImageMarkers.size()) {
                    openImageMarker(mImageMarkers.get(position).getId(), false);
                }
            }
        });

        // The recent-tools row starts from the saved list. It is hidden when that list is empty
        // and shown as soon as addRecent adds a tool.
        RecentFuncUtil.INSTANCE.initRecentFunc();
        ArrayList<RecentFunction> recent = new ArrayList<>();
        if (RecentFuncUtil.INSTANCE.getRecentFunc() != null) {
            recent.addAll(RecentFuncUtil.INSTANCE.getRecentFunc());
        }
        mRecentAdapter = new RecentFunctionAdapter(R.layout.item_recent_function, recent);
        headRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        headRecycleView.setAdapter(mRecentAdapter);
        // A recent tool starts as if its own button had been tapped.
        mRecentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecentFunction function = mRecentAdapter.getData().get(position);
                runRecentFunction(function.getFunctionEnum());
            }
        });
        headRecycleView.setVisibility(recent.isEmpty() ? View.GONE : View.VISIBLE);

        // The adapter wraps mContinueList itself, so tapLength only has to add to the list and
        // notify.
        mContinueAdapter = new MeasureContinueListAdapter(R.layout.item_measure_continue, mContinueList);
        RecyclerView continueList = (RecyclerView) findViewById(R.id.rv_measure_continue);
        continueList.setLayoutManager(new LinearLayoutManager(this));
        continueList.setAdapter(mContinueAdapter);

        rulerView.onChangedListener(new RulerView.onChangedListener() {
            @Override
            public void onSlide(float scale) {
            }
        });
    }

    /**
     * Opens the drawing on a background thread with the display switches of the settings; the
     * view then draws it, and the opening progress goes once the first frame is drawn.
     */
    private void openDraw(final String path) {
        // Both flags drop together, so taps, menu items and marker updates stop until this file is
        // open and drawn.
        isOpen = false;
        rendFinish = false;
        progressOpen.setVisibility(View.VISIBLE);
        toolbarTitle.setText(new File(path).getName());
        // The listener is set before the open starts, so the first frame's success or error is not
        // missed. Both go through mHandler, so they are handled on the UI thread whatever thread
        // calls them.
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
        // The display switches are read on the UI thread before the worker starts, and captured as
        // finals.
        final boolean fill = SharedPreferencesManager.getFillSwitch(mContext);
        final boolean model = SharedPreferencesManager.getModelSwitch(mContext);
        final boolean background = SharedPreferencesManager.getBgSwitch(mContext);
        final boolean lineWeight = SharedPreferencesManager.getDrawLineWidthSwitch(mContext);
        final boolean deg = SharedPreferencesManager.getDegSwitch(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // open runs on a new plain thread, not on the GL thread, and only its outcome
                // crosses back. The degree switch is applied right after a successful open.
                if (TeighaDwgJni.open(path, false, fill, model, background, lineWeight)) {
                    TeighaDwgJni.setSwitchDeg(deg);
                    mHandler.sendEmptyMessage(MSG_OPENED);
                } else {
                    mHandler.sendEmptyMessage(MSG_OPEN_FAILED);
                }
            }
        }).start();
    }

    /**
     * The first frame is drawn: the screen becomes usable. The screen thumbnail the file lists
     * show is saved, the markers are placed, and a co-editing drawing shows its guide once.
     */
    private void onRendered() {
        rendFinish = true;
        progressOpen.setVisibility(View.GONE);
        // A freshly drawn file holds no unsaved changes, even when it was reopened after a
        // settings change.
        isEdit = false;
        // The thumbnail is taken from the frame now on screen, which is the view the file opened
        // with.
        saveScreenThumb();
        updateMarkers();
        updateTheme();
        // The VIP tip shows to signed-out users and to users without VIP; vip_tip_close hides it
        // until the screen is made again.
        if (!MyApp.getApp().isLogin() || !MyApp.getApp().getCurrentUser().isCadseeVip()) {
            vipTipLayout.setVisibility(View.VISIBLE);
        }
        // The co-editing guide shows only once, because the preference is cleared before the
        // dialog opens.
        if (mSId != null && SharedPreferencesManager.getTipFirst(mContext)) {
            SharedPreferencesManager.setTipFirst(mContext, false);
            SyncLeadDialogHelper.INSTANCE.showDialog(this, () -> null);
        }
    }

    /**
     * Saves the screen as the drawing's thumbnail, where the file lists look for it
     * (TDevice.getScreenThumb).
     */
    private void saveScreenThumb() {
        // The folder is made on the UI thread, and the capture is queued on the GL thread like the
        // other engine calls.
        final File thumb = TDevice.getScreenThumb(mFile);
        if (thumb.getParentFile() != null) {
            thumb.getParentFile().mkdirs();
        }
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                TeighaDwgJni.getScreenBMP(thumb.getParent(), thumb.getName());
            }
        });
    }

    /**
     * The file-system path behind a file:// or content:// Uri (a drawing handed to the app).
     */
    public static String getRealFilePath(Context context, Uri uri) {
        return TDevice.getRealFilePath(context, uri);
    }

    /**
     * Brings the edit state up to date after the drawing changed (an annotation, a replace): the
     * drawing counts as changed while the engine has a step to undo, the view redraws and the
     * markers follow.
     */
    public void updateEditStatus() {
        // hasUndo decides isEdit. Placing a text and then undoing it leaves nothing to undo, so
        // isEdit goes back to false and quitting offers no save. invalidateOptionsMenu makes
        // onPrepareOptionsMenu update undo and redo.
        isEdit = TeighaDwgJni.hasUndo();
        mView.requestRender();
        updateMarkers();
        invalidateOptionsMenu();
    }

    /**
     * Called while the export box is resized: keeps the area to export in step with the box and
     * offers to reset it.
     */
    public void updateExportStatus() {
        // The box gives null before it has points, and exportRect then keeps its last values.
        float[][] pts = exportView.getRectPoint();
        if (pts == null) {
            return;
        }
        // Corner 0 and corner 3 of the box's points are kept as two opposite corners, x then y for
        // each. exportArea uses them as the corners and their differences as the picture's size.
        exportRect[0] = pts[0][0];
        exportRect[1] = pts[0][1];
        exportRect[2] = pts[3][0];
        exportRect[3] = pts[3][1];
        // Any resize shows the reset button; the reset that startTool posts hides it again.
        exportRest.setVisibility(View.VISIBLE);
    }

    // ------------------------------------------------------------------ clicks

    public void onClick(View v) {
        // Until the first frame is drawn, every button except the opening overlay's cancel is
        // ignored.
        if (!rendFinish && v.getId() != R.id.opening) {
            return;
        }
        switch (v.getId()) {
            case R.id.opening:
                // Cancels the opening.
                isAbort = true;
                // isAbort covers a first frame that still arrives after finish, and stopRenderer
                // asks the engine to stop the render in progress.
                TeighaDwgJni.stopRenderer(true);
                finish();
                break;
            // bottom tabs
            case R.id.draw_range:
                // A CheckBox has already flipped its checked state when onClick runs, so showBar
                // reads the state as the new one.
                showBar(drawRange, measureLayout);
                break;
            case R.id.draw_ruler:
                showBar(drawRuler, null);
                // The ruler tab has no bar of its own; its checked state alone starts or ends the
                // ruler tool.
                if (drawRuler.isChecked()) {
                    startTool(MODE_RULER);
                } else {
                    closeTool();
                }
                break;
            case R.id.draw_insert:
                showBar(drawInsert, insertLayout);
                break;
            case R.id.draw_model:
                showBar(drawModel, modelLayout);
                break;
            case R.id.drawing:
                showLayouts();
                break;
            case R.id.layer:
                showLayers();
                break;
            // measuring
            case R.id.measure_length:
                startTool(MODE_MEASURE_LENGTH);
                // Most tools join the recent row when they start; quick area and voice are not
                // added.
                addRecent(FunctionEnum.MEASURE_LENGTH);
                break;
            case R.id.measure_quick:
                startTool(MODE_MEASURE_QUICK);
                addRecent(FunctionEnum.MEASURE_QUICK);
                break;
            case R.id.measure_area:
                startTool(MODE_MEASURE_AREA);
                addRecent(FunctionEnum.MEASURE_AREA);
                break;
            case R.id.quick_area:
                startTool(MODE_QUICK_AREA);
                break;
            case R.id.measure_rect:
                startTool(MODE_MEASURE_RECT);
                addRecent(FunctionEnum.MEASURE_RECT);
                break;
            case R.id.measure_arc:
                startTool(MODE_MEASURE_ARC);
                addRecent(FunctionEnum.MEASURE_ARC);
                break;
            case R.id.measure_LineAngle:
                startTool(MODE_MEASURE_ANGLE);
                addRecent(FunctionEnum.MEASURE_ANGLE);
                break;
            case R.id.measure_position:
                startTool(MODE_MEASURE_POSITION);
                addRecent(FunctionEnum.MEASURE_COORDINATE);
                break;
            case R.id.measure_proportion:
                addRecent(FunctionEnum.MEASURE_PROPORTION);
                // This passes the last length from any tool, but openProportion forwards it only
                // while the proportion tool is active, so here the scale screen opens without a
                // reference.
                openProportion(mLastLength);
                break;
            case R.id.measure_elevation:
                startTool(MODE_MEASURE_ELEVATION);
                addRecent(FunctionEnum.MEASURE_ELEVATION);
                break;
            case R.id.measure_entity:
                startTool(MODE_MEASURE_ENTITY);
                addRecent(FunctionEnum.MEASURE_ENTITY);
                break;
            case R.id.measure_count:
                addRecent(FunctionEnum.MEASURE_COUNT);
                countColors();
                break;
            case R.id.switch_result:
                // Continuous measuring: each tap measures from the last point.
                mPoints.clear();
                // Switching between single and continuous measuring drops the points and the
                // running total, so the two modes never share a segment.
                mContinueList.clear();
                mContinueAdapter.notifyDataSetChanged();
                findViewById(R.id.rv_measure_continue).setVisibility(switchResult.isChecked() ? View.VISIBLE : View.GONE);
                measureTip.setText(switchResult.isChecked() ? "依次点击各点连续测量" : "依次点击两点测量长度");
                hideArrows();
                break;
            case R.id.measure_area_set:
                // Square metres or the drawing's own unit.
                SharedPreferencesManager.setAreaUnitSwitch(mContext, SharedPreferencesManager.getAreaUnitSwitch(mContext) == 0 ? 1 : 0);
                // A unit value of 0 means square metres and 1 the drawing's own unit. An outline
                // with at least three corners is worked out again at once in the new unit.
                if (mAreaView != null && mAreaWorld.size() >= 3) {
                    showArea();
                }
                break;
            case R.id.action_finish:
                finishAction();
                break;
            // Every tool's close button ends whatever tool is in use; which button was tapped
            // makes no difference.
            case R.id.measure_close:
            case R.id.quick_close:
            case R.id.area_close:
            case R.id.quick_area_close:
            case R.id.measure_rect_close:
            case R.id.arc_close:
            case R.id.angle_close:
            case R.id.position_close:
            case R.id.proportion_close:
            case R.id.ruler_close:
            case R.id.insert_close:
                closeTool();
                break;
            // ruler
            case R.id.switch_ruler:
                // Turning the ruler resizes its box and redraws its scale, and keeps the points
                // already tapped.
                mRulerVertical = !mRulerVertical;
                rulerView.updateStatus(mRulerVertical, 0);
                layoutRuler();
                break;
            case R.id.reset_ruler:
                mPoints.clear();
                rulerTop.setText("点击图纸选择两点");
                // Clears the pair and sets the ruler's value back to 1, the same value that
                // tapRuler sets to length per pixel; the out-of-range tip goes too.
                rulerView.updateValue(1, true, rulerBox.getHeight(), -1);
                rulerOutTip.setVisibility(View.GONE);
                break;
            // annotations
            case R.id.insert_text:
                startTool(MODE_INSERT_TEXT);
                addRecent(FunctionEnum.ANN_TEXT);
                break;
            case R.id.insert_line:
                startTool(MODE_INSERT_LINE);
                addRecent(FunctionEnum.ANN_ARROW);
                break;
            case R.id.insert_rect:
                startTool(MODE_INSERT_RECT);
                addRecent(FunctionEnum.ANN_RECTANGLE);
                break;
            case R.id.insert_cloudLine:
                startTool(MODE_INSERT_CLOUD);
                addRecent(FunctionEnum.ANN_REV_CLOUD);
                break;
            case R.id.insert_handLine:
                startTool(MODE_INSERT_HAND);
                addRecent(FunctionEnum.ANN_SKETCH);
                break;
            case R.id.insert_img:
                startTool(MODE_INSERT_IMG);
                addRecent(FunctionEnum.PHOTO);
                break;
            case R.id.insert_voice:
                startTool(MODE_INSERT_VOICE);
                break;
            case R.id.insert_imgBlock:
                startTool(MODE_INSERT_BLOCK);
                addRecent(FunctionEnum.INSERT_BLOCK);
                break;
            // the selected annotation
            case R.id.insert_edit:
                editSelectedText();
                break;
            case R.id.insert_copy:
                // The engine copies first, then the UI catches up: updateEditStatus refreshes undo
                // and the markers, and the copy is framed if the engine still has a selection. A
                // deletion clears the selection instead.
                engine(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDwgJni.copySelected();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        updateEditStatus();
                        showSelection(TeighaDwgJni.hasSelected());
                    }
                });
                break;
            case R.id.insert_delete:
                engine(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDwgJni.removeSelected();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        updateEditStatus();
                        clearSelection();
                    }
                });
                break;
            case R.id.insert_open:
                openSelectedMarker();
                break;
            case R.id.insert_color:
                // This button only shows or hides the colour bar; a colour button sets
                // mEditColorIndex, and set_ok applies it.
                editColor.setVisibility(editColor.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.set_white_color:
                mEditColorIndex = 0;
                break;
            case R.id.set_black_color:
                mEditColorIndex = 1;
                break;
            case R.id.set_red_color:
                mEditColorIndex = 2;
                break;
            case R.id.set_yellow_color:
                mEditColorIndex = 3;
                break;
            case R.id.set_green_color:
                mEditColorIndex = 4;
                break;
            case R.id.set_blue_color:
                mEditColorIndex = 5;
                break;
            case R.id.set_ok:
                // The engine code is 100 plus the bar's index, so blue (index 5) becomes 105. It
                // is also kept as mLineColor, so new lines, rectangles and moves use it.
                final int code = 100 + mEditColorIndex;
                mLineColor = code;
                engine(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDwgJni.editPntColor(code);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        editColor.setVisibility(View.GONE);
                        insertColor.setChecked(false);
                        updateEditStatus();
                    }
                });
                break;
            case R.id.edit_close:
                clearSelection();
                break;
            // export
            case R.id.export_reset:
                exportView.resetRect();
                exportRest.setVisibility(View.INVISIBLE);
                break;
            case R.id.export_close:
                closeTool();
                break;
            case R.id.export_close_help:
                ((View) exportTool.getParent()).findViewById(R.id.export_help).setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                break;
            case R.id.export_ok:
                // The export dialog's first button makes a PDF and its second a picture; the third
                // only closes the dialog.
                ExportDialogHelper.INSTANCE.showDialog(this, () -> {
                    exportArea(true);
                    return null;
                }, () -> {
                    exportArea(false);
                    return null;
                }, () -> null);
                break;
            // view
            case R.id.menu_zoom:
                // Zoom extents fits the whole drawing in the view, then the overlays that follow
                // drawing points are placed again.
                engine(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDwgJni.zoomExtents();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        refreshOverlays();
                    }
                });
                addRecent(FunctionEnum.ZOOM);
                break;
            case R.id.open_vip:
                startActivity(new Intent(mContext, VIPCenterActivity.class));
                break;
            case R.id.vip_tip_close:
                vipTipLayout.setVisibility(View.GONE);
                break;
            // help pages
            case R.id.range_help:
                // Each help button opens one page name; for example range_help opens
                // celiang_changdu.
                openHelp("celiang_changdu");
                break;
            case R.id.range_quick_help:
                openHelp("celiang_zhineng");
                break;
            case R.id.range_area_help:
                openHelp("celiang_mianji");
                break;
            case R.id.range_rect_help:
                openHelp("celiang_juxing");
                break;
            case R.id.range_arc_help:
                openHelp("celiang_huchang");
                break;
            case R.id.range_angle_help:
                openHelp("celiang_jiaodu");
                break;
            case R.id.range_position_help:
                openHelp("celiang_zuobiao");
                break;
            case R.id.range_proportion_help:
                openHelp("celiange_bili");
                break;
            case R.id.ruler_help:
                openHelp("celiang_chizi");
                break;
            case R.id.insert_help:
                openHelp("charu_wenzi");
                break;
            case R.id.edit_help:
                openHelp("qita_tuxingbianji");
                break;
            case R.id.export_help:
                openHelp("qita_juxingkuangxuan");
                break;
            default:
                break;
        }
    }

    /**
     * Opens HELP_URL followed by the page name and ".php" in the in-app browser, under the title
     * 帮助.
     */
    private void openHelp(String page) {
        Intent intent = new Intent(mContext, BrowerActivity.class);
        intent.putExtra("url", HELP_URL + page + ".php");
        intent.putExtra("title", "帮助");
        startActivity(intent);
    }

    /**
     * A bottom tab opens its bar and closes the others; a second tap closes it.
     */
    private void showBar(CheckBox tab, View bar) {
        // open is the tab's new state. Checking drawRange while drawInsert is open unchecks
        // drawInsert, hides insertLayout and shows measureLayout.
        boolean open = tab.isChecked();
        for (CheckBox other : new CheckBox[]{drawRange, drawRuler, drawInsert, drawModel}) {
            if (other != tab) {
                other.setChecked(false);
            }
        }
        measureLayout.setVisibility(open && bar == measureLayout ? View.VISIBLE : View.GONE);
        insertLayout.setVisibility(open && bar == insertLayout ? View.VISIBLE : View.GONE);
        modelLayout.setVisibility(open && bar == modelLayout ? View.VISIBLE : View.GONE);
        // Any tab change ends the tool in use, even when the same bar opens again.
        closeTool();
        // When a tab closes, both tool radio groups are cleared, so no tool stays marked.
        if (!open) {
            ((RadioGroup) measureLength.getParent()).clearCheck();
            radioInsert.clearCheck();
        }
    }

    /**
     * Runs work on the engine's thread, then the follow-up on the UI thread.
     */
    void engine(final Runnable work, final Runnable then) {
        // work runs on the GL thread, and then is posted to the UI thread only after work has
        // finished, so then can read what work left in the engine. When then is null, nothing is
        // posted.
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                work.run();
                if (then != null) {
                    mView.post(then);
                }
            }
        });
        // A new frame is asked for at once, so the edit shows without waiting for another redraw.
        mView.requestRender();
    }

    private void addRecent(FunctionEnum function) {
        // The utility holds the list. Every add saves it to preferences as JSON, and the adapter
        // gets a copy, so later changes inside the utility do not change its rows.
        RecentFuncUtil.INSTANCE.addRecentFunc(function);
        SharedPreferencesManager.setRecentFunc(mContext, new Gson().toJson(RecentFuncUtil.INSTANCE.getRecentFunc()));
        List<RecentFunction> list = RecentFuncUtil.INSTANCE.getRecentFunc();
        mRecentAdapter.setNewData(list == null ? new ArrayList<RecentFunction>() : new ArrayList<>(list));
        headRecycleView.setVisibility(View.VISIBLE);
    }

    /**
     * A recent tool tapped at the top starts that tool again.
     */
    private void runRecentFunction(FunctionEnum function) {
        if (function == null) {
            return;
        }
        // Tools that have a button start through performClick and so pass through onClick as a tap
        // would, including addRecent. The colour count, find, export and multi-open are called
        // directly. Enum values with no case here, such as the ruler, layouts and the layer list,
        // do nothing.
        switch (function) {
            case MEASURE_LENGTH:
                measureLength.performClick();
                break;
            case MEASURE_QUICK:
                measureQuick.performClick();
                break;
            case MEASURE_AREA:
                measureArea.performClick();
                break;
            case MEASURE_RECT:
                measureRect.performClick();
                break;
            case MEASURE_ARC:
                measureArc.performClick();
                break;
            case MEASURE_ANGLE:
                measureLineAngle.performClick();
                break;
            case MEASURE_COORDINATE:
                measurePosition.performClick();
                break;
            case MEASURE_PROPORTION:
                measureProportion.performClick();
                break;
            case MEASURE_ELEVATION:
                findViewById(R.id.measure_elevation).performClick();
                break;
            case MEASURE_ENTITY:
                findViewById(R.id.measure_entity).performClick();
                break;
            case MEASURE_COUNT:
                countColors();
                break;
            case ANN_TEXT:
                insertText.performClick();
                break;
            case ANN_ARROW:
                insertLine.performClick();
                break;
            case ANN_RECTANGLE:
                insertRect.performClick();
                break;
            case ANN_REV_CLOUD:
                insertCloudLine.performClick();
                break;
            case ANN_SKETCH:
                insertHandLine.performClick();
                break;
            case PHOTO:
                insertImg.performClick();
                break;
            case INSERT_BLOCK:
                insertImgBlock.performClick();
                break;
            case FIND_TEXT:
                showSearch();
                break;
            case TO_PDF:
                startExport();
                break;
            case MUILTY_OPEN:
                multOpen();
                break;
            case ZOOM:
                menuZoom.performClick();
                break;
            default:
                break;
        }
    }

    // ------------------------------------------------------------------ tools: start and close

    /**
     * Starts a tool: its tip bar shows, the points of the last tool go, and the drawing's taps go
     * to it. A tool already in use is closed first.
     */
    void startTool(int mode) {
        // closeTool runs first, so the old tool's overlay, recording or open engine annotation is
        // finished before mMode changes.
        closeTool();
        mMode = mode;
        clearSelection();
        switch (mode) {
            case MODE_MEASURE_LENGTH:
                measureLengthLayout.setVisibility(View.VISIBLE);
                measureTip.setText(switchResult.isChecked() ? "依次点击各点连续测量" : "依次点击两点测量长度");
                findViewById(R.id.rv_measure_continue).setVisibility(switchResult.isChecked() ? View.VISIBLE : View.GONE);
                layoutRecord.setVisibility(View.VISIBLE);
                break;
            case MODE_MEASURE_QUICK:
                measureQuickLayout.setVisibility(View.VISIBLE);
                layoutRecord.setVisibility(View.VISIBLE);
                break;
            case MODE_MEASURE_AREA:
                measureAreaLayout.setVisibility(View.VISIBLE);
                // The area overlay is drawn above the drawing; unit 0 is passed as 0 and any other
                // value as 1, together with the current accuracy.
                mAreaView = addOverlay(new AreaView(this));
                mAreaView.setParams(SharedPreferencesManager.getAreaUnitSwitch(mContext) == 0 ? 0 : 1, mAccuracy, 1);
                actionFinish.setVisibility(View.VISIBLE);
                layoutRecord.setVisibility(View.VISIBLE);
                break;
            case MODE_QUICK_AREA:
                quickAreaLayout.setVisibility(View.VISIBLE);
                quickAreaTip.setText("点击封闭区域内部");
                layoutRecord.setVisibility(View.VISIBLE);
                break;
            case MODE_MEASURE_RECT:
                measureRectLayout.setVisibility(View.VISIBLE);
                measureRectTip.setText("点击矩形的两个对角");
                layoutRecord.setVisibility(View.VISIBLE);
                break;
            case MODE_MEASURE_ARC:
                measureArcLayout.setVisibility(View.VISIBLE);
                mArcView = addOverlay(new ArcView(this));
                // The arc panel opens at once, and closing it ends the tool; resetData clears the
                // values left from the last arc.
                ArcDialogHelper.INSTANCE.showDialog(this, () -> {
                    closeTool();
                    return null;
                }, () -> null);
                ArcDialogHelper.INSTANCE.resetData();
                layoutRecord.setVisibility(View.VISIBLE);
                break;
            case MODE_MEASURE_ANGLE:
                measureAngleLayout.setVisibility(View.VISIBLE);
                measureAngleTip.setText("依次点击顶点和两条边上各一点");
                layoutRecord.setVisibility(View.VISIBLE);
                break;
            case MODE_MEASURE_POSITION:
                measurePositionLayout.setVisibility(View.VISIBLE);
                measurePositionTip.setText("点击图纸查看坐标");
                layoutRecord.setVisibility(View.VISIBLE);
                break;
            case MODE_MEASURE_PROPORTION:
                measureProportionLayout.setVisibility(View.VISIBLE);
                measureProportionTip.setText("点击两点测量参考长度");
                break;
            case MODE_MEASURE_ELEVATION:
                mElevationView = addOverlay(new ElevationView(this));
                actionFinish.setVisibility(View.VISIBLE);
                showElevationDialog();
                break;
            case MODE_MEASURE_ENTITY:
                EntityDialogHelper.INSTANCE.showDialog(this, mAccuracy, () -> {
                    EntityDialogHelper.INSTANCE.dismiss();
                    closeTool();
                    return null;
                }, () -> null);
                break;
            case MODE_RULER:
                rulerTip.setVisibility(View.VISIBLE);
                rulerBox.setVisibility(View.VISIBLE);
                rulerTop.setText("点击图纸选择两点");
                layoutRuler();
                // Posted so the ruler redraws after the layout params from layoutRuler have taken
                // effect.
                rulerBox.post(new Runnable() {
                    @Override
                    public void run() {
                        rulerView.updateStatus(mRulerVertical, 0);
                    }
                });
                layoutRecord.setVisibility(View.VISIBLE);
                // The ruler joins the recent row here, when it starts, and not in onClick.
                addRecent(FunctionEnum.MEASURE_RULER);
                break;
            case MODE_INSERT_TEXT:
                showInsertTip("点击图纸放置文字");
                break;
            case MODE_INSERT_LINE:
                showInsertTip("依次点击直线的起点和终点");
                break;
            case MODE_INSERT_RECT:
                showInsertTip("点击矩形的两个对角");
                break;
            case MODE_INSERT_CLOUD:
                showInsertTip("依次点击云线各点，点完成结束");
                actionFinish.setVisibility(View.VISIBLE);
                break;
            case MODE_INSERT_HAND:
                showInsertTip("在图纸上手绘");
                break;
            case MODE_INSERT_IMG:
                showInsertTip("点击图纸放置图片标记");
                break;
            case MODE_INSERT_VOICE:
                showInsertTip("点击图纸放置语音标记");
                break;
            case MODE_INSERT_BLOCK:
                // Without a block from the gallery the tip asks for one; the IMGBLOCK broadcast
                // sets mBlockName and starts this tool again.
                showInsertTip(mBlockName == null ? "请先在图块库选择图块" : "点击图纸放置图块：" + mBlockName);
                break;
            case MODE_EXPORT:
                exportLayout.setVisibility(View.VISIBLE);
                exportView.setVisibility(View.VISIBLE);
                // Posted so the box is reset after layout; exportRect is then filled from it, and
                // the reset button starts hidden.
                exportView.post(new Runnable() {
                    @Override
                    public void run() {
                        exportView.resetRect();
                        updateExportStatus();
                        exportRest.setVisibility(View.INVISIBLE);
                    }
                });
                break;
        }
    }

    private void showInsertTip(String tip) {
        insertTip.setVisibility(View.VISIBLE);
        insertTop.setText(tip);
    }

    /**
     * Adds the overlay at index 1 of mRoot, filling it, above the first child and below all the
     * others. The caller keeps the view so closeTool can remove it.
     */
    private <T extends View> T addOverlay(T view) {
        mRoot.addView(view, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Puts the ruler along the left edge, or along the top when it is turned.
     */
    private void layoutRuler() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rulerBox.getLayoutParams();
        // The ruler is 90 dp thick whichever way it lies.
        int size = (int) TDevice.dpToPixel(90);
        if (mRulerVertical) {
            lp.width = size;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = size;
        }
        rulerBox.setLayoutParams(lp);
    }

    /**
     * Ends the tool in use: its bars, overlays, arrows and unfinished points go. An annotation that
     * is still being drawn is closed in the engine.
     */
    void closeTool() {
        // mMode is read and reset first, so the teardown below acts on the old tool while anything
        // it triggers already sees no tool.
        final int mode = mMode;
        mMode = MODE_NONE;
        mPoints.clear();
        // Every tool's bars, points and result views are hidden together, whatever the old tool
        // was.
        for (View v : new View[]{measureLengthLayout, measureQuickLayout, measureAreaLayout, quickAreaLayout,
                measureRectLayout, measureArcLayout, measureAngleLayout, measurePositionLayout,
                measureProportionLayout, rulerTip, rulerBox, rulerOutTip, rulerCancel, insertTip, actionFinish,
                exportLayout, exportView, layoutRecord, positionPoint, rect_magnifier, measureView, resultView}) {
            v.setVisibility(View.GONE);
        }
        hideArrows();
        // Removing the area overlay also forgets its corners and the finished flag, so the next
        // area starts empty.
        if (mAreaView != null) {
            mRoot.removeView(mAreaView);
            mAreaView = null;
            mAreaWorld.clear();
            mAreaDone = false;
        }
        if (mArcView != null) {
            mRoot.removeView(mArcView);
            mArcView = null;
            ArcDialogHelper.INSTANCE.dismiss();
        }
        if (mElevationView != null) {
            mRoot.removeView(mElevationView);
            mElevationView = null;
            ElevationDialogHelper.INSTANCE.dismiss();
        }
        if (mode == MODE_MEASURE_ENTITY) {
            EntityDialogHelper.INSTANCE.dismiss();
            clearSelection();
        }
        // Cloud and freehand lines are built in the engine point by point; insertClose ends the
        // one in progress.
        if (mode == MODE_INSERT_CLOUD || mode == MODE_INSERT_HAND) {
            engine(new Runnable() {
                @Override
                public void run() {
                    TeighaDwgJni.insertClose();
                }
            }, null);
        }
        // A recording that is still running stops without placing a marker.
        if (mode == MODE_INSERT_VOICE) {
            stopRecord(false);
        }
        // Smart measure and quick area leave their figure in the engine, so it is closed and
        // erased here.
        if (mode == MODE_MEASURE_QUICK || mode == MODE_QUICK_AREA) {
            engine(new Runnable() {
                @Override
                public void run() {
                    TeighaDwgJni.closeQuickArea();
                    TeighaDwgJni.eraseMeasurement();
                }
            }, null);
        }
        // Keeps the ruler tab in step when the ruler ends some other way than through its tab.
        if (mode == MODE_RULER) {
            drawRuler.setChecked(false);
        }
    }

    /**
     * Hides every tapped-point marker; the tools call this before they start a new set of points.
     */
    private void hideArrows() {
        for (View v : new View[]{rangeArrow, positionRangeArrow, moveArrow, measureAarrow, measureBarrow,
                measureRFarrow, measureRLarrow, rectAarrow, rectBarrow, lineAarrow, lineBarrow}) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Places a marker view with its centre on a screen point.
     */
    private void placeAt(View v, float x, float y) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        // The size comes from the layout params when they fix one, else from the view's measured
        // size. A wrap_content view that has never been laid out measures 0, so the first time its
        // top-left corner lands on the point. A 40 px view placed at (200, 300) gets margins of
        // 180 and 280.
        int w = lp.width > 0 ? lp.width : v.getWidth();
        int h = lp.height > 0 ? lp.height : v.getHeight();
        // Gravity is set to top-left so the margins count from the parent's top-left corner.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = (int) (x - w / 2f);
        lp.topMargin = (int) (y - h / 2f);
        v.setLayoutParams(lp);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * "完成": ends the multi-point tools (area, cloud line, elevation, voice).
     */
    private void finishAction() {
        switch (mMode) {
            case MODE_MEASURE_AREA:
                // The count is of screen taps. tapArea adds a corner to mAreaWorld only once the
                // engine has snapped it, so showArea works on the snapped outline.
                if (mPoints.size() < 3) {
                    MyToast.showMiddle("至少需要三个点");
                    return;
                }
                showArea();
                recordMeasure(CATEGORY_AREA, "面积", measureAreaText(mLastArea, mLastPerimeter), 1, mLastPerimeter, mLastArea);
                mPoints.clear();
                // mAreaDone makes the next tap start a new outline in tapArea, while the finished
                // one stays on screen.
                mAreaDone = true;
                break;
            case MODE_INSERT_CLOUD:
                engine(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDwgJni.insertClose();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        updateEditStatus();
                    }
                });
                mPoints.clear();
                break;
            case MODE_MEASURE_ELEVATION:
                if (mElevationView != null) {
                    // For elevation, finishing only hands the path length so far to the panel,
                    // which works out the area.
                    ElevationDialogHelper.INSTANCE.setDist(mElevationView.getDistance());
                }
                break;
            case MODE_INSERT_VOICE:
                stopRecord(true);
                break;
        }
    }

    // ------------------------------------------------------------------ touches on the drawing

    /**
     * A tool that draws by dragging (freehand) or a selected annotation being moved takes the
     * gesture; otherwise the view pans and zooms, and a tap (a touch that did not move) goes to the
     * tool in use, or selects an annotation.
     */
    boolean onDrawingTouch(MotionEvent event) {
        // No gesture is handled before the first frame; false leaves it to the view.
        if (!rendFinish) {
            return false;
        }
        final float x = event.getX();
        final float y = event.getY();
        // Freehand takes every down, move and up and never lets the view pan. Each point goes to
        // the engine, and only the up, which ends the stroke, updates the edit state.
        if (mMode == MODE_INSERT_HAND) {
            final int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                final boolean end = action == MotionEvent.ACTION_UP;
                engine(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDwgJni.insertHandLine(x, y, end);
                    }
                }, end ? new Runnable() {
                    @Override
                    public void run() {
                        updateEditStatus();
                    }
                } : null);
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mDownTime = event.getEventTime();
                mMoving = false;
                // A drag becomes a move only when no tool is in use, an annotation is selected and
                // the touch starts inside its padded box; the gesture is then kept by returning
                // true.
                if (mMode == MODE_NONE && mSelectedId >= 0 && frameContains(x, y)) {
                    // Dragging the selected annotation moves it.
                    mMoving = true;
                    engine(new Runnable() {
                        @Override
                        public void run() {
                            TeighaDwgJni.beginMoveSelected();
                        }
                    }, null);
                    return true;
                }
                // Any other down is passed on so the view can pan and zoom; the later events of
                // the gesture still come here first.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mMoving) {
                    engine(new Runnable() {
                        @Override
                        public void run() {
                            // Each move sends the finger's point with mLineColor, and moveArrow
                            // follows the finger.
                            TeighaDwgJni.moveSelected(x, y, mLineColor, false);
                        }
                    }, null);
                    placeAt(moveArrow, x, y);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (mMoving) {
                    mMoving = false;
                    moveArrow.setVisibility(View.GONE);
                    // A move that ends under 10 pixels from its start counts as a tap: the move
                    // ends without a final position and the tap is handled like any other, which
                    // with no tool selects what lies under it. A down at (100, 100) and an up at
                    // (106, 107) are about 9.2 pixels apart.
                    if (Math.hypot(x - mDownX, y - mDownY) < 10) {
                        engine(new Runnable() {
                            @Override
                            public void run() {
                                TeighaDwgJni.endMoveSelected();
                            }
                        }, null);
                        onDrawingTap(x, y);
                        return true;
                    }
                    // A real drag sends the final position and ends the move. The annotation is
                    // then selected again at the release point, because its box has moved.
                    engine(new Runnable() {
                        @Override
                        public void run() {
                            TeighaDwgJni.moveSelected(x, y, mLineColor, false);
                            TeighaDwgJni.endMoveSelected();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            updateEditStatus();
                            reselect(x, y);
                        }
                    });
                    return true;
                }
                // A tap is a touch released within 10 pixels and 500 ms of its down. Anything else
                // was a pan or a zoom, so the overlays are placed again for the new view.
                if (Math.hypot(x - mDownX, y - mDownY) < 10 && event.getEventTime() - mDownTime < 500) {
                    onDrawingTap(x, y);
                } else {
                    refreshOverlays();
                }
                return false;
            default:
                // Other actions, such as a second finger going down or up during a pinch, arrive
                // here; the refresh is posted so it runs after the view has handled the event.
                if (event.getPointerCount() > 1) {
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshOverlays();
                        }
                    });
                }
                // True only while an annotation is being moved, which keeps the view from panning.
                return mMoving;
        }
    }

    /**
     * The box must be visible, so a box that clearSelection has hidden never starts a move, even
     * though mSelectedRect keeps its old bounds.
     */
    private boolean frameContains(float x, float y) {
        return frameView.getVisibility() == View.VISIBLE && mSelectedRect.contains((int) x, (int) y);
    }

    /**
     * The selected annotation's screen box, padded by 6 dp in showFrame.
     */
    final Rect mSelectedRect = new Rect();

    /**
     * A tap on the drawing, in view pixels.
     */
    void onDrawingTap(final float x, final float y) {
        // With no tool in use a tap selects; otherwise the tap goes to the tool's handler.
        switch (mMode) {
            case MODE_NONE:
                selectAt(x, y);
                break;
            case MODE_MEASURE_LENGTH:
                tapLength(x, y);
                break;
            case MODE_MEASURE_PROPORTION:
                tapProportion(x, y);
                break;
            case MODE_MEASURE_QUICK:
                tapQuick(x, y);
                break;
            case MODE_MEASURE_AREA:
                tapArea(x, y);
                break;
            case MODE_QUICK_AREA:
                tapQuickArea(x, y);
                break;
            case MODE_MEASURE_RECT:
                tapRect(x, y);
                break;
            case MODE_MEASURE_ARC:
                tapArc(x, y);
                break;
            case MODE_MEASURE_ANGLE:
                tapAngle(x, y);
                break;
            case MODE_MEASURE_POSITION:
                tapPosition(x, y);
                break;
            case MODE_MEASURE_ELEVATION:
                tapElevation(x, y);
                break;
            case MODE_MEASURE_ENTITY:
                tapEntity(x, y);
                break;
            case MODE_RULER:
                tapRuler(x, y);
                break;
            case MODE_INSERT_TEXT:
                tapInsertText(x, y);
                break;
            case MODE_INSERT_LINE:
            case MODE_INSERT_RECT:
                tapInsertTwo(x, y);
                break;
            case MODE_INSERT_CLOUD:
                // mPoints counts the cloud's vertices so that back asks before throwing them away;
                // each vertex goes to the engine and updates the edit state at once.
                mPoints.add(new float[]{x, y});
                engine(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDwgJni.insertCloudLine(x, y, true);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        updateEditStatus();
                    }
                });
                break;
            case MODE_INSERT_IMG:
                tapInsertImg(x, y);
                break;
            case MODE_INSERT_VOICE:
                tapInsertVoice(x, y);
                break;
            case MODE_INSERT_BLOCK:
                tapInsertBlock(x, y);
                break;
        }
    }

    /**
     * After the view moved (pan, zoom, zoom extents), the overlays that follow drawing points are
     * placed again.
     */
    void refreshOverlays() {
        // The overlays keep drawing points, so transPts recomputes their screen points for the new
        // view before each redraw.
        if (mAreaView != null) {
            mAreaView.transPts();
            mAreaView.draw();
        }
        if (mArcView != null) {
            mArcView.transPts();
            mArcView.update();
        }
        if (mElevationView != null) {
            mElevationView.transPts();
            mElevationView.draw();
        }
        // The selection box is in screen pixels and would no longer match its annotation, so the
        // selection is dropped.
        if (mSelectedId >= 0) {
            clearSelection();
        }
        updateMarkers();
    }

    // ------------------------------------------------------------------ measuring

    double scale() {
        // No scale (0) counts as 1, so results stay in drawing units until a scale is set.
        return mProportion > 0 ? mProportion : 1;
    }

    String lengthText(double length) {
        return CommonUtils.strFormat(mAccuracy, length);
    }

    /**
     * The last result of showArea, already multiplied by the scale, which finishAction records.
     */
    double mLastArea, mLastPerimeter;
    /**
     * The area outline's corners in drawing units; the outline is finished once "完成" is tapped.
     */
    final List<double[]> mAreaWorld = new ArrayList<>();
    boolean mAreaDone = false;

    String measureAreaText(double area, double perimeter) {
        // Unit 0 divides the area by 1,000,000 and adds ㎡, so an area of 2,500,000 shows as 2.5 ㎡
        // at the chosen accuracy; unit 1 shows the number unchanged. The perimeter always goes
        // through lengthText.
        String areaText = SharedPreferencesManager.getAreaUnitSwitch(mContext) == 0
                ? CommonUtils.strFormat(mAccuracy, area / 1000000) + "㎡"
                : CommonUtils.strFormat(mAccuracy, area);
        return "面积：" + areaText + "  周长：" + lengthText(perimeter);
    }

    /**
     * Length: two taps measure the distance between them; with "连续" on, every tap measures the
     * segment from the last point and the list adds it up.
     */
    private void tapLength(final float x, final float y) {
        final boolean continuous = switchResult.isChecked();
        // In single mode a third tap starts a new pair, and the old pair and its arrows go first.
        if (!continuous && mPoints.size() >= 2) {
            mPoints.clear();
            hideArrows();
        }
        mPoints.add(new float[]{x, y});
        // The first point gets the A arrow and every later one the B arrow, so in continuous mode
        // the B arrow follows the newest point.
        placeAt(mPoints.size() == 1 ? measureAarrow : measureBarrow, x, y);
        if (mPoints.size() < 2) {
            measureTip.setText(continuous ? "点击下一点" : "点击第二点");
            return;
        }
        // The last two points are measured: the only pair in single mode, the newest segment in
        // continuous mode.
        final double[] first = toDoubles(mPoints.get(mPoints.size() - 2));
        final double[] second = toDoubles(mPoints.get(mPoints.size() - 1));
        // Colour and scale are read now, on the UI thread, and captured for the GL thread; a scale
        // of 0 goes to the engine as it is.
        final int color = mMeasureColor;
        final double proportion = mProportion;
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final double[] r = TeighaDwgJni.measurement(first, second, false, false, color, proportion, 0, 0);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        // r[0] is the length and r[1] the angle shown with it; a shorter or
                        // missing result is dropped without a record.
                        if (r == null || r.length < 2) {
                            return;
                        }
                        mLastLength = r[0];
                        if (continuous) {
                            mContinueList.add(new MeasureContinueEntity(r[0]));
                            mContinueAdapter.notifyDataSetChanged();
                            // The total is summed from the list each time, so segments of 3.2 and
                            // 4.8 show a total of 8 over 2 segments.
                            double total = 0;
                            for (MeasureContinueEntity e : mContinueList) {
                                total += e.getDist();
                            }
                            measureTip.setText("总长：" + lengthText(total) + "（" + mContinueList.size() + "段）");
                            recordMeasure(CATEGORY_LENGTH, "连续测量", lengthText(r[0]), 0, r[0], 0);
                        } else {
                            String text = "长度：" + lengthText(r[0]) + "  角度：" + CommonUtils.strFormat(mAccuracy, r[1]) + "°";
                            measureTip.setText(text);
                            recordMeasure(CATEGORY_LENGTH, "长度", lengthText(r[0]), 0, r[0], 0);
                        }
                    }
                });
            }
        });
        mView.requestRender();
    }

    /**
     * The reference length for the scale: two taps measure it, then the scale screen asks what it
     * stands for.
     */
    private void tapProportion(final float x, final float y) {
        // As with length, a third tap starts a new pair.
        if (mPoints.size() >= 2) {
            mPoints.clear();
            hideArrows();
        }
        mPoints.add(new float[]{x, y});
        placeAt(mPoints.size() == 1 ? measureRFarrow : measureRLarrow, x, y);
        if (mPoints.size() < 2) {
            return;
        }
        final double[] first = toDoubles(mPoints.get(0));
        final double[] second = toDoubles(mPoints.get(1));
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Measured without a scale: the drawing's own length.
                final double[] r = TeighaDwgJni.measurement(first, second, false, false, mMeasureColor, 1, 0, 0);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (r == null) {
                            return;
                        }
                        measureProportionTip.setText("参考长度：" + lengthText(r[0]));
                        mLastLength = r[0];
                        // The tool is still active here, so openProportion passes this reference
                        // length to the scale screen.
                        openProportion(r[0]);
                    }
                });
            }
        });
    }

    /**
     * The scale screen, with the scale in use and a measured reference length (0 for none).
     */
    void openProportion(double curLength) {
        Intent intent = new Intent(mContext, ProportionActivity.class);
        // The scale is passed only once one is set, and the reference only from the proportion
        // tool with a positive length; the proportion button and the elevation panel therefore
        // open the screen without a reference.
        if (mProportion > 0) {
            intent.putExtra("proportion", mProportion);
        }
        if (mMode == MODE_MEASURE_PROPORTION && curLength > 0) {
            intent.putExtra("curLength", curLength);
        }
        startActivityForResult(intent, REQUEST_PROPORTION);
    }

    /**
     * Sets the scale measurements are multiplied by.
     */
    void setProportion(final double proportion) {
        // Zero or negative scales are ignored, and the scale in use stays.
        if (proportion <= 0) {
            return;
        }
        mProportion = proportion;
        // The engine takes the scale with a measurement; the one made for it is cleared again.
        engine(new Runnable() {
            @Override
            public void run() {
                double[] origin = {0, 0};
                TeighaDwgJni.measurement(origin, origin, false, false, mMeasureColor, proportion, 0, 0);
                TeighaDwgJni.eraseMeasurement();
            }
        }, null);
        // The toast formats the scale with -1 (automatic) whatever mAccuracy is.
        MyToast.showMiddle("当前比例 1:" + CommonUtils.strFormat(-1, proportion));
    }

    /**
     * Smart measure: a tap on a figure measures it.
     */
    private void tapQuick(final float x, final float y) {
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // rapidMeasurement looks for the figure under the point, and getCurLength reads
                // back r[0], its length or perimeter, and r[1], its area.
                TeighaDwgJni.rapidMeasurement(x, y, false);
                final double[] r = TeighaDwgJni.getCurLength();
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or zero length means no figure lay under the tap.
                        if (r == null || r[0] <= 0) {
                            MyToast.showMiddle("未找到图形");
                            return;
                        }
                        double length = r[0];
                        double area = r[1];
                        mLastLength = length;
                        // A result with an area is shown and recorded as an area, with the length
                        // as its perimeter; without an area it is a length only.
                        String text = area > 0 ? measureAreaText(area, length) : "长度：" + lengthText(length);
                        ((TextView) findViewById(R.id.measure_quick_tip)).setText(text);
                        recordMeasure(CATEGORY_QUICK, "智能测量", text, area > 0 ? 1 : 0, length, area);
                    }
                });
            }
        });
        mView.requestRender();
    }

    /**
     * Area: each tap adds a corner; "完成" closes the outline.
     */
    private void tapArea(final float x, final float y) {
        // A tap after "完成" clears the finished outline first.
        if (mAreaView != null && mAreaDone) {
            mAreaView.reset();
            mAreaWorld.clear();
            mAreaDone = false;
        }
        mPoints.add(new float[]{x, y});
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The engine snaps each corner and gives it back in drawing units. It is added on
                // the UI thread only while the overlay still exists, so a tap still in progress
                // when the tool closes is dropped.
                TeighaDwgJni.snap(x, y, 0);
                final double[] w = TeighaDwgJni.getSelectPt();
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (w == null || mAreaView == null) {
                            return;
                        }
                        mAreaWorld.add(w);
                        mAreaView.setPoint(w[0], w[1]);
                        mAreaView.transPts();
                        mAreaView.draw();
                    }
                });
            }
        });
    }

    /**
     * Works out the outline's area and perimeter from its corners (in drawing units, times the
     * scale) and shows them in the outline.
     */
    void showArea() {
        final List<double[]> world = mAreaWorld;
        double area = 0, perimeter = 0, cx = 0, cy = 0;
        // Shoelace sum over the corners, wrapping from the last one back to the first; the same
        // loop adds up the sides and the corners for their mean, which places the label. A 2 by 2
        // square sums to 8, so its area is 4 and its perimeter 8 at scale 1; at scale 10 these are
        // 400 and 80.
        for (int i = 0; i < world.size(); i++) {
            double[] a = world.get(i);
            double[] b = world.get((i + 1) % world.size());
            area += a[0] * b[1] - b[0] * a[1];
            perimeter += Math.hypot(b[0] - a[0], b[1] - a[1]);
            cx += a[0];
            cy += a[1];
        }
        // The area is multiplied by the square of the scale and the perimeter by the scale once.
        area = Math.abs(area) / 2 * scale() * scale();
        perimeter *= scale();
        mLastArea = area;
        mLastPerimeter = perimeter;
        // With no corners the label stays at 0, 0 rather than dividing by zero.
        if (!world.isEmpty()) {
            cx /= world.size();
            cy /= world.size();
        }
        ((TextView) findViewById(R.id.measure_area_tip)).setText(measureAreaText(area, perimeter));
        if (mAreaView != null) {
            mAreaView.setParams(SharedPreferencesManager.getAreaUnitSwitch(mContext) == 0 ? 0 : 1, mAccuracy, 1);
            mAreaView.setContent(true, area, perimeter, cx, cy);
            mAreaView.transPts();
            mAreaView.draw();
        }
    }

    /**
     * Quick area: a tap inside a closed figure measures it.
     */
    private void tapQuickArea(final float x, final float y) {
        // The view's size is captured here for the engine call.
        final float w = mView.getWidth();
        final float h = mView.getHeight();
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final boolean found = TeighaDwgJni.getQuickArea(x, y, w, h);
                final double[] r = TeighaDwgJni.getCurLength();
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        // getQuickArea's answer says whether a closed region was found; if so,
                        // r[0] is the perimeter and r[1] the area.
                        if (!found || r == null) {
                            quickAreaTip.setText("未找到封闭区域");
                            return;
                        }
                        double perimeter = r[0];
                        double area = r[1];
                        String text = measureAreaText(area, perimeter);
                        quickAreaTip.setText(text);
                        recordMeasure(CATEGORY_AREA, "快速面积", text, 1, perimeter, area);
                    }
                });
            }
        });
        mView.requestRender();
    }

    /**
     * Rectangle: two taps give opposite corners.
     */
    private void tapRect(final float x, final float y) {
        if (mPoints.size() >= 2) {
            mPoints.clear();
            hideArrows();
        }
        mPoints.add(new float[]{x, y});
        placeAt(mPoints.size() == 1 ? rectAarrow : rectBarrow, x, y);
        if (mPoints.size() < 2) {
            measureRectTip.setText("点击对角点");
            return;
        }
        final double[] first = toDoubles(mPoints.get(0));
        final double[] second = toDoubles(mPoints.get(1));
        // The engine receives the area unit together with the corners.
        final int unit = SharedPreferencesManager.getAreaUnitSwitch(mContext);
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final double[] r = TeighaDwgJni.measureRect(first, second, false, false, mMeasureColor, unit, 0, 0);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (r == null) {
                            return;
                        }
                        // r holds the area, perimeter, width and height in that order; the record
                        // keeps only the area line.
                        String text = measureAreaText(r[0], r[1]) + "\n宽：" + lengthText(r[2]) + "  高：" + lengthText(r[3]);
                        measureRectTip.setText(text);
                        recordMeasure(CATEGORY_RECT, "矩形", measureAreaText(r[0], r[1]), 1, r[1], r[0]);
                    }
                });
            }
        });
        mView.requestRender();
    }

    /**
     * Arc: start, end, then a point on the arc.
     */
    private void tapArc(final float x, final float y) {
        // Taps are ignored once the overlay is gone.
        if (mArcView == null) {
            return;
        }
        // A fourth tap starts a new arc: the points, the overlay and the panel's data are reset.
        if (mPoints.size() >= 3) {
            mPoints.clear();
            mArcView.reset();
            ArcDialogHelper.INSTANCE.resetData();
        }
        mPoints.add(new float[]{x, y});
        // n is captured now, because mPoints may change before the engine's answer comes back.
        final int n = mPoints.size();
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                TeighaDwgJni.snap(x, y, 0);
                final double[] w = TeighaDwgJni.getSelectPt();
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (w == null || mArcView == null) {
                            return;
                        }
                        // The first two points are the ends (setCurPt); the third is the point on
                        // the arc, which triggers the measurement.
                        if (n < 3) {
                            mArcView.setCurPt(w[0], w[1]);
                        } else {
                            mArcView.setMiddlePt(w[0], w[1]);
                            measureArcFromPoints();
                        }
                        mArcView.transPts();
                        mArcView.update();
                    }
                });
            }
        });
    }

    /**
     * The arc through the three tapped points: its centre and radius on the screen, and the
     * swept angle from the start to the end through the middle point, measured by the engine.
     */
    private void measureArcFromPoints() {
        // The arc is worked out from the screen taps in mPoints, not from the snapped drawing
        // points, so the centre and radius are in screen pixels.
        android.graphics.PointF a = new android.graphics.PointF(mPoints.get(0)[0], mPoints.get(0)[1]);
        android.graphics.PointF b = new android.graphics.PointF(mPoints.get(1)[0], mPoints.get(1)[1]);
        android.graphics.PointF m = new android.graphics.PointF(mPoints.get(2)[0], mPoints.get(2)[1]);
        if (mArcView.arePointsCollinear(a, m, b)) {
            MyToast.showMiddle("三点共线，无法构成圆弧");
            return;
        }
        android.graphics.PointF c = mArcView.calculateCircleCenter(a, b, m);
        final float radius = mArcView.calculateRadius(c, a);
        // The y differences are negated because screen y grows downward, so the angles run
        // counter-clockwise as seen, with 0° pointing right.
        double start = Math.toDegrees(Math.atan2(-(a.y - c.y), a.x - c.x));
        double end = Math.toDegrees(Math.atan2(-(b.y - c.y), b.x - c.x));
        double mid = Math.toDegrees(Math.atan2(-(m.y - c.y), m.x - c.x));
        // Sweep counter-clockwise from start to end; when the middle point is not on that way,
        // the arc runs the other way round.
        double ccw = norm(end - start);
        // With a start of 0° and an end of 90°, a middle point at 45° lies on the
        // counter-clockwise way (45 ≤ 90), so the order stays and the arc runs from 0 to 90. A
        // middle point at 180° does not (180 > 90), so the ends swap and the arc runs from 90 to
        // 90 + 270 = 360.
        if (norm(mid - start) > ccw) {
            double t = start;
            start = end;
            end = t;
        }
        final float fStart = (float) start;
        // fEnd is fStart plus the wrapped sweep, so it is never below fStart.
        final float fEnd = (float) (start + norm(end - start));
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The end angle goes before the start angle. The record shows r[0] as the radius
                // and r[2] as the arc length, and all four values go to the panel.
                final double[] r = TeighaDwgJni.measureArcLength(fEnd, fStart, radius, 0, 0);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (r == null) {
                            return;
                        }
                        ArcDialogHelper.INSTANCE.setData(r[0], r[1], r[2], r[3], mAccuracy);
                        mLastLength = r[2];
                        recordMeasure(CATEGORY_ARC, "弧长", "弧长：" + lengthText(r[2]) + "  半径：" + lengthText(r[0]), 0, r[2], 0);
                    }
                });
            }
        });
    }

    /**
     * Wraps an angle into the range 0 up to 360. Java's % keeps the sign, so -90 stays -90 and
     * then becomes 270, while 450 becomes 90.
     */
    private static double norm(double deg) {
        deg %= 360;
        return deg < 0 ? deg + 360 : deg;
    }

    /**
     * Angle: the vertex, then a point on each arm.
     */
    private void tapAngle(final float x, final float y) {
        // A fourth tap starts again with a new vertex.
        if (mPoints.size() >= 3) {
            mPoints.clear();
            hideArrows();
        }
        mPoints.add(new float[]{x, y});
        // The vertex gets rangeArrow, and the two arm points get lineAarrow and lineBarrow.
        placeAt(mPoints.size() == 1 ? rangeArrow : mPoints.size() == 2 ? lineAarrow : lineBarrow, x, y);
        if (mPoints.size() < 3) {
            measureAngleTip.setText(mPoints.size() == 1 ? "点击第一条边上一点" : "点击第二条边上一点");
            return;
        }
        float[] v = mPoints.get(0), p1 = mPoints.get(1), p2 = mPoints.get(2);
        // ori is the first arm's direction and angle the second's, both in degrees
        // counter-clockwise as seen; len is the first arm's length in pixels.
        final float ori = (float) Math.toDegrees(Math.atan2(-(p1[1] - v[1]), p1[0] - v[0]));
        final float angle = (float) Math.toDegrees(Math.atan2(-(p2[1] - v[1]), p2[0] - v[0]));
        final float len = (float) Math.hypot(p1[0] - v[0], p1[1] - v[1]);
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final double[] r = TeighaDwgJni.measureAngle(angle, ori, len, 0, 0);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (r == null) {
                            return;
                        }
                        // The inner angle of the two arms.
                        double inner = r[0] > 180 ? r[1] : r[0];
                        // A result of {270, 90} shows 90° and {60, 300} shows 60°.
                        String text = "角度：" + CommonUtils.strFormat(mAccuracy, inner) + "°";
                        measureAngleTip.setText(text);
                        recordMeasure(CATEGORY_ANGLE, "角度", CommonUtils.strFormat(mAccuracy, inner) + "°", 0, 0, 0);
                    }
                });
            }
        });
    }

    /**
     * Coordinate: the drawing point under the tap (snapped to a figure's point when near one).
     */
    private void tapPosition(final float x, final float y) {
        // The point marker appears at once, and the coordinate follows from the GL thread.
        placeAt(positionPoint, x, y);
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // This snap uses mode 1, where the other tools use 0.
                TeighaDwgJni.snap(x, y, 1);
                final double[] w = TeighaDwgJni.getSelectPt();
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (w == null) {
                            return;
                        }
                        // With the swap on, the engine's Y is shown as X and its X as Y.
                        double px = mCoordinateSwap ? w[1] : w[0];
                        double py = mCoordinateSwap ? w[0] : w[1];
                        String text = "X：" + CommonUtils.strFormat(mAccuracy, px) + "  Y：" + CommonUtils.strFormat(mAccuracy, py);
                        measurePositionTip.setText(text);
                        recordMeasure(CATEGORY_COORDINATE, "坐标", text, 0, 0, 0);
                    }
                });
            }
        });
    }

    /**
     * Ruler: two taps; the length between them is read off the ruler.
     */
    private void tapRuler(final float x, final float y) {
        // A third tap starts a new pair; the ruler keeps its last reading until the pair is
        // complete.
        if (mPoints.size() >= 2) {
            mPoints.clear();
        }
        mPoints.add(new float[]{x, y});
        if (mPoints.size() < 2) {
            rulerTop.setText("点击第二点");
            return;
        }
        final double[] pts = {mPoints.get(0)[0], mPoints.get(0)[1], mPoints.get(1)[0], mPoints.get(1)[1]};
        final double[] drawn = new double[4];
        // Both points go in one array (x1, y1, x2, y2) with the area unit and mProportion, and the
        // length comes back as text, which is parsed as a double.
        final int unit = SharedPreferencesManager.getAreaUnitSwitch(mContext);
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final String text = TeighaDwgJni.rulerMeasure(pts, drawn, true, unit, mProportion);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text == null) {
                            return;
                        }
                        double length = Double.parseDouble(text);
                        String shown = lengthText(length);
                        rulerTop.setText("长度：" + shown);
                        mLastLength = length;
                        // along is how far the pair spans along the ruler: the y difference for a
                        // vertical ruler, the x difference for a horizontal one. When it is longer
                        // than the box, the out-of-range tip shows.
                        int along = (int) Math.abs(mRulerVertical ? pts[3] - pts[1] : pts[2] - pts[0]);
                        rulerOutTip.setVisibility(along > (mRulerVertical ? rulerBox.getHeight() : rulerBox.getWidth()) ? View.VISIBLE : View.GONE);
                        if (rulerBox.getWidth() > 0 && rulerBox.getHeight() > 0) {
                            // The ruler's value is drawing length per screen pixel of the tapped
                            // distance, with the distance at least 1 pixel, so a length of 500
                            // over 250 pixels gives 2. The ruler is redrawn only once its box has
                            // a size.
                            double pixels = Math.max(1, Math.hypot(pts[2] - pts[0], pts[3] - pts[1]));
                            rulerView.updateValue(length / pixels, true, rulerBox.getHeight(), -1);
                            rulerView.drawPoints(0, "0", 0, 0, new int[]{0, along});
                            rulerView.drawMeasure(shown, 0, 0, along, 0);
                        }
                        recordMeasure(CATEGORY_RULER, "尺子", shown, 0, length, 0);
                    }
                });
            }
        });
    }

    /**
     * Elevation area: the path along the wall is tapped point by point, its length times the
     * height typed in the panel gives the area.
     */
    private void showElevationDialog() {
        // The panel gets the engine colour 200 plus mMeasureColor. The callbacks that return null
        // without doing anything leave those panel actions with no effect on this screen.
        ElevationDialogHelper.INSTANCE.showDialog(this, 200 + mMeasureColor, mAccuracy,
                (checked) -> null,
                (height) -> null,
                () -> null,
                (area) -> {
                    // The area from the panel is recorded with the overlay's path length as its
                    // distance, or 0 when the overlay is gone.
                    recordMeasure(CATEGORY_AREA, "立面面积", CommonUtils.strFormat(mAccuracy, area), 1,
                            mElevationView == null ? 0 : mElevationView.getDistance(), area);
                    return null;
                },
                () -> {
                    openProportion(0);
                    return null;
                },
                () -> {
                    // The new colour becomes mMeasureColor for every later measurement as well,
                    // and the panel gets it as 200 plus the index.
                    PaintColorDialogHelper.INSTANCE.showDialog(this, mMeasureColor, (index) -> {
                        mMeasureColor = index;
                        ElevationDialogHelper.INSTANCE.setColor(200 + index);
                        return null;
                    }, () -> null);
                    return null;
                },
                () -> null,
                () -> {
                    showSettings();
                    return null;
                },
                () -> {
                    closeTool();
                    return null;
                },
                () -> {
                    finishAction();
                    return null;
                },
                () -> null,
                () -> null,
                () -> {
                    accuracyStep();
                    return null;
                });
    }

    /**
     * The precision button of the elevation panel steps through 0..4 decimals.
     */
    private void accuracyStep() {
        // Steps 0, 1, 2, 3, 4 and back to 0; from automatic (-1) the next step is 0.
        mAccuracy = (mAccuracy + 1) % 5;
        SharedPreferencesManager.setPreciseSwitch(mContext, mAccuracy);
        // The toast shows 0 formatted at the new accuracy, as a sample of the decimals.
        MyToast.showMiddle("精度：" + CommonUtils.strFormat(mAccuracy, 0));
    }

    /**
     * Each tap adds a snapped point to the path. The new side is the distance from the overlay's
     * current point times the scale, and 0 for the first point; from (0, 0) to (3, 4) at scale 2
     * it is 10.
     */
    private void tapElevation(final float x, final float y) {
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                TeighaDwgJni.snap(x, y, 0);
                final double[] w = TeighaDwgJni.getSelectPt();
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (w == null || mElevationView == null) {
                            return;
                        }
                        double dist = 0;
                        if (mElevationView.getSize() > 0) {
                            dist = Math.hypot(w[0] - mElevationView.getCurX(), w[1] - mElevationView.getCurY()) * scale();
                        }
                        mElevationView.setPoint(new PointD(w[0], w[1]));
                        mElevationView.setDist(dist);
                        mElevationView.transPts();
                        mElevationView.draw();
                        // The panel always gets the running total of the path.
                        ElevationDialogHelper.INSTANCE.setDist(mElevationView.getDistance());
                    }
                });
            }
        });
    }

    /**
     * Figure information: a tap picks a figure and the panel shows its measures.
     */
    private void tapEntity(final float x, final float y) {
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The hit radius is 15 dp in pixels, and the figure's data is read only when
                // something was hit.
                final double[] hit = TeighaDwgJni.select(x, y, TDevice.dpToPixel(15));
                final double[] data = hit != null && hit.length > 0 ? TeighaDwgJni.getInSelect() : null;
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fewer than five values counts as no figure.
                        if (data == null || data.length < 5) {
                            MyToast.showMiddle("未选中图形");
                            return;
                        }
                        EntityDialogHelper.INSTANCE.setData(data);
                        showFrame(hit);
                    }
                });
            }
        });
    }

    /**
     * The colour count: the measurements' colours are offered, and the measurements of the
     * checked colours are listed.
     */
    private void countColors() {
        // Groups the recorded measurements by exact RGB and counts each colour, with every group
        // checked at first. Two orange measurements and one blue one give two rows, with counts 2
        // and 1.
        List<DimColorItem> colors = new ArrayList<>();
        for (DimEntity e : mDimList) {
            boolean found = false;
            for (int i = 0; i < colors.size(); i++) {
                DimColorItem c = colors.get(i);
                if (c.getRed() == e.getRed() && c.getGreen() == e.getGreen() && c.getBlue() == e.getBlue()) {
                    // The group's item is replaced by a new one whose count is one higher.
                    colors.set(i, new DimColorItem(c.getRed(), c.getGreen(), c.getBlue(), true, c.getNumber() + 1));
                    found = true;
                    break;
                }
            }
            if (!found) {
                colors.add(new DimColorItem(e.getRed(), e.getGreen(), e.getBlue(), true, 1));
            }
        }
        CountColorDialogHelper.INSTANCE.initColorList(colors);
        CountColorDialogHelper.INSTANCE.showDialog(this, (checked) -> {
            List<DimEntity> shown = new ArrayList<>();
            // The list keeps recording order, and a measurement is listed when any checked group
            // has its colour.
            for (DimEntity e : mDimList) {
                for (DimColorItem c : checked) {
                    if (c.isCheck() && c.getRed() == e.getRed() && c.getGreen() == e.getGreen() && c.getBlue() == e.getBlue()) {
                        shown.add(e);
                        break;
                    }
                }
            }
            MeasureCountListAdapter adapter = new MeasureCountListAdapter(R.layout.item_measure_count, shown);
            showListDialog("测量统计（" + shown.size() + "）", adapter);
            return null;
        });
    }

    /**
     * Keeps a measurement: in the record list of this drawing (MeasureRecordActivity and
     * NewMeasureRecordActivity show them) and for the colour count.
     */
    void recordMeasure(String category, String name, String result, int type, double dist, double area) {
        // The MEASURERECORD list holds the records of all drawings; each call reads it, appends
        // one record and writes the whole list back.
        List<MeasureRecord> records = TDevice.getDataList(mContext, "MEASURERECORD", MeasureRecord.class);
        JsonObject record = new JsonObject();
        // The rid is the time in milliseconds followed by the list's size, joined as text.
        record.addProperty("rid", String.valueOf(System.currentTimeMillis()) + records.size());
        record.addProperty("category", category);
        record.addProperty("result", result);
        records.add(new Gson().fromJson(record, MeasureRecord.class));
        TDevice.setDataList(mContext, "MEASURERECORD", records);

        JsonObject entity = new JsonObject();
        // Session entries are numbered by their place in the list, so a length that is the
        // session's third entry is named 长度3.
        entity.addProperty("name", name + (mRecordList.size() + 1));
        entity.addProperty("result", result);
        mRecordList.add(new Gson().fromJson(entity, MeasureRecordEntity.class));

        // The count list multiplies continuous lengths and areas by the engine's scale itself.
        int[] c = TEXT_COLORS[mMeasureColor];
        boolean continuous = MODE_MEASURE_LENGTH == mMode && switchResult.isChecked();
        double p = scale();
        // With a scale of 100, a continuous segment of 500 is stored as 5 and an area of 20,000 as
        // 2, while a single length keeps its value.
        mDimList.add(new DimEntity(type, type == 0 && !continuous ? dist : dist / p, area / (p * p), c[0], c[1], c[2], continuous));
    }

    static double[] toDoubles(float[] p) {
        return new double[]{p[0], p[1]};
    }

    /**
     * A bottom sheet with a title and a list (layouts, layers, measurement counts).
     */
    Dialog showListDialog(String title, BaseQuickAdapter adapter) {
        // The dialog is returned so a caller can dismiss it after a choice, as showLayouts does.
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_dwg_list, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // The sheet is anchored to the bottom and spans the full width.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }

    // ------------------------------------------------------------------ annotations

    private void tapInsertText(final float x, final float y) {
        // The dialog gets the tap point and whether the background is the pro colour. A colour
        // change updates mTextColor at once, and the text is placed with whatever mTextColor holds
        // at that moment.
        InsertTextDialogHelper.INSTANCE.showDialog(this, TeighaDwgJni.isProColor(), mTextColor, x, y,
                (color) -> {
                    mTextColor = color;
                    return null;
                },
                (text, tx, ty) -> {
                    insertTextAt(text, tx, ty, mTextColor);
                    return null;
                },
                () -> null,
                () -> null);
    }

    /**
     * Places a text annotation in the given colour (a TEXT_COLORS index).
     */
    void insertTextAt(final String text, final float x, final float y, final int color) {
        engine(new Runnable() {
            @Override
            public void run() {
                // r[0] is the new text's id; when insertText returns null, the text is neither
                // coloured nor remembered.
                double[] r = TeighaDwgJni.insertText(text, x, y, false);
                if (r != null) {
                    // The text just placed takes the colour.
                    TeighaDwgJni.editPntColor(color);
                    mTextColors.put((int) r[0], color);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                updateEditStatus();
            }
        });
    }

    /**
     * Colours of the text annotations placed here, by annotation id (for the edit dialog).
     */
    final java.util.Map<Integer, Integer> mTextColors = new java.util.HashMap<>();

    /**
     * Line and rectangle: two taps.
     */
    private void tapInsertTwo(final float x, final float y) {
        mPoints.add(new float[]{x, y});
        // For both lines and rectangles, the first tap gets lineAarrow and the second lineBarrow.
        placeAt(mPoints.size() == 1 ? lineAarrow : lineBarrow, x, y);
        if (mPoints.size() < 2) {
            insertTop.setText("点击终点");
            return;
        }
        final double[] first = toDoubles(mPoints.get(0));
        final double[] second = toDoubles(mPoints.get(1));
        // Tool, colour and points are captured and mPoints is cleared before the engine runs, so
        // the next tap starts a fresh pair even while this one is still being drawn.
        final boolean rect = mMode == MODE_INSERT_RECT;
        final int color = mLineColor;
        mPoints.clear();
        engine(new Runnable() {
            @Override
            public void run() {
                if (rect) {
                    TeighaDwgJni.insertRect(first, second, false, false, color);
                } else {
                    TeighaDwgJni.insertLine(first, second, false, false, color);
                }
                // insertClose ends the annotation right after it is drawn.
                TeighaDwgJni.insertClose();
            }
        }, new Runnable() {
            @Override
            public void run() {
                hideArrows();
                insertTop.setText(rect ? "点击矩形的两个对角" : "依次点击直线的起点和终点");
                updateEditStatus();
            }
        });
    }

    /**
     * Image marker: placed at the tap, then its photos are chosen.
     */
    private void tapInsertImg(final float x, final float y) {
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The engine gives no id for the new marker, so the highest image-marker id in the
                // list read straight afterwards is taken as the new one.
                TeighaDwgJni.insertImg(x, y, 0);
                final List<TeighaPosition> list = new ArrayList<>();
                TeighaDwgJni.getInsertPos(list, 0);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateEditStatus();
                        int id = -1;
                        for (TeighaPosition p : list) {
                            if (p.isImage()) {
                                id = Math.max(id, p.getId());
                            }
                        }
                        // If no image marker is found, the photo screen does not open.
                        if (id >= 0) {
                            openPhotos(id);
                        }
                    }
                });
            }
        });
        mView.requestRender();
    }

    /**
     * The photos of a new image marker: the photo list opens its camera sheet at once (watermark
     * camera, camera, album) and hands the uploaded list back (REQUEST_PHOTO).
     */
    void openPhotos(int id) {
        // The result of REQUEST_PHOTO is saved on this id.
        mPhotoMarkerId = id;
        startActivityForResult(new Intent(mContext, PhotoActivity.class).putExtra("flag", "insert"), REQUEST_PHOTO);
    }

    /**
     * The photos of an existing image marker: the selected marker opens them in the photo manager
     * (REQUEST_PHOTO_MANAGER), a tapped marker in the picker, which sends them back (IMGMARK).
     */
    void openImageMarker(int id, boolean manage) {
        ArrayList<String> urls = markerUrls(id);
        Intent intent = new Intent(mContext, manage ? PhotoManagerActivity.class : ImagePickerActivity.class);
        intent.putExtra("id", id);
        intent.putStringArrayListExtra("imgs", urls);
        if (manage) {
            startActivityForResult(intent, REQUEST_PHOTO_MANAGER);
        } else {
            startActivity(intent);
        }
    }

    /**
     * The photo addresses saved with a marker (a JSON array of strings).
     */
    ArrayList<String> markerUrls(int id) {
        ArrayList<String> urls = new ArrayList<>();
        String[] saved = TeighaDwgJni.showMarkerUrls(id);
        // The engine returns an array whose first entry is the JSON list. A null, empty or blank
        // answer gives an empty list, and ["a.jpg","b.jpg"] gives two addresses.
        if (saved != null && saved.length > 0 && !TextUtils.isEmpty(saved[0])) {
            List<String> list = new Gson().fromJson(saved[0], new TypeToken<List<String>>() {
            }.getType());
            if (list != null) {
                urls.addAll(list);
            }
        }
        return urls;
    }

    /**
     * Writes the list onto the marker as JSON, then marks the drawing changed directly instead of
     * asking hasUndo.
     */
    void saveMarkerUrls(final int id, final List<String> urls) {
        final String json = new Gson().toJson(urls);
        engine(new Runnable() {
            @Override
            public void run() {
                TeighaDwgJni.saveMarkerUrls(json, id, true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                isEdit = true;
            }
        });
    }

    /**
     * Voice marker: a tap starts recording at that point; "完成" stops and places the marker.
     */
    private void tapInsertVoice(float x, float y) {
        // Taps are ignored while a recording runs, so the marker keeps the first tap's point.
        if (mRecorder != null) {
            return;
        }
        File dir = new File(AppConfig.ROOT_DIR + "audio/");
        dir.mkdirs();
        // Each recording gets a new file under ROOT_DIR/audio, named with
        // CommonUtils.getTimeString.
        mRecordFile = new File(dir, "audio_" + CommonUtils.getTimeString() + ".amr").getPath();
        mVoicePoint = new float[]{x, y};
        try {
            // The recorder is set up in the order it requires: source, then format, encoder and
            // file, then prepare and start. Any failure releases it, clears the field and shows a
            // toast.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mRecordFile);
            mRecorder.prepare();
            mRecorder.start();
            insertTop.setText("录音中，点完成结束");
            // "完成" calls stopRecord(true) through finishAction.
            actionFinish.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            if (mRecorder != null) {
                mRecorder.release();
            }
            mRecorder = null;
            MyToast.showMiddle("无法录音");
        }
    }

    /**
     * With place false the recording only stops; with true the marker is also placed.
     */
    private void stopRecord(boolean place) {
        if (mRecorder == null) {
            return;
        }
        try {
            // stop throws when nothing was captured, for example when stopped at once; the
            // recorder is released either way.
            mRecorder.stop();
        } catch (Exception ignored) {
        }
        mRecorder.release();
        mRecorder = null;
        actionFinish.setVisibility(View.GONE);
        if (!place || mVoicePoint == null) {
            return;
        }
        final float x = mVoicePoint[0], y = mVoicePoint[1];
        final String name = mRecordFile;
        // count is the number of audio markers before this one, and it is handed to the engine
        // with the file.
        final int count = mAudioMarkers.size();
        insertTop.setText("点击图纸放置语音标记");
        engine(new Runnable() {
            @Override
            public void run() {
                TeighaDwgJni.insertAudio(x, y, 0, name, count);
                List<TeighaPosition> list = new ArrayList<>();
                TeighaDwgJni.getInsertPos(list, 0);
                // As with images, the highest audio-marker id is taken as the new one, and the
                // file is remembered under that id for playAudio.
                int id = -1;
                for (TeighaPosition p : list) {
                    if (!p.isImage()) {
                        id = Math.max(id, p.getId());
                    }
                }
                if (id >= 0) {
                    mAudioFiles.put(id, name);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                updateEditStatus();
            }
        });
    }

    /**
     * Block: the block picked in the block gallery is placed at the tap.
     */
    private void tapInsertBlock(final float x, final float y) {
        if (mBlockName == null) {
            MyToast.showMiddle("请先在图块库选择图块");
            return;
        }
        // Only the block's name goes to the engine with the point.
        final String name = mBlockName;
        engine(new Runnable() {
            @Override
            public void run() {
                TeighaDwgJni.addImgBlock(name, x, y);
            }
        }, new Runnable() {
            @Override
            public void run() {
                updateEditStatus();
            }
        });
    }

    /**
     * Places the image and audio markers over the drawing where the engine has them.
     */
    void updateMarkers() {
        // Nothing happens before the engine has the file open.
        if (!isOpen) {
            return;
        }
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final List<TeighaPosition> list = new ArrayList<>();
                TeighaDwgJni.getInsertPos(list, 0);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        showMarkers(list);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds both marker layers from scratch. Image markers become ImageInfos placed 60 pixels
     * up and left of their point, in mImageMarkers order, so a tapped position indexes that list.
     * Each audio marker gets a 32 dp icon centred on its point.
     */
    private void showMarkers(List<TeighaPosition> list) {
        mImageMarkers.clear();
        mAudioMarkers.clear();
        List<ImageViewGroup.ImageInfo> infos = new ArrayList<>();
        for (TeighaPosition p : list) {
            if (p.isImage()) {
                mImageMarkers.add(p);
                infos.add(new ImageViewGroup.ImageInfo(p.getX() - 60, p.getY() - 60));
            } else {
                mAudioMarkers.add(p);
            }
        }
        imagesViewGroup.removeAllViews();
        imagesViewGroup.setImagesList(infos);
        audiosViewGroup.removeAllViews();
        int size = (int) TDevice.dpToPixel(32);
        for (int i = 0; i < mAudioMarkers.size(); i++) {
            final TeighaPosition p = mAudioMarkers.get(i);
            ImageView icon = new ImageView(this);
            icon.setImageResource(R.drawable.dwg_audio_player);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(size, size);
            lp.leftMargin = (int) p.getX() - size / 2;
            lp.topMargin = (int) p.getY() - size / 2;
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each icon's listener holds its own marker and plays that marker's id.
                    playAudio(p.getId());
                }
            });
            audiosViewGroup.addView(icon, lp);
        }
    }

    /**
     * Plays the recording of an audio marker.
     */
    void playAudio(final int id) {
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final double[] marker = TeighaDwgJni.selectAudioMarker(id);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        // mAudioFiles knows only the recordings made since this drawing was shown,
                        // so a marker from an earlier session gets the missing-file toast.
                        String file = mAudioFiles.get(id);
                        if (file == null || !new File(file).exists()) {
                            MyToast.showMiddle("录音文件不存在");
                            return;
                        }
                        try {
                            // A player still holding a recording is released first, so only one
                            // plays at a time.
                            if (mPlayer != null) {
                                mPlayer.release();
                            }
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(file);
                            mPlayer.prepare();
                            mPlayer.start();
                        } catch (Exception e) {
                            MyToast.showMiddle("无法播放");
                        }
                    }
                });
            }
        });
    }

    /**
     * The recording file for each audio marker id; stopRecord fills it, and reopen clears it.
     */
    final java.util.Map<Integer, String> mAudioFiles = new java.util.HashMap<>();

    // ------------------------------------------------------------------ selection and editing

    private void selectAt(final float x, final float y) {
        // The hit tolerance is 15 dp in pixels. An answer with fewer than six values counts as a
        // miss and clears the selection.
        final float precision = TDevice.dpToPixel(15);
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final double[] hit = TeighaDwgJni.select(x, y, precision);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hit == null || hit.length < 6) {
                            clearSelection();
                        } else {
                            showFrame(hit);
                        }
                    }
                });
            }
        });
    }

    /**
     * After a move the annotation is selected again where it now is.
     */
    private void reselect(float x, float y) {
        selectAt(x, y);
    }

    /**
     * Shows the selected annotation's box and the edit bar; the edit and open buttons show only
     * for what they can act on (a text; a marker).
     */
    void showFrame(double[] hit) {
        // hit holds the id, the type and the box's left, top, right and bottom; the box is padded
        // by 6 dp on every side for both the frame and the move test.
        mSelectedId = (int) hit[0];
        mSelectedType = (int) hit[1];
        int pad = (int) TDevice.dpToPixel(6);
        mSelectedRect.set((int) hit[2] - pad, (int) hit[3] - pad, (int) hit[4] + pad, (int) hit[5] + pad);
        frameView.setRect(new Rect(mSelectedRect), true);
        frameView.setVisibility(View.VISIBLE);
        // The edit bar shows only when no tool is in use, so the entity tool shows the frame
        // alone.
        if (mMode == MODE_NONE) {
            editOperation.setVisibility(View.VISIBLE);
            insertEdit.setVisibility(mSelectedType == 1 ? View.VISIBLE : View.GONE);
            insertOpen.setVisibility(mSelectedType == 6 || mSelectedType == 7 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * While the engine still has a selection, values 5 to 10 of getInSelect are framed in
     * showFrame's order; fewer than eleven values show nothing.
     */
    void showSelection(boolean selected) {
        if (!selected) {
            clearSelection();
            return;
        }
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final double[] box = TeighaDwgJni.getInSelect();
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (box != null && box.length >= 11) {
                            showFrame(new double[]{box[5], box[6], box[7], box[8], box[9], box[10]});
                        }
                    }
                });
            }
        });
    }

    /**
     * The engine is told only when something was selected, but the screen side is reset either
     * way, including the colour bar.
     */
    void clearSelection() {
        if (mSelectedId >= 0) {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    TeighaDwgJni.clearSelected();
                }
            });
        }
        mSelectedId = -1;
        mSelectedType = -1;
        frameView.setVisibility(View.GONE);
        editOperation.setVisibility(View.GONE);
        editColor.setVisibility(View.GONE);
        insertColor.setChecked(false);
    }

    /**
     * The selected text in the edit dialog; the new text and colour replace it.
     */
    private void editSelectedText() {
        // hasTextSelected and getTextSelected are called on the UI thread, not queued.
        if (!TeighaDwgJni.hasTextSelected()) {
            return;
        }
        final String text = TeighaDwgJni.getTextSelected();
        // The colour starts as the one remembered for this id, otherwise the current text colour.
        Integer color = mTextColors.get(mSelectedId);
        int[] rgb = TEXT_COLORS[color == null ? mTextColor : color];
        JsonObject item = new JsonObject();
        item.addProperty("red", rgb[0]);
        item.addProperty("green", rgb[1]);
        item.addProperty("blue", rgb[2]);
        item.addProperty("startIndex", 0);
        // One colour span covers the whole text, so "ABC" gives 0 to 2 and an empty text gives 0
        // to 0.
        item.addProperty("endIndex", Math.max(0, text.length() - 1));
        List<ColorItem> colors = new ArrayList<>();
        colors.add(new Gson().fromJson(item, ColorItem.class));
        // The id is captured now, because the selection may change before the dialog answers.
        final int id = mSelectedId;
        EditTextDialogHelper.INSTANCE.showDialog(this, text, colors, (index) -> null, (newText, index) -> {
            // The chosen index is remembered for this id and sent to the engine after the text has
            // been changed.
            mTextColors.put(id, index);
            engine(new Runnable() {
                @Override
                public void run() {
                    TeighaDwgJni.changeTextSelected(newText, false);
                    TeighaDwgJni.editPntColor(index);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    updateEditStatus();
                }
            });
            return null;
        }, () -> null, () -> null);
    }

    /**
     * Opens what the selected marker holds: the photos of an image marker, the recording of an
     * audio marker.
     */
    private void openSelectedMarker() {
        if (mSelectedType == 6) {
            openImageMarker(mSelectedId, true);
        } else if (mSelectedType == 7) {
            playAudio(mSelectedId);
        }
    }

    // ------------------------------------------------------------------ layouts and layers

    void showLayouts() {
        // getLayouts runs on the UI thread. Choosing a row switches the layout and zooms to
        // extents on the GL thread, after which the overlays are placed again.
        final List<TeighaLayoutItem> layouts = new ArrayList<>();
        TeighaDwgJni.getLayouts(layouts);
        final LayoutListAdapter adapter = new LayoutListAdapter(R.layout.item_layout, layouts);
        final Dialog dialog = showListDialog("布局", adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                final TeighaLayoutItem item = layouts.get(position);
                dialog.dismiss();
                engine(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDwgJni.setCurrentLayout(item);
                        TeighaDwgJni.zoomExtents();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        refreshOverlays();
                    }
                });
                addRecent(FunctionEnum.LAYOUT);
            }
        });
    }

    /**
     * Only the two check boxes in a row act. The tapped layer's off flag is flipped in the engine,
     * the layers are read again there, and the new list replaces the adapter's list in place.
     */
    void showLayers() {
        final List<TeighaLayerItem> layers = new ArrayList<>();
        TeighaDwgJni.getLayers(layers);
        final LayerListAdapter adapter = new LayerListAdapter(R.layout.item_layer, layers);
        showListDialog("图层", adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                if (view.getId() != R.id.light_checkbox && view.getId() != R.id.checkbox) {
                    return;
                }
                final TeighaLayerItem item = layers.get(position);
                final boolean off = !item.isOff();
                final List<TeighaLayerItem> fresh = new ArrayList<>();
                engine(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDwgJni.setLayerIsOff(item, off);
                        TeighaDwgJni.getLayers(fresh);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        layers.clear();
                        layers.addAll(fresh);
                        adapter.notifyDataSetChanged();
                        clearSelection();
                        updateMarkers();
                    }
                });
                addRecent(FunctionEnum.LAYER_LIST);
            }
        });
    }

    // ------------------------------------------------------------------ find and replace

    /**
     * Find: the search panel lists the texts that match; choosing one brings it into view.
     */
    void showSearch() {
        // Any tool ends first. The whole-text and match-case switches store their flag and search
        // the keyword again; a chosen row is brought into view, and closing the panel calls
        // finderClose on the GL thread.
        closeTool();
        addRecent(FunctionEnum.FIND_TEXT);
        SearchTextDialogHelper.INSTANCE.showDialog(this, false, mSearchMatchCase, mSearchAllSame,
                (checked) -> null,
                (checked, keyword) -> {
                    mSearchAllSame = checked;
                    search(keyword);
                    return null;
                },
                (checked, keyword) -> {
                    mSearchMatchCase = checked;
                    search(keyword);
                    return null;
                },
                (keyword) -> {
                    search(keyword);
                    return null;
                },
                (index) -> {
                    chooseFinder(index);
                    return null;
                },
                () -> {
                    engine(new Runnable() {
                        @Override
                        public void run() {
                            TeighaDwgJni.finderClose();
                        }
                    }, null);
                    return null;
                });
    }

    void search(final String keyword) {
        // An empty keyword clears the list and the count without asking the engine.
        if (TextUtils.isEmpty(keyword)) {
            mFinderList.clear();
            SearchTextDialogHelper.INSTANCE.setList(new ArrayList<FinderTextItem>());
            SearchTextDialogHelper.INSTANCE.setFindNumber(0);
            return;
        }
        // The flags are captured now, so a switch changed meanwhile applies from the next search.
        final boolean matchCase = mSearchMatchCase;
        final boolean allSame = mSearchAllSame;
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final List<TeighaFinderItem> found = new ArrayList<>();
                TeighaDwgJni.getFinder(keyword, found, matchCase, allSame);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        mFinderList.clear();
                        mFinderList.addAll(found);
                        List<FinderTextItem> items = new ArrayList<>();
                        for (int i = 0; i < found.size(); i++) {
                            // The first result is marked and brought into view at once.
                            items.add(new FinderTextItem(found.get(i).getText(), i == 0));
                        }
                        SearchTextDialogHelper.INSTANCE.setList(items);
                        SearchTextDialogHelper.INSTANCE.setFindNumber(found.size());
                        if (!found.isEmpty()) {
                            chooseFinder(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Brings result index into the middle of the view, above the search panel.
     */
    void chooseFinder(final int index) {
        // The target point is the view's horizontal centre at a third of its height, so on a 1080
        // by 1920 view it is (540, 640).
        final float x = mView.getWidth() / 2f;
        final float y = mView.getHeight() / 3f;
        engine(new Runnable() {
            @Override
            public void run() {
                TeighaDwgJni.chooseFinder(index, x, y, TDevice.dpToPixel(15));
            }
        }, new Runnable() {
            @Override
            public void run() {
                refreshOverlays();
            }
        });
    }

    /**
     * Find and replace (SelectDialog): search as you type, step through the results, replace one
     * or all.
     */
    void showReplace() {
        // Ends any tool first; each row of the dialog shows a finder item's text in a radio
        // button.
        closeTool();
        mSelectDialog = new SelectDialog.Builder(this, SelectDialog.SELECT_STYLES_RADIOBUTTON).create();
        mSelectDialog.addItemSelectListener(new SelectDialog.ItemSelectListener<TeighaFinderItem>() {
            @Override
            public void onItemChoose(TeighaFinderItem item, View view, int position, SelectDialog dialog) {
            }

            @Override
            public void onDatas(BaseViewHolder holder, TeighaFinderItem data) {
                holder.setText(R.id.radio_button, data.getText());
            }
        });
        mSelectDialog.setShow();
        mSelectDialog.show();
    }

    /**
     * The find settings: whole text and match case, used by the next search.
     */
    void showFindSetting() {
        FindSettingDialogHelper.INSTANCE.showDialog(this, mSearchAllSame, mSearchMatchCase,
                (same) -> {
                    mSearchAllSame = same;
                    return null;
                },
                (matchCase) -> {
                    mSearchMatchCase = matchCase;
                    return null;
                },
                () -> null);
    }

    // ------------------------------------------------------------------ export, share, screenshot

    void startExport() {
        // The tool and the selection both end before the export box shows.
        closeTool();
        clearSelection();
        startTool(MODE_EXPORT);
        addRecent(FunctionEnum.TO_PDF);
    }

    /**
     * Exports the area inside the export box: a PDF of the drawing, or a picture of the box's
     * size. The file goes to the PDF or picture folder and is offered to share.
     */
    void exportArea(final boolean pdf) {
        // exportRect is refreshed from the box first, so the export uses the box as it is when
        // export is tapped.
        updateExportStatus();
        final String base = FileManager.getFileBaseName(new File(mFile));
        final File dir = new File(pdf ? AppConfig.PDF_FILE : AppConfig.JPG_FILE);
        dir.mkdirs();
        // The output is named after the drawing with .pdf or .jpg, goes into the PDF or picture
        // folder, and passes through FileManager.toNotExitFitle.
        final File out = FileManager.toNotExitFitle(new File(dir, base + (pdf ? ".pdf" : ".jpg")));
        final double[] a = {exportRect[0], exportRect[1]};
        final double[] b = {exportRect[2], exportRect[3]};
        // The picture's width and height are the box's size in screen pixels.
        final long w = (long) Math.abs(exportRect[2] - exportRect[0]);
        final long h = (long) Math.abs(exportRect[3] - exportRect[1]);
        final LoadingDialog loading = new LoadingDialog(mContext);
        loading.tip.setText("正在导出\n请稍候");
        loading.show();
        final String src = mFile;
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // transPdfWithRect hands the two corners to the engine before either export; the
                // export switches are read from preferences on the GL thread.
                TeighaDwgJni.transPdfWithRect(a, b);
                final boolean ok;
                if (pdf) {
                    ok = TeighaDwgJni.exportToPDF(src, out.getPath(),
                            SharedPreferencesManager.getLineColorSwitch(mContext),
                            SharedPreferencesManager.getTransBgSwitch(mContext),
                            SharedPreferencesManager.getLineWidthSwitch(mContext), false,
                            SharedPreferencesManager.getTypefaceSwitch(mContext), true);
                } else {
                    String name = out.getName();
                    ok = TeighaDwgJni.exportToJPG(src, out.getParent() + "/", name, w, h, 0, "", 0,
                            SharedPreferencesManager.getLineColorSwitch(mContext) == 0, true);
                }
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        // Success needs both the engine's answer and the file on disk; the tool
                        // then closes and the file is offered for sharing.
                        if (ok && out.exists()) {
                            closeTool();
                            MyToast.showMiddle("已导出到" + out.getPath());
                            ShareManager.shareFile(DwgActivity.this, out);
                        } else {
                            MyToast.showMiddle("导出失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * The share sheet (ShareHelper): the drawing, a PDF or a DXF of it.
     */
    void share() {
        // The shared file lacks any unsaved changes, so a note is shown and sharing goes ahead.
        if (isEdit) {
            MyToast.showMiddle("分享的是已保存的图纸");
        }
        ShareHelper.showShareDialog(this, false, View.GONE, mFile);
    }

    /**
     * Screenshot share: the screen as a picture, shown with its share buttons.
     */
    void screenshot() {
        final File dir = new File(AppConfig.BMP_FILE);
        dir.mkdirs();
        // The picture goes into BMP_FILE under a name built from CommonUtils.getTimeString.
        final String name = "cut_" + CommonUtils.getTimeString() + ".jpg";
        final float w = mView.getWidth();
        final float h = mView.getHeight();
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final boolean ok = TeighaDwgJni.getScreenBMP(dir.getPath(), name);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        final File file = new File(dir, name);
                        if (!ok || !file.exists()) {
                            MyToast.showMiddle("截图失败");
                            return;
                        }
                        // The first three buttons share the same file, and the fourth copies it
                        // into the picture folder under a name from toNotExitFitle.
                        CutShareDialogHelper.INSTANCE.showDialog(DwgActivity.this, file.getPath(), w, h,
                                () -> {
                                    ShareManager.shareFile(DwgActivity.this, file);
                                    return null;
                                },
                                () -> {
                                    ShareManager.shareFile(DwgActivity.this, file);
                                    return null;
                                },
                                () -> {
                                    ShareManager.shareFile(DwgActivity.this, file);
                                    return null;
                                },
                                () -> {
                                    File saved = FileManager.toNotExitFitle(new File(AppConfig.JPG_FILE, name));
                                    new File(AppConfig.JPG_FILE).mkdirs();
                                    if (TDevice.copyFile(file.getPath(), saved.getPath())) {
                                        MyToast.showMiddle("已保存到" + saved.getPath());
                                    } else {
                                        MyToast.showMiddle("保存失败");
                                    }
                                    return null;
                                },
                                () -> null);
                    }
                });
            }
        });
    }

    // ------------------------------------------------------------------ save, save-as, exit

    /**
     * Saves the drawing over its file.
     */
    void save(final Runnable then) {
        final LoadingDialog loading = new LoadingDialog(mContext);
        loading.tip.setText("正在保存\n请稍候");
        loading.show();
        // The path is captured, so the file that was open when save began is the one saved.
        final String path = mFile;
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final boolean ok = TeighaDwgJni.save(true, path);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        // Only success clears isEdit and runs then. On failure then is skipped, so
                        // a quit or a switch waiting on the save does not happen.
                        if (ok) {
                            isEdit = false;
                            MyToast.showMiddle("保存成功");
                            saveScreenThumb();
                            if (mDrawing != null) {
                                mDrawing.setLength(new File(path).length());
                            }
                            // LREFRESH reaches other screens and also this screen's own receiver,
                            // which sets the title again.
                            sendBroadcast(new Intent("LREFRESH"));
                            if (then != null) {
                                then.run();
                            }
                        } else {
                            MyToast.showMiddle("保存失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Save-as: a local drawing into its folder under a new name (SaveAsActivity); a cloud drawing
     * as a local copy (SaveCLoudAsActivity).
     */
    void saveAs() {
        File file = new File(mFile);
        Intent intent;
        // A drawing with a cloud type goes to SaveCLoudAsActivity, which saves into DRAWING_FILE;
        // any other drawing goes to SaveAsActivity in its own folder with shift_type 0.
        if (mDrawing != null && mDrawing.getCType() != null) {
            intent = new Intent(mContext, SaveCLoudAsActivity.class);
            intent.putExtra("my_path", AppConfig.DRAWING_FILE);
            new File(AppConfig.DRAWING_FILE).mkdirs();
        } else {
            intent = new Intent(mContext, SaveAsActivity.class);
            intent.putExtra("shift_type", 0);
            intent.putExtra("my_path", file.getParent());
        }
        intent.putExtra("my_draw", drawingOf(file));
        startActivityForResult(intent, REQUEST_SAVE_AS);
    }

    /**
     * Save-as into the cloud folder a cloud drawing came from (SaveAsActivity with the folder's
     * entries, to check the name against).
     */
    void saveAsCloud() {
        if (mDrawing == null || mDrawing.getCType() == null || !MyApp.getApp().isLogin()) {
            MyToast.showMiddle("仅云盘图纸可另存到云盘");
            return;
        }
        // The folder is the link with the file name cut from its end, so "/plans/a.dwg" for a.dwg
        // gives "/plans/", and a missing link gives "/".
        String link = mDrawing.getLinkDIR() == null ? "/" : mDrawing.getLinkDIR();
        final String folder = link.endsWith(new File(mFile).getName())
                ? link.substring(0, link.length() - new File(mFile).getName().length()) : link;
        final LoadingDialog loading = new LoadingDialog(mContext);
        loading.tip.setText("请稍候");
        loading.show();
        // The folder's entries are fetched first so SaveAsActivity, with shift_type 1, can check
        // the new name against them; a null list is sent as an empty one.
        Api.service().cloudFile(folder, MyApp.getApp().getCurrentUser().getToken()).enqueue(new CB<List<Cloud>>() {
            @Override
            public void success(List<Cloud> clouds) {
                loading.dismiss();
                Intent intent = new Intent(mContext, SaveAsActivity.class);
                intent.putExtra("shift_type", 1);
                intent.putExtra("my_path", folder);
                intent.putExtra("my_draw", drawingOf(new File(mFile)));
                intent.putExtra("cloud_list", new ArrayList<>(clouds == null ? new ArrayList<Cloud>() : clouds));
                startActivityForResult(intent, REQUEST_SAVE_AS);
            }

            @Override
            public void error(AppError error) {
                loading.dismiss();
                MyToast.showMiddle(error);
            }
        });
    }

    /**
     * The drawing row handed to the save-as screens: the open one, with the file's present size.
     */
    private Drawing drawingOf(File file) {
        // The open drawing's own row is updated with the file's current length and handed on.
        Drawing d = mDrawing != null ? mDrawing : new Drawing(file);
        d.setLength(file.length());
        return d;
    }

    @Override
    public void onBackPressed() {
        // Back undoes one layer at a time. A tool with tapped points asks first, a tool without
        // points closes at once, a selection is cleared next, and only then does the screen quit.
        if (mMode != MODE_NONE) {
            if (mPoints.isEmpty()) {
                closeTool();
            } else {
                AbortMeasureDialogHelper.INSTANCE.showDialog(this, () -> {
                    closeTool();
                    return null;
                }, () -> null);
            }
            return;
        }
        if (mSelectedId >= 0) {
            clearSelection();
            return;
        }
        quit();
    }

    /**
     * Leaves the drawing; changes that are not saved are offered to save first.
     */
    void quit() {
        // While the file is still opening, rendering stops and the screen closes at once, with no
        // save offer.
        if (!rendFinish) {
            isAbort = true;
            TeighaDwgJni.stopRenderer(true);
            finish();
            return;
        }
        if (isEdit) {
            // Save, then finish only if the save succeeded; don't save finishes at once; the third
            // choice stays on the screen.
            SaveDialogHelper.INSTANCE.showDialog(this, () -> {
                save(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                return null;
            }, () -> {
                finish();
                return null;
            }, () -> null);
        } else {
            finish();
        }
    }

    // ------------------------------------------------------------------ several open files

    /**
     * Opens another drawing beside this one: the source is chosen (recent, this device, cloud),
     * then the file in MultOpenSelectFileActivity.
     */
    void multOpen() {
        addRecent(FunctionEnum.MUILTY_OPEN);
        // With a second file already open, the list of open files shows instead of the picker.
        if (mOpenFiles.size() > 1) {
            showOpenFiles();
            return;
        }
        // The tip shows until "don't remind me" is ticked.
        if (SharedPreferencesManager.getDefault(mContext).getBoolean("mult_open_tip", true)) {
            MultOpenTipDialogHelper.INSTANCE.showDialog(this, () -> {
                selectFileToOpen();
                return null;
            }, () -> null, (noMore) -> {
                // The preference stores the opposite of "no more", so ticking it hides the tip
                // from then on.
                SharedPreferencesManager.getDefault(mContext).edit().putBoolean("mult_open_tip", !noMore).apply();
                return null;
            });
        } else {
            selectFileToOpen();
        }
    }

    void selectFileToOpen() {
        // The three sources become index 0, 1 and 2 for MultOpenSelectFileActivity.
        MultOpenSelectFileDialogHelper.INSTANCE.showDialog(this, () -> {
            startSelect(0);
            return null;
        }, () -> {
            startSelect(1);
            return null;
        }, () -> {
            startSelect(2);
            return null;
        }, () -> null);
    }

    private void startSelect(int index) {
        Intent intent = new Intent(mContext, MultOpenSelectFileActivity.class);
        intent.putExtra("index", index);
        startActivityForResult(intent, REQUEST_MULT_OPEN);
    }

    /**
     * The open drawings; choosing one shows it, the last row adds another.
     */
    void showOpenFiles() {
        final ModelDialog dialog = new ModelDialog.Builder(this, ModelDialog.SELECT_STYLES_CHECKBOX).create();
        // The rows are the open drawings plus one text row. The shown file is checked by path, and
        // the text row opens the picker.
        final List<Object> rows = new ArrayList<Object>(mOpenFiles);
        rows.add("打开其他图纸");
        dialog.addItemSelectListener(new ModelDialog.ItemSelectListener<Object>() {
            @Override
            public void onDatas(BaseViewHolder holder, Object object) {
                if (object instanceof Drawing) {
                    Drawing d = (Drawing) object;
                    holder.setText(R.id.radio_button, d.getName());
                    holder.setChecked(R.id.radio_button, d.getPath().equals(mFile));
                } else {
                    holder.setText(R.id.radio_button, object.toString());
                    holder.setChecked(R.id.radio_button, false);
                }
            }

            @Override
            public void onItemChoose(Object object, View view, int position, ModelDialog d) {
                d.dismiss();
                if (object instanceof Drawing) {
                    switchTo((Drawing) object);
                } else {
                    selectFileToOpen();
                }
            }
        });
        dialog.addDatas(rows);
        dialog.show();
    }

    /**
     * Shows another open drawing; changes to this one are offered to save first.
     */
    void switchTo(final Drawing drawing) {
        // The file already shown does nothing. Otherwise unsaved changes are offered to save
        // first; reopen runs after a successful save, or at once when the user does not save.
        if (drawing.getPath().equals(mFile)) {
            return;
        }
        if (isEdit) {
            MultOpenSaveDialogHelper.INSTANCE.showDialog(this, () -> {
                save(new Runnable() {
                    @Override
                    public void run() {
                        reopen(drawing);
                    }
                });
                return null;
            }, () -> {
                reopen(drawing);
                return null;
            }, () -> null);
        } else {
            reopen(drawing);
        }
    }

    private void reopen(Drawing drawing) {
        closeTool();
        clearSelection();
        // A drawing joins the open list once per path.
        boolean known = false;
        for (Drawing d : mOpenFiles) {
            if (d.getPath().equals(drawing.getPath())) {
                known = true;
                break;
            }
        }
        if (!known) {
            mOpenFiles.add(drawing);
        }
        mDrawing = drawing;
        mFile = drawing.getPath();
        // Measurements, the colour count, text colours and recordings belong to the drawing shown,
        // so they go with it.
        mRecordList.clear();
        mDimList.clear();
        mTextColors.clear();
        mAudioFiles.clear();
        // The view is told to let go first; the engine closes the old drawing on the GL thread,
        // and openDraw runs only after that close has been posted back.
        mView.onDestroy();
        engine(new Runnable() {
            @Override
            public void run() {
                TeighaDwgJni.close();
            }
        }, new Runnable() {
            @Override
            public void run() {
                openDraw(mFile);
            }
        });
    }

    // ------------------------------------------------------------------ settings

    /**
     * The settings sheet: colours, display switches (applied by opening the drawing again),
     * units and accuracy of the measures, coordinate axes and rotation.
     */
    void showSettings() {
        // The panel gets the unit and the accuracy twice, for its two measure sections, and both
        // pairs write the same preference.
        final int accuracy = mAccuracy;
        DwgSettingDialogHelper.INSTANCE.showDialog(this,
                TeighaDwgJni.isProColor(),
                SharedPreferencesManager.getFillSwitch(mContext),
                SharedPreferencesManager.getLineSwitch(mContext),
                SharedPreferencesManager.getDrawLineWidthSwitch(mContext),
                SharedPreferencesManager.getAreaUnitSwitch(mContext) == 0,
                accuracy,
                SharedPreferencesManager.getAreaUnitSwitch(mContext) == 0,
                accuracy,
                mCoordinateSwap,
                SharedPreferencesManager.getModelSwitch(mContext),
                SharedPreferencesManager.getDegSwitch(mContext),
                SharedPreferencesManager.getLightSwitch(mContext),
                SharedPreferencesManager.getSingleViewSwitch(mContext),
                (pro) -> {
                    // Pro colour on means a white background, so setBackground receives the
                    // opposite.
                    setBackground(!pro);
                    return null;
                },
                (gray) -> {
                    // Fill, line weight and model space take effect only when a file is opened,
                    // hence reopenSameFile; the line-only switch changes the render mode at once.
                    SharedPreferencesManager.setFillSwitch(mContext, gray);
                    reopenSameFile();
                    return null;
                },
                (only) -> {
                    SharedPreferencesManager.setLineSwitch(mContext, only);
                    engine(new Runnable() {
                        @Override
                        public void run() {
                            TeighaDwgJni.viewSetRenderMode(only ? 1 : 0);
                        }
                    }, null);
                    return null;
                },
                (weight) -> {
                    SharedPreferencesManager.setDrawLineWidthSwitch(mContext, weight);
                    reopenSameFile();
                    return null;
                },
                (unit) -> {
                    SharedPreferencesManager.setAreaUnitSwitch(mContext, unit ? 0 : 1);
                    return null;
                },
                (acc) -> {
                    setAccuracy(acc);
                    return null;
                },
                (unit) -> {
                    SharedPreferencesManager.setAreaUnitSwitch(mContext, unit ? 0 : 1);
                    return null;
                },
                (acc) -> {
                    setAccuracy(acc);
                    return null;
                },
                (swap) -> {
                    mCoordinateSwap = swap;
                    return null;
                },
                (model) -> {
                    SharedPreferencesManager.setModelSwitch(mContext, model);
                    reopenSameFile();
                    return null;
                },
                (deg) -> {
                    setSwitchDeg(deg);
                    return null;
                },
                (light) -> {
                    // Light and single view are only stored here.
                    SharedPreferencesManager.setLightSwitch(mContext, light);
                    return null;
                },
                (quick) -> {
                    SharedPreferencesManager.setSingleViewSwitch(mContext, quick);
                    return null;
                },
                () -> null);
    }

    /**
     * Accuracy of the measures shown: -1 automatic, 0..4 decimals.
     */
    void setAccuracy(int accuracy) {
        // mAccuracy keeps -1 (automatic) for this screen, but the preference stores at least 0, so
        // the next screen to open reads 0.
        mAccuracy = accuracy;
        SharedPreferencesManager.setPreciseSwitch(mContext, Math.max(accuracy, 0));
        // The continuous list redraws its lengths at the new accuracy; other results shown keep
        // their text until they are measured again.
        mContinueAdapter.notifyDataSetChanged();
    }

    /**
     * White (or black) background of the drawing.
     */
    void setBackground(final boolean black) {
        SharedPreferencesManager.setBgSwitch(mContext, black);
        // The engine gets the opposite of black, then updateTheme recolours the ruler and the
        // results.
        engine(new Runnable() {
            @Override
            public void run() {
                TeighaDwgJni.setBackgroundColor(!black);
            }
        }, new Runnable() {
            @Override
            public void run() {
                updateTheme();
            }
        });
    }

    /**
     * Stores the switch and applies it in the engine; openDraw applies it again after every open.
     */
    void setSwitchDeg(final boolean deg) {
        SharedPreferencesManager.setDegSwitch(mContext, deg);
        engine(new Runnable() {
            @Override
            public void run() {
                TeighaDwgJni.setSwitchDeg(deg);
            }
        }, null);
    }

    /**
     * Screen parts that follow the drawing's background: the ruler's and result's colours.
     */
    void updateTheme() {
        // isProColor is read on the UI thread, and the ruler and result views are passed its
        // opposite.
        boolean white = TeighaDwgJni.isProColor();
        rulerView.updateRuler(!white);
        resultView.updateResult(!white);
        measureView.updatePaint(true);
    }

    /**
     * Switches that the engine takes when a drawing is opened: the drawing is opened again, after
     * saving the changes when the user wants to.
     */
    void reopenSameFile() {
        // Nothing happens without a drawing row. The new switch is already stored, so even a
        // cancel leaves it in force for the next open; save reloads only once the save has
        // succeeded.
        if (mDrawing == null) {
            return;
        }
        final Drawing d = mDrawing;
        if (isEdit) {
            SaveAlertDialogHelper.INSTANCE.showDialog(this, "重新打开图纸后设置生效，是否保存修改？", "保存", "不保存", "取消", () -> {
                save(new Runnable() {
                    @Override
                    public void run() {
                        reload(d);
                    }
                });
                return null;
            }, () -> {
                reload(d);
                return null;
            }, () -> null);
        } else {
            reload(d);
        }
    }

    /**
     * Goes straight to reopen, skipping switchTo's same-path check. d's path is set from mFile,
     * and reopen then sets mFile back from d.
     */
    private void reload(Drawing d) {
        String path = mFile;
        mFile = "";
        mDrawing = d;
        d.setPath(path);
        reopen(d);
    }

    // ------------------------------------------------------------------ broadcasts from other screens

    private void registerReceivers() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBroadcast(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        // Broadcasts from the app's other screens. From API 33 the receiver is registered as not
        // exported.
        for (String action : new String[]{"LREFRESH", "SETBG", "SETTAG", "SWITCHDEG", "ACCURACY", "PROPORTION",
                "NEWMEASURERECORD", "IMGMARK", "IMGSAVE", "IMGBLOCK", "CMEETING", "HWFEATURE"}) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    void onBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "LREFRESH":
                // The file may have been saved or renamed elsewhere: the title follows it.
                toolbarTitle.setText(new File(mFile).getName());
                break;
            case "SETBG":
                setBackground(intent.getBooleanExtra("flag", false));
                break;
            case "SETTAG":
                // "two" sets the text colour and "one" the measure colour, both TEXT_COLORS
                // indices; a missing type keeps the current value.
                if ("two".equals(intent.getStringExtra("tag"))) {
                    mTextColor = intent.getIntExtra("type", mTextColor);
                } else if ("one".equals(intent.getStringExtra("tag"))) {
                    mMeasureColor = intent.getIntExtra("type", mMeasureColor);
                }
                break;
            case "SWITCHDEG":
                setSwitchDeg(intent.getBooleanExtra("d_flag", true));
                break;
            case "ACCURACY":
                setAccuracy(intent.getIntExtra("accuracy", mAccuracy));
                break;
            case "PROPORTION":
                // A broadcast with a scale sets it and ends the proportion tool; one without a
                // scale starts the tool.
                if (intent.hasExtra("proportion")) {
                    setProportion(intent.getDoubleExtra("proportion", 0));
                    if (mMode == MODE_MEASURE_PROPORTION) {
                        closeTool();
                    }
                } else {
                    // The scale screen's "measure": a reference length is measured on the drawing.
                    startTool(MODE_MEASURE_PROPORTION);
                }
                break;
            case "NEWMEASURERECORD":
                String json = intent.getStringExtra("measure_record");
                // The list is replaced, not merged, and an empty or missing JSON leaves it empty.
                mRecordList.clear();
                if (!TextUtils.isEmpty(json)) {
                    List<MeasureRecordEntity> list = new Gson().fromJson(json, new TypeToken<List<MeasureRecordEntity>>() {
                    }.getType());
                    if (list != null) {
                        mRecordList.addAll(list);
                    }
                }
                break;
            case "IMGMARK":
                ArrayList<String> urls = intent.getStringArrayListExtra("urls");
                // A missing markerID falls back to 0.
                saveMarkerUrls(intent.getIntExtra("markerID", 0), urls == null ? new ArrayList<String>() : urls);
                break;
            case "IMGSAVE":
                if (intent.getBooleanExtra("imgflag", false)) {
                    isEdit = true;
                }
                break;
            case "IMGBLOCK":
                mBlockPath = intent.getStringExtra("filePath");
                mBlockName = intent.getStringExtra("fileName");
                // Checking the block button and starting the tool makes the next tap place the
                // chosen block.
                insertImgBlock.setChecked(true);
                startTool(MODE_INSERT_BLOCK);
                break;
            case "CMEETING":
            case "HWFEATURE":
                // A paid meeting or a device connected: the invitation is offered.
                if (mSId != null) {
                    invite();
                }
                break;
        }
    }

    // ------------------------------------------------------------------ results of started screens

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PROPORTION:
                // The scale is set only on RESULT_OK with a value; close_proportion ends the
                // proportion tool whatever the result code.
                if (resultCode == RESULT_OK && data != null && data.hasExtra("proportion")) {
                    setProportion(data.getDoubleExtra("proportion", 0));
                }
                if (mMode == MODE_MEASURE_PROPORTION && data != null && data.hasExtra("close_proportion")) {
                    closeTool();
                }
                break;
            case REQUEST_MULT_OPEN:
                if (resultCode == RESULT_OK && data != null && data.getStringExtra("drawing") != null) {
                    // The picked drawing comes back as JSON and is shown only if its file exists.
                    Drawing drawing = new Gson().fromJson(data.getStringExtra("drawing"), Drawing.class);
                    if (drawing != null && drawing.getPath() != null && new File(drawing.getPath()).exists()) {
                        switchTo(drawing);
                    }
                }
                break;
            case REQUEST_PHOTO:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> urls = new ArrayList<>();
                    // urlList is a JSON list of ImageAnnoUrl. Only each url is kept, and the list
                    // goes onto the marker remembered by openPhotos.
                    for (ImageAnnoUrl url : new Gson().<List<ImageAnnoUrl>>fromJson(data.getStringExtra("urlList"),
                            new TypeToken<List<ImageAnnoUrl>>() {
                            }.getType())) {
                        urls.add(url.getUrl());
                    }
                    saveMarkerUrls(mPhotoMarkerId, urls);
                }
                break;
            case REQUEST_PHOTO_MANAGER:
                // The photo manager answers with result code 10086, not RESULT_OK.
                if (resultCode == 10086 && data != null) {
                    ArrayList<String> urls = data.getStringArrayListExtra("urls");
                    saveMarkerUrls(data.getIntExtra("markerID", 0), urls == null ? new ArrayList<String>() : urls);
                }
                break;
            case REQUEST_SAVE_AS:
                break;
        }
    }

    // ------------------------------------------------------------------ 3D conversion and co-editing

    /**
     * 3D conversion: the drawing goes to the cloud's 3D model folder, the converter is started
     * for it, and the model opens in the browser when it is ready.
     */
    void convert3D() {
        // Signed-out users are sent to log in; the upload starts only after the dialog's confirm.
        if (!MyApp.getApp().isLogin()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        Convert3DDialogHelper.INSTANCE.showDialog(this, () -> {
            upload3D();
            return null;
        }, () -> null);
    }

    /**
     * The cloud folder for the upload; the conversion's cloud path is built under it.
     */
    static final String MODEL_FOLDER = "/三维模型";

    /**
     * Both the success and the error of createDir go on to the upload, so an existing folder does
     * not stop it.
     */
    private void upload3D() {
        final File file = new File(mFile);
        UploadModelDialogHelper.INSTANCE.showDialog(this, file.getName(), file.length(), () -> null);
        // The model folder is made when it is not there yet (an existing one answers an error).
        Api.service().createDir(MODEL_FOLDER, MyApp.getApp().getCurrentUser().getToken()).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody body) {
                uploadModel(file);
            }

            @Override
            public void error(AppError error) {
                uploadModel(file);
            }
        });
    }

    private void uploadModel(final File file) {
        String token = MyApp.getApp().getCurrentUser().getUserToken();
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file is uploaded under its own name with force "true". A reply whose code is not 1
        // shows tip -3, and a network error shows tip -1.
        Api.service().up2(MultipartBody.Part.createFormData("file", file.getName(), body),
                MultipartBody.Part.createFormData("parent_dir", MODEL_FOLDER),
                MultipartBody.Part.createFormData("usertoken", token),
                MultipartBody.Part.createFormData("newname", file.getName()),
                MultipartBody.Part.createFormData("force", "true")).enqueue(new CB<MyCloud>() {
            @Override
            public void success(MyCloud result) {
                UploadModelDialogHelper.INSTANCE.dismiss();
                if (result == null || result.getCode() != 1) {
                    ConvertTipDialogHelper.INSTANCE.showDialog(DwgActivity.this, -3, () -> null, () -> null);
                    return;
                }
                // If the cloud answers with a name, the conversion uses it; otherwise it uses the
                // local name.
                String name = result.getData() != null && result.getData().getName() != null ? result.getData().getName() : file.getName();
                startConvert(MODEL_FOLDER + "/" + name, name, file.length());
            }

            @Override
            public void error(AppError error) {
                UploadModelDialogHelper.INSTANCE.dismiss();
                ConvertTipDialogHelper.INSTANCE.showDialog(DwgActivity.this, -1, () -> null, () -> null);
            }
        });
    }

    /**
     * Asks the cloud for the file's id and starts its conversion.
     */
    private void startConvert(final String cloudPath, final String name, final long size) {
        // The loading dialog's button only tells the user where the model will appear.
        ConvertLoadingDialogHelper.INSTANCE.showDialog(this, () -> {
            MyToast.showMiddle("转换完成后可在云盘「三维模型」中查看");
            return null;
        });
        Api.service().shareFile(cloudPath, MyApp.getApp().getCurrentUser().getToken()).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody body) {
                final String fid;
                try {
                    // The reply body is read as the file id, and a body that cannot be read fails
                    // with -2.
                    fid = body.string().trim();
                } catch (Exception e) {
                    convertFailed(cloudPath, name, size, -2);
                    return;
                }
                // testShareFile must succeed before polling starts.
                Api.service().testShareFile(fid).enqueue(new CB<Void>() {
                    @Override
                    public void success(Void v) {
                        pollConvert(fid, cloudPath, name, size);
                    }

                    @Override
                    public void error(AppError error) {
                        convertFailed(cloudPath, name, size, -2);
                    }
                });
            }

            @Override
            public void error(AppError error) {
                convertFailed(cloudPath, name, size, -1);
            }
        });
    }

    /**
     * Follows the conversion (status 1: converting, every 2 s); when it is done the model opens.
     */
    private void pollConvert(final String fid, final String cloudPath, final String name, final long size) {
        Api.service().get3DFileStatus(fid).enqueue(new CB<Convert3DResult>() {
            @Override
            public void success(Convert3DResult result) {
                // A missing result counts as -2. Status 1 polls again in 2 s unless the screen is
                // finishing, 0 and -1 open the model, and any other status fails with -2.
                int status = result == null || result.getData() == null ? -2 : result.getData().getStatus();
                if (status == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                pollConvert(fid, cloudPath, name, size);
                            }
                        }
                    }, 2000);
                } else if (status == 0 || status == -1) {
                    open3D(fid, name, size);
                } else {
                    convertFailed(cloudPath, name, size, -2);
                }
            }

            @Override
            public void error(AppError error) {
                convertFailed(cloudPath, name, size, -1);
            }
        });
    }

    private void open3D(String fid, String name, long size) {
        // The address comes back in data.getData().getUrl(), and an empty one shows tip -3.
        Api.service().get3DUrl(MyApp.getApp().getCurrentUser().getUserToken(), fid, name, String.valueOf(size)).enqueue(new CB<TDUrlData>() {
            @Override
            public void success(TDUrlData data) {
                ConvertLoadingDialogHelper.INSTANCE.dismiss();
                if (data == null || data.getData() == null || TextUtils.isEmpty(data.getData().getUrl())) {
                    ConvertTipDialogHelper.INSTANCE.showDialog(DwgActivity.this, -3, () -> null, () -> null);
                    return;
                }
                Intent intent = new Intent(mContext, BrowerActivity.class);
                intent.putExtra("url", data.getData().getUrl());
                intent.putExtra("title", name);
                startActivity(intent);
            }

            @Override
            public void error(AppError error) {
                ConvertLoadingDialogHelper.INSTANCE.dismiss();
                ConvertTipDialogHelper.INSTANCE.showDialog(DwgActivity.this, -1, () -> null, () -> null);
            }
        });
    }

    /**
     * Only -2 offers a retry, which restarts from startConvert, not from the upload; -1 shows the
     * tip alone.
     */
    private void convertFailed(final String cloudPath, final String name, final long size, int error) {
        ConvertLoadingDialogHelper.INSTANCE.dismiss();
        ConvertTipDialogHelper.INSTANCE.showDialog(this, error, () -> {
            if (error == -2) {
                startConvert(cloudPath, name, size);
            }
            return null;
        }, () -> null);
    }

    /**
     * Invites others to edit the drawing together: a co-editing drawing has its own invitation
     * link; a cloud file is shared as a link with the chosen permission.
     */
    void invite() {
        if (!MyApp.getApp().isLogin()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        final String userName = MyApp.getApp().getCurrentUser().getName();
        final String fileName = new File(mFile).getName();
        // A co-editing drawing fetches its invitation link by sId; the invitation text names the
        // user and the file.
        if (mSId != null) {
            final LoadingDialog loading = new LoadingDialog(mContext);
            loading.tip.setText("图纸分享中,请稍等...");
            loading.show();
            Api.service().getShareUrlBySId(MyApp.getApp().getCurrentUser().getUserToken(), mSId, "android").enqueue(new CB<SIDBean>() {
                @Override
                public void success(SIDBean bean) {
                    loading.dismiss();
                    showInvite(bean.getUrl(), userName + "发送了一张图纸给你，打开与他一起协同CAD：" + fileName + "  " + bean.getUrl(), fileName, userName);
                }

                @Override
                public void error(AppError error) {
                    loading.dismiss();
                    MyToast.showMiddle("分享失败");
                }
            });
            return;
        }
        // Any other drawing must be a cloud "file" with a link.
        if (mDrawing == null || !"file".equals(mDrawing.getCType()) || mDrawing.getLinkDIR() == null) {
            MyToast.showMiddle("请先将图纸上传到云盘");
            return;
        }
        SharePermDialogHelper.INSTANCE.showDialog(this, (perm) -> {
            // The chosen permission and the share days from preferences go with the request, and a
            // reply code other than 1 counts as failure.
            Api.service().newShareCloudFile(String.valueOf(perm), SharedPreferencesManager.getShareDays(mContext),
                    mDrawing.getLinkDIR(), MyApp.getApp().getCurrentUser().getId(), "mobile_see_cloud",
                    mDrawing.getKind() == null ? "" : mDrawing.getKind()).enqueue(new CB<com.melreza.minicad.pojo.CloudShareUrl>() {
                @Override
                public void success(com.melreza.minicad.pojo.CloudShareUrl url) {
                    if (url == null || url.getCode() != 1) {
                        MyToast.showMiddle("分享失败");
                        return;
                    }
                    showInvite(url.getUrl(), userName + "分享了图纸「" + fileName + "」：" + url.getUrl(), fileName, userName);
                }

                @Override
                public void error(AppError error) {
                    MyToast.showMiddle("分享失败");
                }
            });
            return null;
        }, () -> null);
    }

    /**
     * The first button shares the link, the next two share the text through ShareManager with
     * targets 1 and 2, and the last copies the text to the clipboard.
     */
    private void showInvite(final String url, final String text, final String fileName, final String userName) {
        InviteDrawDialogHelper.INSTANCE.showDialog(this, () -> {
            ShareManager.shareSyncLink(url, fileName, userName + "发送了一张图纸给你，打开与他一起协同CAD");
            return null;
        }, () -> {
            ShareManager.shareNewUrl(this, text, 1);
            return null;
        }, () -> {
            ShareManager.shareNewUrl(this, text, 2);
            return null;
        }, () -> {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", text));
            MyToast.showMiddle("链接生成成功，已复制到剪切板");
            return null;
        });
    }

    // ------------------------------------------------------------------ records

    /**
     * The measurements of this drawing (rename, delete, export as text, share).
     */
    void showRecords() {
        Intent intent = new Intent(mContext, NewMeasureRecordActivity.class);
        // The session's records go as JSON, or as an empty string when there are none, together
        // with the drawing's base name.
        intent.putExtra("record", mRecordList.isEmpty() ? "" : new Gson().toJson(mRecordList));
        intent.putExtra("dwgName", FileManager.getFileBaseName(new File(mFile)));
        startActivity(intent);
    }

    // ------------------------------------------------------------------ menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dwg, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Undo and redo are read from the engine on the UI thread, and only once the file is open;
        // updateEditStatus calls invalidateOptionsMenu, so they follow every change.
        MenuItem undo = menu.findItem(R.id.undo);
        MenuItem redo = menu.findItem(R.id.redo);
        if (undo != null && isOpen) {
            undo.setEnabled(TeighaDwgJni.hasUndo());
            redo.setEnabled(TeighaDwgJni.hasRedo());
        }
        MenuItem cloud = menu.findItem(R.id.save_as_cloud);
        if (cloud != null) {
            // Save-as-cloud shows only for drawings with a cloud type.
            cloud.setVisible(mDrawing != null && mDrawing.getCType() != null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow always works, as back; every other item waits for the first frame.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (!rendFinish) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.undo:
            case R.id.redo:
                final boolean undo = item.getItemId() == R.id.undo;
                // The selection is dropped first, since its box may no longer match once undo or
                // redo runs.
                clearSelection();
                engine(new Runnable() {
                    @Override
                    public void run() {
                        if (undo) {
                            TeighaDwgJni.undo();
                        } else {
                            TeighaDwgJni.redo();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        updateEditStatus();
                    }
                });
                break;
            case R.id.search:
                showSearch();
                break;
            case R.id.replace:
                showReplace();
                break;
            case R.id.find_setting:
                showFindSetting();
                break;
            case R.id.save:
                save(null);
                break;
            case R.id.save_as:
                saveAs();
                break;
            case R.id.save_as_cloud:
                saveAsCloud();
                break;
            case R.id.share:
                share();
                break;
            case R.id.screenshot:
                screenshot();
                break;
            case R.id.export:
                startExport();
                break;
            case R.id.mult_open:
                multOpen();
                break;
            case R.id.setting:
                showSettings();
                break;
            case R.id.records:
                showRecords();
                break;
            case R.id.measure_records:
                // The records screen gets only the file's name.
                Intent intent = new Intent(mContext, MeasureRecordActivity.class);
                intent.putExtra("file_name", new File(mFile).getName());
                startActivity(intent);
                break;
            case R.id.convert_3d:
                convert3D();
                break;
            case R.id.invite:
                invite();
                break;
        }
        return true;
    }

    // ------------------------------------------------------------------ lifecycle

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer drawing screen may already hold instance, so it is cleared only if it still
        // points here.
        if (instance == this) {
            instance = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        SearchTextDialogHelper.INSTANCE.dismiss();
        SharedPreferencesManager.setDrawIsOpen(mContext, false);
        if (mView != null) {
            mView.onDestroy();
        }
        // The engine's drawing is closed last, after the view, on the UI thread rather than
        // through queueEvent.
        TeighaDwgJni.close();
    }
}
