/*
 * Runs a camera QR-code scanner screen and acts on each decoded result. The camera opens only when
 * a preview surface exists and camera permission is held: onResume opens it at once if the surface
 * is ready, otherwise surfaceCreated does so after the permission check. A permission grant
 * re-enters onResume, and onPause tears down the decode handler and camera so the next resume
 * rebuilds them. handleDecode either returns a trimmed code to the caller (scan_code 1) or routes
 * the text by substring to a browser, an in-app web page, a server lookup or an error dialog,
 * calling resetZXing to scan again whenever nothing is opened.
 */
package com.melreza.minicad.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.ApiHelper;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.CadShareMessage;
import com.melreza.minicad.pojo.ShareMessage;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.base.BrowerActivity;
import com.melreza.minicad.ui.dialog.PermissionExplainDialogHelper;
import com.melreza.minicad.ui.dialog.common.DialogHelper;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.zxing.camera.CameraManager;
import com.melreza.minicad.zxing.decoding.CaptureActivityHandler;
import com.melreza.minicad.zxing.decoding.InactivityTimer;
import com.melreza.minicad.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import butterknife.BindView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ScanQrCodeActivity extends BaseActivity implements SurfaceHolder.Callback, EasyPermissions.PermissionCallbacks {
    /**
     * Mode chosen by the launching intent's "scan_code" extra: 1 means return the code to the
     * caller, any other value means open the scanned link.
     */
    private int scanCode = 0;
    private InactivityTimer inactivityTimer;
    /**
     * Created only after the camera driver opens and discarded on pause; while null, resetZXing
     * has no effect.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Tracks whether the preview surface currently exists, so onResume knows whether it can open
     * the camera directly or must wait for surfaceCreated.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private MediaPlayer mediaPlayer;
    /**
     * Cleared in onResume when the ringer is silent or vibrate-only, which suppresses both
     * creating and playing the beep.
     */
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;//声音大小
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;//震动毫秒
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private String TAG = "ScanQrCodeActivity";
    /**
     * Holds only the camera permission, so grantResults[0] in onRequestPermissionsResult covers
     * the whole request.
     */
    private String[] permsLocation = {Manifest.permission.CAMERA};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_qrcode;
    }

    @Override
    protected void initView() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        scanCode = getIntent().getIntExtra("scan_code", 0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The camera manager must be initialised before onResume, because initCamera and onPause
        // reach it through CameraManager.get().
        CameraManager.init(getApplication());
        viewfinderView = findViewById(R.id.viewfinder_view);
        // Mode 1 switches the viewfinder into its alternate display state.
        if (scanCode == 1) {
            viewfinderView.setStatus();
        }
        // Reset here so the first resume registers the surface callback rather than opening a
        // camera with no surface.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        surfaceView = findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
    }

    public void extractDrawing(){
        startActivity(new Intent(this,ExtractDrawingActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            initCamera(surfaceHolder); //surface已经初始化好，可以打开相机
        } else {
            // surfaceCreated will later set hasSurface and open the camera once the surface is
            // ready and permission is held.
            surfaceHolder.addCallback(this); //surface还没初始化好，增加回调函数
        }
        // Null formats and charset are passed on to the CaptureActivityHandler when initCamera
        // next creates one.
        decodeFormats = null;
        characterSet = null;
        playBeep = true;

        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) { //获取是声音还是静音
            playBeep = false;
        }
        // Runs after playBeep is settled, so no player is created while the phone is silent.
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //同意了某些权限可能不是全部
    }

    //请求权限结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, since exactly one permission was requested.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PermissionExplainDialogHelper.INSTANCE.dismiss();
            // Calling onResume again reaches initCamera, because surfaceCreated already set
            // hasSurface before asking for permission.
            onResume();
        } else {
            //没有同意所有权限
            SharedPreferencesManager.setCameraPermissionSwitch(mContext, false);
            finish();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Stops decoding before the camera closes; clearing the field makes initCamera build a
            // new handler on the next resume.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Shut down only here and not in onPause, because the timer is created once in initView.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    //处理解码成功
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Marks user activity on the inactivity timer before the result is handled.
        inactivityTimer.onActivity();//设置无活动时间
        playBeepSoundAndVibrate();
        String resultString = rawResult.getText();//二维码图片信息
        Log.d(TAG, "二维码：" + resultString);

        if (scanCode == 1) {
            // A fixed prefix is prepended so the first '?' is always at index 16 and codeStart is
            // always 27, which is index 10 of the scanned text. For example, a 12-character scan
            // yields its last 2 characters, and a scan shorter than 10 characters fails the length
            // check.
            String tempStr = "https://ScanCode?" + rawResult.getText();
            int codeStart = tempStr.indexOf("?") + 11;
            //判断二维码是否包含wukongcad
            if (tempStr.contains("wukongcad") && codeStart <= tempStr.length()) {
                Intent intent = new Intent();
                intent.putExtra("_code", tempStr.substring(codeStart));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                DialogHelper.INSTANCE.showAlertDialog(this, getString(R.string.tip_scan_error_qrcode), "知道了", R.drawable.bg_grayf0_conner8, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Scanning resumes only after the user dismisses the dialog, so the same
                        // code is not decoded again while the dialog is showing.
                        resetZXing();
                        return null;
                    }
                });
            }
        } else {
            // Text without "http" is ignored silently and scanning restarts.
            if (!resultString.contains("http")) {
                resetZXing();
            } else {
                // Checked before the "id=" branch below, since any text containing "share_id="
                // also contains "id=" and would otherwise be looked up on the server.
                if (resultString.toLowerCase().contains("share_id=")) {//浏览器打开
                    Uri uri = Uri.parse(resultString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else if (resultString.toLowerCase().contains("cloudsharemob")
                        || resultString.toLowerCase().contains("id=")
                        || resultString.contains("RsaKview")
                        || resultString.contains("RsaKnxiview")) {
                    // Both marker strings open the same in-app browser page with the same title.
                    // "RsaKnxiview" does not contain "RsaKview", so it needs its own test.
                    if (resultString.contains("RsaKview")) {
                        Intent intent = new Intent(this, BrowerActivity.class);
                        intent.putExtra("url", resultString);
                        intent.putExtra("title", "离线登录");
                        startActivity(intent);
                        finish();
                    } else if (resultString.contains("RsaKnxiview")) {
                        Intent intent = new Intent(this, BrowerActivity.class);
                        intent.putExtra("url", resultString);
                        intent.putExtra("title", "离线登录");
                        startActivity(intent);
                        finish();
                    } else {
                        // Takes everything after the last '='. For example, "...?a=1&id=42" gives
                        // "42". If the text has no '=' (reachable through the "cloudsharemob"
                        // match), lastIndexOf returns -1 and the whole text is used.
                        String shareID = resultString.substring(resultString.lastIndexOf("=") + 1);
                        Api.service().getShareMessage(shareID).enqueue(new CB<ShareMessage>() {
                            @Override
                            public void success(ShareMessage shareMessage) {
                                // Type 0 opens the returned share URL externally; any other type
                                // opens the drawing screen with the returned file name and URL as
                                // a line drawing.
                                if (shareMessage.getType() == 0) {
                                    Uri uri = Uri.parse(shareMessage.getShare_url());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(ScanQrCodeActivity.this, CodeDrawingActivity.class);
                                    intent.putExtra("dwg_name", shareMessage.getFilename());
                                    intent.putExtra("type", "line");
                                    intent.putExtra("dwg_code", shareMessage.getUrl());
                                    ScanQrCodeActivity.this.startActivity(intent);
                                    ScanQrCodeActivity.this.finish();
                                }
                            }

                            @Override
                            public void error(AppError e) {
                                // On failure the error is shown and scanning restarts, so the user
                                // can try another code.
                                MyToast.showMiddle(e);
                                resetZXing();
                            }
                        });
                    }
                } else {
                    if (resultString.toLowerCase().contains("share-a.example")) {
                        // The whole scanned text is sent to the server with the "android" tag, and
                        // the URL in the response data is opened in an external viewer.
                        Api.service().getUrlType("android", resultString).enqueue(new CB<CadShareMessage>() {
                            @Override
                            public void success(CadShareMessage cadShareMessage) {
                                Uri uri = Uri.parse(cadShareMessage.getData().getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void error(AppError e) {
                                MyToast.showMiddle(e);
                                resetZXing();
                            }
                        });
                    } else if (resultString.toLowerCase().contains("share-b.example")) {
                        //直接浏览器打开
                        Uri uri = Uri.parse(resultString);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // Links that match none of the known patterns show an error dialog, and
                        // scanning resumes only after it is dismissed.
                        DialogHelper.INSTANCE.showAlertDialog(this, getString(R.string.tip_scan_error_qrcode), "知道了", R.drawable.bg_grayf0_conner8, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                resetZXing();
                                return null;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 通过分享SHAREID，网络请求下载分享dwg图纸
     */
    private void downloadLine(final String line_code) {
        // Asks for share details by line code and reads "file_name" from the JSON reply to open
        // the drawing screen. A malformed reply is only logged, and the screen stays open without
        // rescanning.
        ApiHelper.downloadLine(line_code, new ApiHelper.CallBack() {
            @Override
            public void onResponse(Call call, final String response) {
                Log.i("XXXXX", response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String fileName = jsonObject.optString("file_name");
                    Intent intent = new Intent(ScanQrCodeActivity.this, CodeDrawingActivity.class);
                    intent.putExtra("dwg_name", fileName);
                    intent.putExtra("type", "line");
                    intent.putExtra("dwg_code", line_code);
                    ScanQrCodeActivity.this.startActivity(intent);
                    ScanQrCodeActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                // A null exception is handled as an unrecognised code and shows a dialog that
                // restarts scanning on OK. Any real IOException restarts scanning at once and
                // shows a network toast.
                if (e == null) {
                    new AlertDialog.Builder(ScanQrCodeActivity.this).setMessage(R.string.tip_scan_error_qrcode).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            resetZXing();
                        }
                    }).show();
                } else {
                    resetZXing();
                    MyToast.showMiddle("请求失败，请检查网络设置");
                }
            }
        });
    }

    /**
     * 通过云盘文件，网络请求下载分享dwg图纸
     */
    private void downloadName(final String code) {
        // The reply body itself is used as the drawing name, and the drawing is opened as type
        // "local" under the scanned code.
        ApiHelper.downloadName(code, new ApiHelper.CallBack() {
            @Override
            public void onResponse(Call call, final String response) {
                Intent intent = new Intent(ScanQrCodeActivity.this, CodeDrawingActivity.class);
                intent.putExtra("dwg_name", response);
                intent.putExtra("type", "local");
                intent.putExtra("dwg_code", code);
                ScanQrCodeActivity.this.startActivity(intent);
                ScanQrCodeActivity.this.finish();
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                if (e == null) {
                    new AlertDialog.Builder(ScanQrCodeActivity.this).setMessage(R.string.tip_scan_error_qrcode).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            resetZXing();
                        }
                    }).show();
                } else {
                    resetZXing();
                    MyToast.show("请求失败，请检查网络设置");
                }
            }
        });
    }

    /**
     * Restarts preview and decoding after a result that opened nothing. It does nothing while the
     * handler is null, for example after onPause.
     */
    private void resetZXing() {
        if (handler != null) {
            handler.restartPreviewAndDecode();
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If the camera cannot be opened, the method returns without creating a handler, so
            // the preview stays idle and nothing is decoded.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Reuses an existing handler instead of creating a second one when initCamera runs again.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against repeated callbacks, and hasSurface is set before the permission check so
        // a later grant can open the camera through onResume.
        if (!hasSurface) {
            hasSurface = true;//第一次进入
            if (EasyPermissions.hasPermissions(this, permsLocation)) {
                initCamera(holder);
            } else {
                // When the stored switch is false (set after a denial), the system prompt is not
                // used; the user is offered the app's settings page instead, and cancelling closes
                // the scanner.
                if (!SharedPreferencesManager.getCameraPermissionSwitch(mContext)) {
                    DialogHelper.INSTANCE.showPermissionDialog((Activity) mContext, "提示", getString(R.string.permission_camera), "去授权", "取消", new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            return null;
                        }
                    }, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            finish();
                            return null;
                        }
                    });
                } else {
                    // The request is sent together with an explanation dialog, which
                    // onRequestPermissionsResult dismisses once the permission is granted.
                    ActivityCompat.requestPermissions((Activity) mContext, permsLocation, 1);
                    PermissionExplainDialogHelper.INSTANCE.showDialog(this, R.drawable.icon_perm_camera, "摄像头权限使用说明", "实现您扫一扫的功能");
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surface instead of opening the
        // camera on a destroyed one.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        // Builds the player at most once and only when beeping is allowed. The raw beep resource
        // is read through its file descriptor, offset and length, and is prepared at the reduced
        // BEEP_VOLUME.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置播放音乐模式
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If loading fails, the player is dropped, so playBeepSoundAndVibrate skips the
                // sound but can still vibrate.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Plays only when beeping is enabled and the player was built successfully. Vibration is
        // handled separately and always runs, because vibrate is set to true in onResume.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private final OnCompletionListener beepListener = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each playback so the next decode plays the beep from the start again.
            mediaPlayer.seekTo(0);
        }
    };
}
