/*
 * Lets the user pick a DWG drawing, renders it with the native Teigha library, detects the drawing
 * frames in it, and lets the user page through them, drop some, and export one or all. initView
 * starts the file picker, which answers through a GETFRAMEPATH broadcast; the receiver then calls
 * regionFrame. regionFrame records the file in the "mdwg" table and opens it on a worker thread,
 * and mPdHandler reacts to the open and render results. Native preview calls run on the view's
 * render thread through queueEvent and post their results back to the UI thread. current, total
 * and fArea are shared between the two threads.
 */
package com.melreza.minicad.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.Manifest;
import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.DatabaseHelper;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.eltalia.android.TeighaDwgJni;
import com.eltalia.android.TeighaDwgView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class DistFrameActivity extends BaseActivity implements GestureDetector.OnGestureListener {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.dwg_view)
    public TeighaDwgView mView;
    @BindView(R.id.img_frame)
    ImageView imgFrame;
    @BindView(R.id.txt_frame)
    TextView tcv;

    @BindView(R.id.recognition_frame)
    LinearLayout recognitionFrame;

    @BindView(R.id.box)
    LinearLayout box;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.prev_frame)
    ImageView prevFrame;
    @BindView(R.id.next_frame)
    ImageView nextFrame;
    @BindView(R.id.trans_number)
    TextView transNumber;

    private String mFile;
    private SQLiteDatabase db;
    private DatabaseHelper dbHelper;
    /**
     * Becomes "1" when the mdwg row says this file must be opened in recover mode; regionFrame
     * passes it to TeighaDwgJni.open.
     */
    String recover = "0";
    /**
     * Set by quit when the user leaves before rendering ends, so the render-success message closes
     * the screen instead of showing frames.
     */
    private boolean isAbort = false;
    /**
     * Set once the render-success message has been handled; from then on quit simply finishes.
     */
    private boolean rendFinish = false;
    private GestureDetector gestureDetector = null;

    /**
     * Width and height of the frame being shown, as returned by framePreviewWidthIndex; it is
     * written on the render thread and read in the runnable posted back to the UI thread.
     */
    private double[] fArea = new double[2];
    /**
     * total is the number of detected frames; current is the zero-based index of the one on
     * screen.
     */
    private int total = 0, current = 0;

    private Timer mTimer = null;
    private TimerTask mTask = null;
    /**
     * Animation step for the recognition image; start keeps it in 0..3.
     */
    private int progress = 0;

    private BroadcastReceiver receiver = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dist_frame;
    }

    @Override
    protected void initView() {
        // The "mdwg" table in this database holds one row per opened path with its status and
        // recover flags; regionFrame and mPdHandler read and update it.
        dbHelper = new DatabaseHelper(mContext, "dwg_mdb", null, 1);
        db = dbHelper.getWritableDatabase();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
        // The picker does not return an activity result; its choice comes back as a GETFRAMEPATH
        // broadcast to the receiver registered later in this same method.
        Intent frameIntent = new Intent(mContext, SelectFileActivity.class);
        frameIntent.putExtra("selectType", 6);
        startActivity(frameIntent);
        gestureDetector = new GestureDetector(DistFrameActivity.this);// 手势
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("GETFRAMEPATH")) {
                    mFile = intent.getStringExtra("tFile");
                    // An empty or missing path closes this screen; otherwise frame recognition
                    // starts on the chosen file.
                    if (TextUtils.isEmpty(mFile)) {
                        finish();
                    } else {
                        regionFrame();
                    }
                }
            }
        };
        //注册广播
        // Not exported, so only this app's own file pick reaches it; below API 33 the sender must
        // hold the app's signature permission.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, new IntentFilter("GETFRAMEPATH"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("GETFRAMEPATH"), Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @OnClick({R.id.prev_frame, R.id.next_frame, R.id.btn_cancel, R.id.btn_trans_all, R.id.btn_trans_current, R.id.btn_remove_current})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prev_frame:
                // At the first frame the previous button does nothing.
                if (current == 0) {
                    return;
                } else {
                    current--;
                }
                // The native preview call runs on the view's render thread, and the layout and
                // label changes are posted back with runOnUiThread because views may only be
                // touched on the UI thread.
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        fArea = TeighaDwgJni.framePreviewWidthIndex(current);
                        DistFrameActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFrameArea(current, fArea[0], fArea[1]);
                                updateFrameStatus(current, total);
                            }
                        });
                    }
                });
                break;
            case R.id.next_frame:
                // At the last frame the next button does nothing.
                if (current == total - 1) {
                    return;
                } else {
                    current++;
                }
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        fArea = TeighaDwgJni.framePreviewWidthIndex(current);
                        DistFrameActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFrameArea(current, fArea[0], fArea[1]);
                                updateFrameStatus(current, total);
                            }
                        });
                    }
                });
                break;
            case R.id.btn_cancel:
                quit();
                break;
            case R.id.btn_trans_all:
                // Both export buttons call the native export, send the source path as a
                // GETTRANSPATH broadcast, and close this screen.
                TeighaDwgJni.transAllFrame();
                Intent allIntent = new Intent("GETTRANSPATH");
                allIntent.putExtra("tFile", mFile);
                mContext.sendBroadcast(allIntent);
                finish();
                break;
            case R.id.btn_trans_current:
                TeighaDwgJni.transCurrentFrame(current);
                Intent currentIntent = new Intent("GETTRANSPATH");
                currentIntent.putExtra("tFile", mFile);
                mContext.sendBroadcast(currentIntent);
                finish();
                break;
            case R.id.btn_remove_current:
                // The indexes are copied into finals before queueing so the render thread works on
                // the values from this click. Example: total 3, current 2 gives removeIndex 2,
                // total 2, showIndex 1 and the label "2 / 2". Removing index 0 of 3 keeps current
                // at 0, which then shows the frame that was at index 1.
                final int removeIndex = current;
                total--;
                if (current != 0) {
                    current--;
                }
                final int showIndex = current;
                final int remain = total;
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDwgJni.frameDeleteWidthIndex(removeIndex);
                        // Removing the last remaining frame closes the screen.
                        if (remain == 0) {
                            finish();
                        } else {
                            fArea = TeighaDwgJni.framePreviewWidthIndex(showIndex);
                            DistFrameActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateFrameArea(showIndex, fArea[0], fArea[1]);
                                    updateFrameStatus(showIndex, remain);
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    /**
     * Resolves the canonical path, keeping the given one if that fails, and strips a lower-case
     * ".dwg" suffix. For example "/sdcard/plan.dwg" gives "plan", while "plan.DWG" is returned
     * unchanged.
     */
    private String getFileName() {
        File file = new File(mFile);
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String tmpFileName = file.getName();
        if (tmpFileName != null && tmpFileName.endsWith(".dwg"))
            tmpFileName = tmpFileName.substring(0, tmpFileName.length() - 4);
        return tmpFileName;
    }

    /**
     * 拷贝原始文件
     */
    private String copyFile(String oldPath) {
        File file = null;
        // mkdir creates only the last directory level. The returned path joins AppConfig.COPY_FILE
        // and the name by plain concatenation, whether or not the copy succeeded.
        file = new File(AppConfig.COPY_FILE);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(AppConfig.COPY_FILE, getFileName() + ".dwg");
        try {
            FileInputStream fis = null;
            File f = new File(oldPath);
            fis = new FileInputStream(f);
            byte[] buf = new byte[1024];
            FileOutputStream fos = new FileOutputStream(file);
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of file.
            while ((len = fis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fis.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return AppConfig.COPY_FILE + getFileName() + ".dwg";
    }

    /**
     * Runs the recognition animation: the timer fires at once and then every 500 ms, showing
     * images 1 to 4 in turn. For example, ticks at 0, 500, 1000 and 1500 ms show images 1 to 4,
     * and at 2000 ms progress wraps back to 0. Drawing is posted to the UI thread because
     * TimerTask runs on the timer's thread.
     */
    private void start(final ImageView imgFrame) {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                DistFrameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress == 4) {
                            progress = 0;
                        }
                        switch (progress) {
                            case 0:
                                imgFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_pictureframerecognition1));
                                break;
                            case 1:
                                imgFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_pictureframerecognition2));
                                break;
                            case 2:
                                imgFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_pictureframerecognition3));
                                break;
                            case 3:
                                imgFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_pictureframerecognition4));
                                break;
                        }
                        progress++;
                    }
                });
            }
        };
        mTimer.schedule(mTask, 0, 500);
    }

    private void stop() {
        // Both the handler paths and onDestroy call this; a second cancel of the timer or task has
        // no further effect.
        if (mTimer != null) {
            mTask.cancel();
            mTimer.cancel();
        }
    }

    private void quit() {
        // Before rendering ends, quit only flags the abort and asks the renderer to stop. The
        // screen then closes when mPdHandler handles the render-success message, or through the
        // failure dialog.
        if (rendFinish) {
            finish();
        } else {
            isAbort = true;
            TeighaDwgJni.stopRenderer(true);
        }
    }

    private void regionFrame() {
        start(imgFrame);
        // The render callbacks only post codes 2 and -2, so the handling runs on the main thread
        // in mPdHandler.
        mView.setRenderListener(new TeighaDwgView.RenderListener() {
            @Override
            public void success() {
                mPdHandler.sendEmptyMessage(2);
            }

            @Override
            public void error() {
                mPdHandler.sendEmptyMessage(-2);
            }
        });
        // A path whose row still has status "0" never reached render success (mPdHandler sets "1"
        // there), so it is marked and reopened in recover mode. Example: the first open inserts
        // status 0 and recover 0; if rendering never succeeds, the next open finds status 0 and
        // uses recover "1". Once set, recover stays "1".
        String[] columns = new String[]{"path", "status", "recover"};
        Cursor c = db.query("mdwg", columns, "path = ?", new String[]{mFile}, null, null, null);
        if (c != null) {
            if (c.moveToNext()) {
                String path = c.getString(c.getColumnIndex("path"));
                String status = c.getString(c.getColumnIndex("status"));
                recover = c.getString(c.getColumnIndex("recover"));
                if (status.equals("0") || recover.equals("1")) {
                    ContentValues cv = new ContentValues();
                    cv.put("recover", "1");
                    db.update("mdwg", cv, "path=?", new String[]{mFile});
                    recover = "1";
                }
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("path", mFile);
                contentValues.put("status", "0");
                contentValues.put("recover", "0");
                db.insert("mdwg", null, contentValues);
            }
            c.close();
        }
        // The blocking native open runs on its own thread. Success posts code 0, which the
        // handler's final branch turns into mView.onLoad(), and failure posts -3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TeighaDwgJni.open(mFile, recover == "1", SharedPreferencesManager.getFillSwitch(mContext), SharedPreferencesManager.getModelSwitch(mContext),
                        SharedPreferencesManager.getBgSwitch(mContext), SharedPreferencesManager.getDrawLineWidthSwitch(mContext))) {
                    mPdHandler.sendEmptyMessage(0);
                } else {
                    mPdHandler.sendEmptyMessage(-3);
                }
            }
        }).start();
    }

    /**
     * Message codes: 0 means the file opened, 2 render success, -2 render failure, -3 open
     * failure. Any code other than 2, -2 and -3 is treated like 0.
     */
    private Handler mPdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // Left by quit during rendering: close without saving the status or counting
                // frames.
                if (isAbort) {
                    finish();
                    return;
                }
                ContentValues cv = new ContentValues();
                cv.put("status", "1");
                // Marks the file as rendered, so the next open uses recover mode only if recover
                // is already "1".
                db.update("mdwg", cv, "path=?", new String[]{mFile});
                File file = new File(mFile);
                rendFinish = true;
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Frame detection runs on the render thread and returns the frame count.
                        // When the count is positive, the first frame is shown and the recognition
                        // box is hidden.
                        total = TeighaDwgJni.getAllframePreview();
                        if (total > 0) {
                            fArea = TeighaDwgJni.framePreviewWidthIndex(0);
                            DistFrameActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    stop();
                                    box.setVisibility(View.GONE);
                                    updateFrameArea(0, fArea[0], fArea[1]);
                                    updateFrameStatus(0, total);
                                }
                            });
                        } else {
                            DistFrameActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    stop();
                                    // With no frames found, the recognition box stays up with this
                                    // message and the no-recognition image.
                                    tcv.setText("图纸中没有图框或图框不是标准图框");
                                    imgFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_norecognition));
                                }
                            });
                        }
                    }
                });
            } else if (msg.what == -2) {
                stop();
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setMessage(R.string.render_fail);
                dialog.setCancelable(false);
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.show();
            } else if (msg.what == -3) {
                stop();
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setMessage(R.string.file_open_fail);
                dialog.setCancelable(false);
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.show();
            } else {
                mView.onLoad();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dist, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through quit so that a render still in progress is stopped rather than left
        // running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.setting) {
            startActivity(new Intent(mContext, TransOutSetActivity.class));
        }
        // Every menu item is reported as handled; only the setting item does anything.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animation and receiver are shut down first; the view is destroyed before the native
        // document is closed, and then the database helper is closed.
        stop();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        mView.onDestroy();
        TeighaDwgJni.close();
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    private void updateFrameArea(final int current, double width, double height) {
        // Fits the frame into a box that is the screen width minus 100 dp wide and the visible
        // height minus the toolbar, the bottom bar and 200 dp high. The side with the larger ratio
        // to its limit is set to that limit, and the other side keeps the frame's aspect.
        int maxWidth = (int) (TDevice.getScreenWidth() - TDevice.dpToPixel(100));
        final int maxHeight;
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        maxHeight = (int) (rect.height() - toolbar.getHeight() - bottom.getHeight() - TDevice.dpToPixel(200));
        // Example: limits 800 x 1000 and a 420 x 297 frame give ratios 0.525 and 0.297. Width is
        // the limit, so the scale is 800 / 420 ≈ 1.905, the height is about 565.7, and the view is
        // 800 x 565. The native preview is then redrawn at the same size on the render thread.
        if (width / maxWidth > height / maxHeight) {
            //宽按照最大计算
            double x = (double) maxWidth / width;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth, (int) (height *= x));
            mView.setLayoutParams(params);
            final double finalHeight = height;
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    TeighaDwgJni.updateFramePreview(current, maxWidth, finalHeight);
                }
            });
        } else {
            //高按照最大计算
            double y = (double) maxHeight / height;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width *= y), maxHeight);
            mView.setLayoutParams(params);
            final double finalWidth = width;
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    TeighaDwgJni.updateFramePreview(current, finalWidth, maxHeight);
                }
            });
        }
    }

    private void updateFrameStatus(int current, int total) {
        // Both arrows are reset to their active images first, then greyed out at either end, so a
        // single frame greys out both. The label is one-based: index 0 of 3 shows "1 / 3".
        prevFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_frame_left));
        nextFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_frame_right));
        if (current == 0) {
            prevFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_frame_left_no));
        }
        if (current == total - 1) {
            nextFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_frame_right_no));
        }
        transNumber.setText((current + 1) + " / " + total);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the activity go to the gesture detector, where only onFling acts; the other
        // listener methods do nothing.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }


    @Override
    public void onShowPress(MotionEvent e) {

    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }


    @Override
    public void onLongPress(MotionEvent e) {

    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A horizontal move of more than 120 px counts as a swipe: to the right it shows the
        // previous frame, and to the left the next, with the same end checks as the buttons.
        // Shorter moves change nothing, and every fling is reported as consumed.
        if (e2.getX() - e1.getX() > 120) {
            if (current == 0) {
                return true;
            } else {
                current--;
            }
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    fArea = TeighaDwgJni.framePreviewWidthIndex(current);
                    DistFrameActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFrameArea(current, fArea[0], fArea[1]);
                            updateFrameStatus(current, total);
                        }
                    });
                }
            });
        } else if (e2.getX() - e1.getX() < -120) {
            if (current == total - 1) {
                return true;
            } else {
                current++;
            }
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    fArea = TeighaDwgJni.framePreviewWidthIndex(current);
                    DistFrameActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFrameArea(current, fArea[0], fArea[1]);
                            updateFrameStatus(current, total);
                        }
                    });
                }
            });
        }
        return true;
    }
}
