/*
 * Shows a drawing file in a ViewRender and turns touches into view changes. initView works out the
 * file path from the "file" extra or the intent data. For a path from intent data it also records
 * the drawing in the database and broadcasts a recent-file update. It then opens the file on a
 * background thread. Each render callback goes through handler, which hides the progress views and
 * sets rangeMode, and only after that does onTouchEvent pass pans, pinches and double-tap orbits
 * to cadmini. Bottom-bar buttons and toolbar items leave or enter range mode before acting. In
 * range mode a draggable arrow sends screen positions to cadmini.viewRange, usually through
 * mView.queueEvent followed by requestRender.
 */
package com.melreza.minicad.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.ListDialog;
import com.melreza.minicad.ui.dialog.ListDialog.ListDialogBuilder;
import com.melreza.minicad.utils.AppUtils;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileShareUtils;
import com.melreza.minicad.utils.FileUtils;
import com.melreza.minicad.widget.TasksCompletedView;
import com.melsalio.R;
import com.melsalio.data.OdaLayerItem;
import com.melsalio.views.ViewRender;
import com.eltalia.android.cadmini;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements View.OnTouchListener only for rangeArrow, which is wired in initView; other touches
 * on the screen reach onTouchEvent.
 */
public class DwgActivity2 extends BaseActivity implements View.OnTouchListener {
    @BindView(R.id.dwg_view)
    ViewRender mView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.range)
    TextView range;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.range_arrow)
    ImageView rangeArrow;
    @BindView(R.id.progress_bar)
    TasksCompletedView progressBar;
    @BindView(R.id.opening)
    View progressTitle;
    @BindView(R.id.progressBar1)
    View progressBar2;

    /**
     * Each button first calls toggleBottomBar(false), which hides the bar if it is showing and
     * otherwise does nothing. The drawing, layer and layout buttons then leave range mode so the
     * arrow is hidden and the full view is restored before their own action. The range button
     * toggles range mode through enterRangeMode.
     */
    @OnClick({R.id.drawing, R.id.layer, R.id.layout, R.id.range})
    public void onClick(View view) {
        toggleBottomBar(false);
        switch (view.getId()) {
            case R.id.drawing:
                exitRangeMode();
                requestDrawing();
                break;
            case R.id.layer:
                exitRangeMode();
                showLayerDialog();
                break;
            case R.id.layout:
                exitRangeMode();
                showLayoutDialog();
                break;
            case R.id.range:
                enterRangeMode();
                break;
        }
    }

    /**
     * Stays false until handler gets its first render message; while false, onTouchEvent hands
     * every event to the default handling.
     */
    boolean rangeMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dwg2;
    }

    /**
     * viewZoom and requestRender go into mView.queueEvent together, so the redraw is queued right
     * after the zoom.
     */
    private void requestDrawing() {
        mView.queueEvent(new Runnable() {
            public void run() {
                cadmini.viewZoom();
                mView.requestRender();
            }
        });
    }

    private void requestRefresh() {
        mView.queueEvent(new Runnable() {
            public void run() {
                cadmini.viewErase();
                mView.requestRender();
            }
        });
    }

    /**
     * The layer list is filled by cadmini.getLayer. A tap on a row flips that layer and passes a
     * one-item list to cadmini.setLayers, so only the changed layer is sent. The row's image then
     * fades out when the layer is turned off and fades in when it is turned on.
     */
    private void showLayerDialog() {
        ArrayList<OdaLayerItem> layers = new ArrayList<OdaLayerItem>();
        cadmini.getLayer(layers);
        ListDialogBuilder builder = new ListDialogBuilder(this, ListDialog.TYPE_LAYER);
        builder.init().setItems(layers).setOnItemClickListener(new ListDialog.ListItemClickListener() {

            @Override
            public void onItemClick(DialogInterface dialog, int which, ListDialog.Item item) {
                OdaLayerItem olItem = (OdaLayerItem) item;
                olItem.layerOn = !olItem.layerOn;
                // Frozen is always set to the opposite of on, so turning a layer off also freezes
                // it and turning it on unfreezes it.
                olItem.layerFrezee = !olItem.layerOn;

                ArrayList<OdaLayerItem> olList = new ArrayList<OdaLayerItem>();
                olList.add(olItem);
                cadmini.setLayers(olList);

                Animation setnonevisible = null;
                if (!olItem.layerOn)
                    setnonevisible = new AlphaAnimation(1, 0);

                else
                    setnonevisible = new AlphaAnimation(0, 1);

                setnonevisible.setDuration(1000);
                // A repeat count of 10 plays the animation 11 times, so at 1000 ms each the fade
                // runs for about 11 seconds; setFillAfter keeps the final alpha afterwards.
                setnonevisible.setRepeatCount(10);

                setnonevisible.setFillAfter(true);

                olItem.imgView.startAnimation(setnonevisible);
            }
        }).show();
    }

    private void showLayoutDialog() {
        ArrayList<String> layouts = new ArrayList<String>();
        // getLayouts fills the name list and returns the index of the current layout, which the
        // click listener compares against.
        final int current = cadmini.getLayouts(layouts);
        ListDialogBuilder builder = new ListDialogBuilder(this, ListDialog.TYPE_LAYOUT);
        builder.init().setItems(layouts).setOnItemClickListener(new ListDialog.ListItemClickListener() {

            @Override
            public void onItemClick(DialogInterface dialog, int which, ListDialog.Item item) {
                // setCurrentLayout is called for any pick, but the view is changed and redrawn
                // only when a different layout is chosen. These calls run directly in the click
                // handler, not through queueEvent.
                cadmini.setCurrentLayout(which);
                if (which != current) {
                    cadmini.viewChangeLayout();
                    mView.requestRender();
                }
            }
        }).show();
    }

    /**
     * Works as a toggle: if the arrow is already visible this leaves range mode. Otherwise it
     * calls viewConfigurationChanged(false, …) directly, relabels the button and shows a 180×180
     * arrow at the screen centre. On a 1080×1920 screen, for example, arrowX is 540 and arrowY is
     * 960, giving margins 540, 960, 720 and 1140. It then queues an erase and a redraw.
     */
    private void enterRangeMode() {
        if (rangeArrow.getVisibility() == View.VISIBLE)
            exitRangeMode();

        else {
            cadmini.viewConfigurationChanged(false, AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
            range.setText(R.string.dwg_range_cancel);
            rangeArrow.setVisibility(View.VISIBLE);

            if (rangeLayoutParams == null)
                rangeLayoutParams = new FrameLayout.LayoutParams(180, 180);
            arrowX = AppUtils.getScreenWidth() / 2.0f;
            arrowY = AppUtils.getScreenHeight() / 2.0f;
            rangeLayoutParams.setMargins((int) arrowX, (int) arrowY, (int) arrowX + 180, (int) arrowY + 180);
            rangeArrow.setLayoutParams(rangeLayoutParams);

            mView.queueEvent(new Runnable() {
                public void run() {
                    cadmini.viewErase();
                    mView.requestRender();
                }
            });
        }
    }

    //退出圈定模式
    private void exitRangeMode() {
        // Resets the label and hides the arrow even when range mode was not on, so callers can
        // invoke it unconditionally. The queued calls run in a fixed order: the configuration is
        // reset to true with the current screen size, then the view is erased and zoomed, and a
        // frame is requested last.
        range.setText(R.string.dwg_range);
        rangeArrow.setVisibility(View.GONE);
        mView.queueEvent(new Runnable() {
            public void run() {
                cadmini.viewConfigurationChanged(true, AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
                cadmini.viewErase();
                cadmini.viewZoom();
                mView.requestRender();
            }
        });
    }

    /**
     * filePath is set in initView; the bottom bar is hidden after the share request is made.
     */
    private void shareFile() {
        FileShareUtils.share(this, new File(filePath));
        toggleBottomBar(false);
    }

    /**
     * The share and refresh items leave range mode before acting. Both then break out of the
     * switch and return the value from super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.share:
                exitRangeMode();
                shareFile();
                break;

            case R.id.refresh:
                exitRangeMode();
                requestRefresh();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Leaving range mode here resends the screen size with the new orientation to
        // viewConfigurationChanged; the bottom bar is hidden as well.
        super.onConfigurationChanged(configuration);

        exitRangeMode();
        toggleBottomBar(false);
    }

    /**
     * Sets up the window, the arrow's touch listener and the render listener, then resolves and
     * opens the file. If the file cannot be opened, it shows a dialog instead.
     */
    @Override
    protected void initView() {
        Log.e("time", "1");

        AppUtils.init(getApplication());

        //keep the screen on and hide the status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        rangeArrow.setOnTouchListener(this);

        // The listener only posts a Message carrying the code and text to handler. handler was
        // created on the activity's main thread, so its handleMessage changes the views there.
        mView.setRenderListener(new ViewRender.RenderListener() {
            public void onRender(int code, String message) {
                Message msg = handler.obtainMessage(code, message);
                handler.sendMessage(msg);
            }
        });

        // The "file" extra takes priority; the decoded intent data string is used only when that
        // extra is absent.
        filePath = this.getIntent().getStringExtra("file");

        if (filePath == null) {
            filePath = Uri.decode(this.getIntent().getDataString());

            if (filePath != null) {
                // strip the scheme prefix, e.g. file://
                int start = filePath.indexOf("//");
                if (start > 0)
                    filePath = filePath.substring(start + 2);
                // When the new Drawing has no id, it is looked up by path with unique(). It is
                // inserted if no row is found, and the stored row replaces it if one is.
                Drawing drawing = new Drawing(new File(filePath));
                //检查数据库，是否已经保存了
                if (drawing.getId() == null) {
                    DBManager.getInstance().init(getApplication());
                    Drawing saved = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                            .where(DrawingDao.Properties.Path.eq(drawing.getPath())).unique();
                    //文件数据库不存在，就新建
                    if (saved == null) {
                        //保存
                        drawing.setId(DBManager.getInstance().getDaoSession().insert(drawing));
                    } else {
                        drawing = saved;
                    }
                }
                //修改时间
                drawing.setOpenTime(new Date());
                //刷新recent图纸列表
                Intent intent = new Intent("com.melreza.minicad.action.file_update");
                intent.putExtra("type", "recent_open");
                sendBroadcast(intent);
                // save stores the new open time for both freshly inserted and existing drawings.
                DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
            }

            Log.e("time", "2");

        }

        // Opening goes ahead only for a non-null path that FileUtils.isSupported accepts.
        // Otherwise the dialog's OK button finishes the activity.
        if (filePath != null && FileUtils.isSupported(filePath)) {
            final File file = new File(filePath);
            setTitle(file.getName());

            // The file is opened off the main thread; once cadmini.open returns, the view is told
            // the open has finished and a frame is requested.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cadmini.open(file.getAbsolutePath());
                    mView.notifyOpenFinish();
                    mView.requestRender();
                }
            }).start();
            // Registering mView as the callback object runs on its own thread, started right after
            // the open thread, with nothing in this code ordering the two.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cadmini.viewSetCallbackObject(mView);
                }
            }).start();
        } else {
            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.file_open_fail)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_dwg, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause on to the render view after the activity's own pause.
        mView.onPause();
    }

    @Override
    protected void onResume() {
        Log.e("time", "3");
        super.onResume();
        mView.onResume();
    }

    /**
     * cadmini.close runs before the process kills itself, so anything else still running in this
     * process ends with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cadmini.close();
        Process.killProcess(Process.myPid());
    }

    /**
     * 0 means idle, 1 a one-finger pan or tap, 2 a two-finger pinch zoom and 3 an orbit started by
     * a double tap.
     */
    private int touchMode = 0;
    /**
     * Holds the previous finger position; each move sends only the change since this point.
     */
    private PointF lastTouchPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Holds the last finger spacing in pixels, not a ratio; onTouchEvent divides the new spacing
     * by it to get each zoom step.
     */
    private float pinchScale = 1.0f;
    private float pinchAngle = 0.0f;

    float lastRawX;
    float lastRawY;
    float arrowX;
    float arrowY;
    String filePath;

    /**
     * When set, it holds the two pointers as x0, x1, y0, y1; it is cleared on every first-finger
     * down and every finger up.
     */
    private float[] pointerCoords = null;

    /**
     * -1 means no tap is pending. TAP_INTERVAL (250 ms) is the window for both a double tap and a
     * tap that shows the bottom bar.
     */
    private long lastTapTime = -1;
    private final static long TAP_INTERVAL = 250;

    /**
     * Every message, whatever its code, hides all three progress views and turns on touch
     * handling.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // the drawing is rendered: drop the progress views and let touches through
            progressBar.setVisibility(View.GONE);
            progressTitle.setVisibility(View.GONE);
            progressBar2.setVisibility(View.GONE);
            rangeMode = true;
        }
    };

    /**
     * Straight-line distance between the first two pointers; fingers at (0,0) and (30,40) give 50.
     */
    private float getPinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the first two pointers into the given point instead of allocating a
     * new one.
     */
    private void getMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * atan2 gives the angle of the line from pointer 1 to pointer 0, from -180 to 180 degrees;
     * with deltas of 10 and 10 it returns 45.
     */
    private float getPinchAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        float angle = (float) Math.toDegrees(radians);
        return angle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {

        // Touches reach the drawing only once rangeMode is set
        if (!rangeMode)
            return super.onTouchEvent(evt);
        switch (evt.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each first-finger down clears the range by passing -1, -1, and this call is made
                // directly.
                cadmini.viewRange(-1, -1);
                long now = System.currentTimeMillis();
                lastTouchPoint.set(evt.getX(), evt.getY());
                // A down within 250 ms of the previous one starts an orbit, as long as no gesture
                // is in progress and cadmini allows rotation. For example, downs at 1000 ms and
                // 1200 ms are 200 ms apart. Resetting lastTapTime to -1 means a third quick tap
                // starts a new pan instead of another orbit.
                if ((now - lastTapTime < TAP_INTERVAL) && (touchMode == 0) && cadmini.viewCanRotate()) {
                    touchMode = 3;
                    lastTapTime = -1;
                } else {
                    touchMode = 1;
                    lastTapTime = now;
                }
                pointerCoords = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchScale = getPinchDistance(evt);
                // A pinch starts only when the fingers are more than 10 px apart; closer fingers
                // leave touchMode as it was.
                if (pinchScale > 10f) {
                    this.getMidPoint(midPoint, evt);
                    touchMode = 2;
                }
                pointerCoords = new float[4];
                pointerCoords[0] = evt.getX(0);
                pointerCoords[1] = evt.getX(1);
                pointerCoords[2] = evt.getY(0);
                pointerCoords[3] = evt.getY(1);
                pinchAngle = this.getPinchAngle(evt);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // A lift within 250 ms of the down in pan mode counts as a tap and offers to show
                // the bar. Any finger lift resets touchMode to 0, so lifting one of two fingers
                // ends a pinch.
                if (touchMode == 1 && System.currentTimeMillis() - lastTapTime < TAP_INTERVAL)
                    toggleBottomBar(true);
                touchMode = 0;
                pointerCoords = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) { // Panning
                    // dx and dy are final so the queued runnable keeps this move's values. Moving
                    // from x 100 to 112 sends a pan of 12, and lastTouchPoint then moves to 112.
                    final float dx = evt.getX() - lastTouchPoint.x;
                    final float dy = evt.getY() - lastTouchPoint.y;
                    mView.queueEvent(new Runnable() {
                        public void run() {
                            cadmini.viewPan(dx, dy);
                            mView.requestRender();
                        }
                    });
                    lastTouchPoint.x += dx;
                    lastTouchPoint.y += dy;
                } else if (touchMode == 3) { // Orbit
                    toggleBottomBar(false);
                    float dx = evt.getX() - lastTouchPoint.x;
                    float dy = evt.getY() - lastTouchPoint.y;
                    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
                    float density = mDisplayMetrics.density;
                    // The pixel change is divided by the screen density, halved, and used as
                    // degrees before converting to radians. With density 2, a 40 px move becomes
                    // 10 degrees, about 0.1745 rad. Unlike pan, this call is not queued.
                    cadmini.viewOrbit((float) Math.toRadians(dx / density / 2.0f), (float) Math.toRadians(dy / density / 2.0f));
                    lastTouchPoint.x += dx;
                    lastTouchPoint.y += dy;
                } else if (touchMode == 2) { // Zoom
                    toggleBottomBar(false);
                    float newScale = getPinchDistance(evt);
                    if (newScale > 10f) {
                        // Each step sends the ratio to the previous spacing; going from 200 to 220
                        // px sends 1.1, and pinchScale becomes 220, so the steps multiply rather
                        // than being measured from the start.
                        cadmini.viewScale(newScale / pinchScale);
                        pinchScale = newScale;
                    }
                }
                break;

        }
        return true;
    }

    /**
     * Shared by toggleBottomBar, onBackPressed and the tap logic in onTouchEvent.
     */
    boolean bottomBarVisible = false;

    /**
     * If the bar is showing, this hides it whatever the argument is. If it is hidden, it shows
     * only when touchDrawing is true, so a call with false can never show it. The toolbar becomes
     * the support action bar on the first show, with the up arrow turned on.
     */
    private void toggleBottomBar(boolean touchDrawing) {
        if (bottomBarVisible) {
            bottomBarVisible = false;
            bottom.setVisibility(View.GONE);
            if (getSupportActionBar() != null)
                getSupportActionBar().hide();
        } else if (touchDrawing) {
            if (getSupportActionBar() == null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            getSupportActionBar().show();
            bottom.setVisibility(View.VISIBLE);
            bottomBarVisible = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible bottom bar; only a second press leaves the activity.
        if (bottomBarVisible)
            toggleBottomBar(false);
        else
            super.onBackPressed();
    }

    //touch
    private boolean touching = false;
    private long lastMoveTime = -1;
    private final int rangeArrowSize = 180;
    /**
     * 180 / 6 gives 30 px, the distance the finger sits inside the arrow's bottom-right corner.
     */
    private final int rangeArrowOffset = rangeArrowSize / 6;
    /**
     * moveInterval (100 ms) and minMoveDistance (9 px) throttle arrow moves so viewRange is not
     * queued on every move event.
     */
    private final int moveInterval = 100;//100ms
    private final int minMoveDistance = 9;
    private FrameLayout.LayoutParams rangeLayoutParams = null;

    /**
     * Returns true for every event, consuming touches on the arrow. Only moves reposition it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveRangeArrow(event);
                break;
        }
        return true;
    }

    private void moveRangeArrow(MotionEvent event) {
        if (rangeLayoutParams == null)
            rangeLayoutParams = new FrameLayout.LayoutParams(rangeArrowSize, rangeArrowSize);
        // A move is accepted only when more than 100 ms have passed since the last one and the
        // finger has moved at least 9 px on either axis since the last accepted point.
        if (System.currentTimeMillis() - lastMoveTime > moveInterval
                && (Math.abs((int) (event.getRawX() - lastRawX)) >= minMoveDistance
                || Math.abs((int) (event.getRawY() - lastRawY)) >= minMoveDistance)) {
            lastMoveTime = System.currentTimeMillis();
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            // The arrow is placed so the finger is 30 px inside its bottom-right corner; a raw
            // point of (500, 800) gives arrowX 350 and arrowY 650.
            arrowX = event.getRawX() - rangeArrowSize + rangeArrowOffset;
            arrowY = event.getRawY() - rangeArrowSize + rangeArrowOffset;
            rangeLayoutParams.setMargins((int) arrowX, (int) arrowY, (int) arrowX + rangeArrowSize, (int) arrowY + rangeArrowSize);
            rangeArrow.setLayoutParams(rangeLayoutParams);
            final float rangeX = AppUtils.getScreenWidth() - lastRawX;
            final float rangeY = lastRawY;
            mView.queueEvent(new Runnable() {
                public void run() {
                    // The x value is mirrored against the screen width, so 300 on a 1080 px screen
                    // is sent as 780. The values are captured before the runnable is queued.
                    cadmini.viewRange(rangeX, rangeY);
                    mView.requestRender();
                }
            });
        }
    }
}
