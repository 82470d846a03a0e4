/*
 * Shows one drawing file offered by the server through Api.service().dailyDrawing(), downloads it
 * into AppConfig.DRAWING_FILE and opens it. A new offer is requested when the accelerometer
 * reports a hard enough shake, or by tapping the shake label on devices without one. An offer
 * younger than 12 hours is reused from SharedPreferencesManager instead. The canRequest flag is
 * shared by the network callbacks, the sound runnable and onSensorChanged, and it blocks shakes
 * while work is pending. showDownload, showProgress and showOpenPicture each make exactly one of
 * the download button, progress bar and open button visible.
 */
package com.melreza.minicad.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.http.helper.ProgressHandle;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.DwgDownload;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class DailyDrawingActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {

    /**
     * Threshold for the scaled speed computed in onSensorChanged; see the worked example there.
     */
    private static final int SPEED_SHRESHOLD = 45; // 这个值越大需要越大的力摇晃手机
    /**
     * Sensor events closer together than this many milliseconds are skipped, so the divisor in the
     * speed formula is at least 50.
     */
    private static final int UPTATE_INTERVAL_TIME = 50; // 两次监测的时间间隔（单位：ms）

    private SensorManager mSensorManager;
    private Sensor mSensor;

    private Vibrator mVibrator;// 震动
    private SoundPool mSoundPool;// 声音

    /**
     * Time and axis readings of the last sensor event that passed the interval check; all of them
     * start at zero.
     */
    private long lastUpdateTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.image)
    ImageView image;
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
     * The current offer. It is saved across configuration changes and in shared preferences, and
     * its name is the file that is looked up in the drawing folder.
     */
    private DwgDownload dwgDownload;
    /**
     * False while a shake must not start another request: during getNewFile, during a download
     * and, with an accelerometer, until playAudioRunnable runs 1.5 s after a new offer.
     */
    private boolean canRequest = true;
    private Handler tHandler = new Handler();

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
        initSensorManagerLayout();

        // Progress is current * 100 / total, so 300 of 1200 bytes gives 25; the done flag switches
        // the screen to the open button.
        Api.setHandle(new ProgressHandle() {
            @Override
            public void onProgress(long current, long total, boolean done) {
                progressBar.setProgress((int) (current * 100 / total));
                if (done) {
                    showOpenPicture();
                }
            }
        });
    }

    @Override
    protected boolean initView(Bundle savedInstanceState) {
        // ButterKnife.bind must run before the saved visibilities are applied, because the view
        // fields are null until then. dwgDownload is restored before initView so that
        // initSensorManagerLayout keeps it instead of rereading preferences.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            dwgDownload = (DwgDownload) savedInstanceState.getSerializable("dwg");
            download.setVisibility(savedInstanceState.getBoolean("download_show", true) ? View.VISIBLE : View.GONE);
            openPicture.setVisibility(savedInstanceState.getBoolean("open_picture_show", false) ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(savedInstanceState.getBoolean("progress_bar_show", false) ? View.VISIBLE : View.GONE);
        }
        initView();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("dwg", dwgDownload);
        outState.putBoolean("download_show", download.getVisibility() == View.VISIBLE);
        outState.putBoolean("open_picture_show", openPicture.getVisibility() == View.VISIBLE);
        outState.putBoolean("progress_bar_show", progressBar.getVisibility() == View.VISIBLE);
    }

    private void initSensorManagerLayout() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Allows up to 10 simultaneous streams on the system audio stream; the two samples loaded
        // next are played by ID in shakeSuccess and playAudioRunnable.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        mSoundPool.load(this, R.raw.shake_sound_male, 1); //摇一摇的声音资源
        mSoundPool.load(this, R.raw.shake_match, 2);//摇一摇命中的声音资源
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 加速度传感器
        // Without an accelerometer, the shake label becomes a tap target handled by the R.id.shake
        // case of onClick, and its text changes to match.
        if (mSensorManager == null || mSensor == null) {
            shake.setOnClickListener(this);
            shake.setText(R.string.shake_pic2);
        }

        if (dwgDownload == null) {
            dwgDownload = SharedPreferencesManager.getDailyDrawing(mContext);
        }
        // The offer expires 1000 * 60 * 60 * 12 = 43,200,000 ms after the time stamped in
        // getNewFile. An expired or absent offer is discarded and a new one is fetched; otherwise
        // the button shown depends on whether the named file already exists.
        if (dwgDownload == null || System.currentTimeMillis() - dwgDownload.getTime() > 1000 * 60 * 60 * 12) {
            dwgDownload = null;
            getNewFile();
        } else {
            initDwg();
            File file = new File(AppConfig.DRAWING_FILE, dwgDownload.getName());
            if (file.isFile() && file.exists()) {
                showOpenPicture();
            } else {
                showDownload(true);
            }
        }
    }

    /**
     * The shake case is reached only through the listener set in initSensorManagerLayout, since
     * this binding covers just the two buttons.
     */
    @OnClick({R.id.open_picture, R.id.download})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download:
                download();
                break;
            case R.id.open_picture:
                open();
                break;
            case R.id.shake:
                getNewFile();
                break;
        }
    }

    private void open() {
        FileManager.openDrawing(this, new Drawing(new File(AppConfig.DRAWING_FILE, dwgDownload.getName())));
    }

    private void download() {
        showProgress();
        // showProgress first clears canRequest and shows the progress bar; each path of the
        // callback below then restores one of the button states.
        Api.service().download(dwgDownload.getCode()).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody body) {
                if (body == null) {
                    MyToast.show(R.string.tip_dwg_not_found);
                    showDownload(true);
                    return;
                }
                InputStream inputStream = null;
                OutputStream outputStream = null;
                BufferedInputStream bis = null;
                // The name comes from the server offer, so the resolved file must lie inside the
                // drawing folder before anything is written; otherwise the download is refused as
                // if the file were missing.
                File file = FileManager.toNotExitFitle(new File(AppConfig.DRAWING_FILE, dwgDownload.getName()));
                if (!isInDrawingFolder(file)) {
                    MyToast.show(R.string.tip_dwg_not_found);
                    showDownload(true);
                    return;
                }
                try {
                    inputStream = body.byteStream();
                    outputStream = new FileOutputStream(file);
                    bis = new BufferedInputStream(inputStream);
                    // Copies in 1024-byte chunks. The streams are closed explicitly here, and
                    // quietly on the error path, where the partial file is also deleted.
                    byte[] temp = new byte[1024];
                    int c = 0;
                    while ((c = bis.read(temp)) != -1) {
                        outputStream.write(temp, 0, c);
                        outputStream.flush();
                    }
                    outputStream.close();
                    bis.close();
                    inputStream.close();
                    FileManager.insert(new Drawing(file));
                    // Notifies receivers of this action that files changed, with the type extra
                    // set to all_file.
                    Intent intent = new Intent("com.melreza.minicad.action.file_update");
                    intent.putExtra("type", "all_file");
                    sendBroadcast(intent);

                    // The name of the file actually written is stored back, so later existence
                    // checks and open() use that file.
                    dwgDownload.setName(file.getName());
                    SharedPreferencesManager.setDailyDrawing(mContext, dwgDownload);
                    showOpenPicture();
                } catch (IOException e) {
                    TDevice.closeQuietly(outputStream);
                    TDevice.closeQuietly(bis);
                    TDevice.closeQuietly(inputStream);
                    file.delete();
                    showDownload(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void error(AppError appError) {
                MyToast.show(appError);
                showDownload(true);
            }
        });
    }

    /**
     * Resolves both paths canonically, so .. segments and links are followed, then requires the
     * file path to start with the folder path plus a separator. For a folder /d, the file /d/a.dwg
     * passes, but /d2/a.dwg and /d itself fail. Any IOException counts as outside.
     */
    private static boolean isInDrawingFolder(File file) {
        try {
            String base = new File(AppConfig.DRAWING_FILE, ".").getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The argument only gates the button and shakes; false shows a disabled download button while
     * an offer is being fetched.
     */
    private void showDownload(boolean canRequest) {
        this.canRequest = canRequest;
        download.setEnabled(canRequest);
        download.setVisibility(View.VISIBLE);
        openPicture.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        canRequest = false;
        download.setVisibility(View.GONE);
        openPicture.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showOpenPicture() {
        canRequest = true;
        download.setVisibility(View.GONE);
        openPicture.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void getNewFile() {
        // Disables the download button and shakes until the response decides the next state.
        showDownload(false);
        Api.service().dailyDrawing().enqueue(new CB<DwgDownload>() {
            @Override
            public void success(DwgDownload data) {
                // An empty response restores the state of the previous offer, if there is one.
                // With none, the disabled download button set above stays, and canRequest is reset
                // so another shake can retry.
                if (data == null) {
                    if (dwgDownload != null) {
                        File file = new File(AppConfig.DRAWING_FILE, dwgDownload.getName());
                        if (file.isFile() && file.exists()) {
                            showOpenPicture();
                        } else {
                            showDownload(true);
                        }
                    }
                    canRequest = true;
                    return;
                }
                if (data.getName() != null) {
                    // Keeps only the last path segment of the served name, so a/b/plan becomes
                    // plan; .dwg is then added when FileManager does not recognise it as a
                    // drawing, giving plan.dwg.
                    data.setName(new File(data.getName()).getName());
                }
                if (!FileManager.isDrawingFile(data.getName())) {
                    data.setName(data.getName() + ".dwg");
                }
                // Stamps the local receive time that the 12-hour check in initSensorManagerLayout
                // compares against.
                data.setTime(System.currentTimeMillis());
                showDownload(true);
                // Shakes stay blocked after showDownload(true) until playAudioRunnable fires 1.5 s
                // later.
                canRequest = false;
                dwgDownload = data;
                playAudio();
                initDwg();
                SharedPreferencesManager.setDailyDrawing(mContext, data);
            }

            @Override
            public void error(AppError appError) {
                MyToast.show(appError);
                canRequest = true;
                // On failure the earlier offer, if any, is shown again with its matching button;
                // with none, the name field shows a prompt and the size is cleared.
                if (dwgDownload != null) {
                    initDwg();
                    File file = new File(AppConfig.DRAWING_FILE, dwgDownload.getName());
                    if (file.isFile() && file.exists()) {
                        showOpenPicture();
                    } else {
                        showDownload(true);
                    }
                } else {
                    fileName.setText(R.string.tip_request_file);
                    fileSize.setText(null);
                }
            }
        });
    }

    private void initDwg() {
        fileName.setText(dwgDownload.getName());
        fileSize.setText(String.format(getString(R.string.file_size), dwgDownload.getSize()));
    }

    private void playAudio() {
        // Without an accelerometer no sound is scheduled, and canRequest is not changed here.
        if (mSensorManager == null || mSensor == null) {
            return;
        }
        if (dwgDownload == null) {
            canRequest = true;
        } else {
            tHandler.postDelayed(playAudioRunnable, 1500);
        }
    }

    private Runnable playAudioRunnable = new Runnable() {

        @Override
        public void run() {
            // Plays sample ID 2 once at full volume with no loop, and only then accepts shakes
            // again.
            mSoundPool.play(2, 1, 1, 2, 0, 1);//播放第二个声音
            canRequest = true;
        }
    };

    private void shakeSuccess() {
        // Blocks further shakes at once, plays sample ID 1 and vibrates for 300 ms before asking
        // for a new offer.
        canRequest = false;
        mSoundPool.play(1, 1, 1, 0, 0, 1);//播放第一个声音
        if (mVibrator != null) {
            mVibrator.vibrate(300); // 震动
        }

        getNewFile();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 现在检测时间
        long currentUpdateTime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // 判断是否达到了检测时间间隔
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        // 现在的时间变成last时间
        lastUpdateTime = currentUpdateTime;

        // 获得x,y,z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // 获得x,y,z的变化值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        // 将现在的坐标变成last坐标
        lastX = x;
        lastY = y;
        lastZ = z;
        // Speed is the length of the change vector divided by the interval in ms, times 100. A
        // change of (3, 4, 0) over 50 ms gives 5 / 50 * 100 = 10, which is below 45; over 50 ms, a
        // change of length 22.5 or more reaches the threshold. On the first event lastUpdateTime
        // is 0, so the interval is the whole epoch time and the speed is close to zero.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                / timeInterval * 100;
        // 达到速度阀值，发出提示
        if (speed >= SPEED_SHRESHOLD && canRequest) {
            shakeSuccess();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSensor != null) {
            // The listener is registered only while the screen is resumed and is removed again in
            // onPause.
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Replaces the shared progress handle with null, and removes a pending sound runnable
        // before the SoundPool it plays on is released.
        Api.setHandle(null);
        tHandler.removeCallbacks(playAudioRunnable);
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        super.onDestroy();
    }
}
