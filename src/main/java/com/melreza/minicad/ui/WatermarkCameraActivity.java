/*
 * Runs a camera screen that shows a live preview through the shared CameraManager, takes a JPEG,
 * stores it in MediaStore and then switches to an edit mode where the user draws on the photo and
 * drags a watermark box over it. Watermark templates are kept as a JSON list in SharedPreferences.
 * getWatermarkContent applies the first selected template to the list adapter, the title and the
 * box size, and it runs again whenever a "SAVE_WATERMARK" broadcast arrives. The panels llCamera
 * and llDraw take turns on screen: savePicture shows the photo, and cancel or save clears the
 * drawing and reopens the camera. Save merges photo, drawing and watermark into one JPEG and
 * broadcasts its file path as "SAVE_WATERMARK_PHOTO".
 */
package com.melreza.minicad.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.pojo.WatermarkContentItem;
import com.melreza.minicad.pojo.WatermarkItem;
import com.melreza.minicad.ui.adapter.WatermarkContentListAdapter2;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.PermissionExplainDialogHelper;
import com.melreza.minicad.ui.dialog.SelectWatermarkDialogHelper;
import com.melreza.minicad.ui.dialog.common.DialogHelper;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.DrawingView;
import com.melreza.minicad.zxing.camera.CameraManager;
import com.melreza.minicad.zxing.decoding.CaptureActivityHandler;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import pub.devrel.easypermissions.EasyPermissions;

public class WatermarkCameraActivity extends BaseActivity implements SurfaceHolder.Callback, EasyPermissions.PermissionCallbacks {

    /**
     * Only the camera permission. surfaceCreated checks it and requests it with request code 1.
     */
    private String[] permsLocation = {Manifest.permission.CAMERA};
    SurfaceView surfaceView;
    /**
     * True from surfaceCreated until surfaceDestroyed. onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * initCamera creates it only when it is null. onPause and each capture pause it and set it
     * back to null.
     */
    private CaptureActivityHandler handler;
    private SurfaceHolder surfaceHolder;
    ImageView ivClose;
    RecyclerView rvWatermark;
    TextView tvName;
    LinearLayout llCamera;
    LinearLayout llDraw;
    ImageView ivTakePicture;
    ImageView ivPhoto;
    TextView tvCancel;
    ImageView ivColor1;
    ImageView ivColor2;
    ImageView ivColor3;
    ImageView ivColor4;
    ImageView ivColor5;
    ImageView ivColor6;
    ImageView ivPaintSketch;
    ImageView ivPaintRect;
    ImageView ivPaintEllipse;
    ImageView ivPaintArrow;
    ImageView ivPaintText;
    DrawingView viewDraw;
    LinearLayout llWatermark;
    LinearLayout llPaintCmd;
    LinearLayout llPaintDelete;
    ImageView ivUndo;
    ImageView ivRedo;
    EditText etText;
    LinearLayout llLineWeight;
    ImageView ivLineWeight;
    LinearLayout llPaint;
    /**
     * Position in the stored template list of the template now applied. getWatermarkContent sets
     * it, and it is sent as "watermarkIndex" when the box or a list row opens the settings screen.
     */
    private int index = 0;
    /**
     * Box width in dp when a template's width is 100. initWatermarkLayout takes a percentage of
     * this value.
     */
    private int maxWidth = 340;
    private WatermarkContentListAdapter2 mAdapter;
    /**
     * Extra pixels the box gains to the right (scaleDx) and upward (scaleDy) from its scale about
     * the bottom-left pivot. The drag clamps need them because getX/getY and getWidth ignore the
     * scale.
     */
    private float scaleDx = 0;
    private float scaleDy=0;
    /**
     * Raw screen point of the last touch event. lastAction tells whether a MOVE came after the
     * DOWN, so the UP can be told apart as a tap or the end of a drag.
     */
    private float startX,startY;
    private int lastAction;
    /**
     * View coordinates where the open text input was placed. The text is drawn here when it is
     * committed, whatever point the closing tap reports.
     */
    float textX=0;
    float textY=0;

    /**
     * Sets up the screen. The order matters: templates are seeded before they are read, the
     * adapter exists before getWatermarkContent fills it, and the camera manager and surface
     * holder are ready before the lifecycle opens the camera.
     */
    @Override
    protected void initView() {
        super.initView();
        // 使用layoutInDisplayCutoutMode（仅适用于API 28及以上版本）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            this.getWindow().setAttributes(lp);
        }
        initWatermark();
        initAdapter();
        getWatermarkContent();

        // Logs the box's layout width once the first layout pass has run.
        llWatermark.post(new Runnable() {
            @Override
            public void run() {
                Log.d("屏幕宽度", llWatermark.getLayoutParams().width+"");
            }
        });

        // Dragging only happens in edit mode (llDraw visible). In camera mode every touch is
        // consumed and the UP becomes a click on the box.
        llWatermark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true on DOWN keeps the gesture coming to this listener, so the
                        // UP still arrives and can call performClick.
                        if(llDraw.getVisibility()==View.GONE){
                            return true;
                        }
                        // 记录按下时的触摸位置
                        startX = event.getRawX();
                        startY = event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(llDraw.getVisibility()==View.GONE){
                            return true;
                        }
                        // 计算偏移量
                        float deltaX = event.getRawX() - startX;
                        float deltaY = event.getRawY() - startY;

                        // 更新控件位置
                        float newX = view.getX() + deltaX;
                        float newY = view.getY() + deltaY;

                        // 限制控件的移动范围，防止移出边界
                        if (newX < TDevice.dp2px(10)) {
                            newX = TDevice.dp2px(10);
                        }
                        if (newY < TDevice.dp2px(50)+scaleDy) {
                            newY = TDevice.dp2px(50)+scaleDy;
                        }
                        // The right clamp adds scaleDx for the same reason. Example: display width
                        // 1080, box width 600 and scaleDx 150 give a largest newX of 1080 - 750 =
                        // 330.
                        if (newX > getWindowManager().getDefaultDisplay().getWidth() - (view.getWidth()+scaleDx)) {
                            newX = getWindowManager().getDefaultDisplay().getWidth() - (view.getWidth()+scaleDx);
                        }
                        // The bottom clamp has no scale term: with the pivot at the bottom-left,
                        // scaling leaves the bottom edge in place. It keeps 130dp clear above the
                        // screen bottom.
                        if (newY > getWindowManager().getDefaultDisplay().getHeight() - view.getHeight()-TDevice.dp2px(130)) {
                            newY = getWindowManager().getDefaultDisplay().getHeight() - view.getHeight()-TDevice.dp2px(130);
                        }
                        view.setX(newX);
                        view.setY(newY);
                        lastAction = MotionEvent.ACTION_MOVE;
                        // 更新起始触摸点
                        startX = event.getRawX();
                        startY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // A press without a drag (and any press in camera mode) is a tap on the box.
                        if(llDraw.getVisibility()==View.GONE||lastAction==MotionEvent.ACTION_DOWN){
                            view.performClick();
                        }
                        break;
                    // Other actions, such as CANCEL or extra pointers, are not consumed.
                    default:
                        return false;
                }
                return true;
            }
        });

        // The camera manager is initialised with the application context. Every later camera step
        // in this class goes through CameraManager.get().
        CameraManager.init(getApplication());
        surfaceHolder = surfaceView.getHolder();
        // Sets the undo/redo icons from the empty drawing's history.
        refreshDone();

        // DrawingView reports selection changes, which swap the shape toolbar for the delete bar
        // and back. It also forwards taps for text input and history changes that refresh the
        // undo/redo icons.
        viewDraw.setListener(new DrawingView.SelectListener() {
            @Override
            public void selectOn() {
                llPaintCmd.setVisibility(View.GONE);
                llPaintDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void selectNone() {
                llPaintCmd.setVisibility(View.VISIBLE);
                llPaintDelete.setVisibility(View.GONE);
            }

            @Override
            public void showInput(float x, float y) {
                showTextInput(x,y);
            }

            @Override
            public void refreshDo() {
                refreshDone();
            }
        });
        // Reloads the applied template whenever a "SAVE_WATERMARK" broadcast arrives. It is
        // registered on mContext and unregistered in onDestroy.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("SAVE_WATERMARK")) {
                    String action = intent.getStringExtra("action");
                    getWatermarkContent();
                }
            }
        };
        // 注册广播
        IntentFilter intentFilter = new IntentFilter("SAVE_WATERMARK");
        mContext.registerReceiver(receiver, intentFilter);

        // Putting the pivot at the bottom-left makes scaling grow the box up and to the right
        // while its bottom-left corner stays fixed. initWatermarkLayout sets it again after each
        // resize.
        llWatermark.post(new Runnable() {
            @Override
            public void run() {
                // 设置锚点为左下角
                llWatermark.setPivotX(0);  // 左边(0)
                llWatermark.setPivotY(llWatermark.getHeight());  // 底部
            }
        });
    }

    /**
     * Keeps the undo/redo icons in step with DrawingView's history. It is called after every
     * action that can change that history.
     */
    private void refreshDone() {
        boolean canUndo = viewDraw.getUndo();
        boolean canRedo = viewDraw.getRedo();
        ivUndo.setImageResource(canUndo?R.drawable.ic_menu_back_ok:R.drawable.ic_menu_back_default);
        ivRedo.setImageResource(canRedo?R.drawable.ic_menu_forward_ok:R.drawable.ic_menu_forward_default);
    }

    /**
     * Works as a toggle. When the input box is hidden, the call places it at x,y and opens the
     * keyboard. When it is shown, the call commits any text at the saved textX/textY, clears and
     * hides the box, and closes the keyboard.
     */
    private void showTextInput(float x, float y) {
        if(etText.getVisibility()==View.VISIBLE){
            if(!etText.getText().toString().isEmpty()){
                viewDraw.drawText(etText.getText().toString(),textX,textY,true);
                updatePaint();
            }
            etText.setVisibility(View.GONE);
            etText.setText("");
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the window's decor view exists.
            View view = getWindow().peekDecorView();
            if (view != null) {
                //隐藏软键盘
                imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
            }
        }else{
            // Margins position the input box. The cast requires etText to sit in a FrameLayout,
            // and x,y are truncated to whole pixels.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) etText.getLayoutParams();
            layoutParams.leftMargin = (int) x;  // 设置新的 X 坐标
            layoutParams.topMargin = (int) y;
            etText.setLayoutParams(layoutParams);
            etText.setVisibility(View.VISIBLE);
            // Focus and the keyboard request run after the visibility change is processed, not
            // while the view is still GONE.
            etText.post(new Runnable() {
                @Override
                public void run() {
                    etText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(etText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
            textX = x;
            textY = y;
        }

    }

    /**
     * Sends clicks by view id. The box, the template selector, capture, cancel/save, drawing
     * tools, history, colours and line width each have their own case.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select_watermark:
                // Opens the template selector with five callbacks. They hide the box, reload the
                // template, open settings for a new template (index -1), open settings for a
                // chosen index, and reload again.
                SelectWatermarkDialogHelper.INSTANCE.showDialog((Activity) mContext, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        llWatermark.setVisibility(View.GONE);
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        getWatermarkContent();
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Intent intent = new Intent(mContext, WatermarkSettingActivity.class);
                        intent.putExtra("watermarkIndex",-1);
                        startActivity(intent);
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        Intent intent = new Intent(mContext, WatermarkSettingActivity.class);
                        intent.putExtra("watermarkIndex",integer);
                        startActivity(intent);
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        getWatermarkContent();
                        return null;
                    }
                });
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_watermark:
                // Opens settings for the template now applied, using the position stored in index.
                Intent intent = new Intent(mContext, WatermarkSettingActivity.class);
                intent.putExtra("watermarkIndex",index);
                startActivity(intent);
                break;
            case R.id.iv_take_picture:
                takePicture();
                break;
            case R.id.tv_cancel:
                // Cancel throws away the drawing, resets the toolbars, goes back to the camera
                // panel and reopens the camera that onPictureTaken closed.
                viewDraw.clear();
                refreshDone();
                llPaintCmd.setVisibility(View.VISIBLE);
                llPaintDelete.setVisibility(View.GONE);
                llCamera.setVisibility(View.VISIBLE);
                llDraw.setVisibility(View.GONE);
                initCamera(surfaceHolder);
                break;
            case R.id.tv_save:
                // The path is null when the MediaStore lookup finds no row. The broadcast is sent
                // in that case too, and then the screen goes back to camera mode as on cancel.
                String url = save();
                Intent intent1=new Intent("SAVE_WATERMARK_PHOTO");
                intent1.putExtra("url",url);
                mContext.sendBroadcast(intent1);
                viewDraw.clear();
                refreshDone();
                llPaintCmd.setVisibility(View.VISIBLE);
                llPaintDelete.setVisibility(View.GONE);
                llCamera.setVisibility(View.VISIBLE);
                llDraw.setVisibility(View.GONE);
                initCamera(surfaceHolder);
                break;
            case R.id.ll_paint_sketch:
                // Any text still in the input box is drawn before the tool changes. Per
                // updatePaint, modes 1 to 4 are sketch, rectangle, ellipse and arrow.
                if(!etText.getText().toString().isEmpty()){
                    viewDraw.drawText(etText.getText().toString(),textX,textY,false);
                }
                viewDraw.setMode(1);
                updatePaint();
                break;
            case R.id.ll_paint_rect:
                if(!etText.getText().toString().isEmpty()){
                    viewDraw.drawText(etText.getText().toString(),textX,textY,false);
                }
                viewDraw.setMode(2);
                updatePaint();
                break;
            case R.id.ll_paint_ellipse:
                if(!etText.getText().toString().isEmpty()){
                    viewDraw.drawText(etText.getText().toString(),textX,textY,false);
                }
                viewDraw.setMode(3);
                updatePaint();
                break;
            case R.id.ll_paint_arrow:
                if(!etText.getText().toString().isEmpty()){
                    viewDraw.drawText(etText.getText().toString(),textX,textY,false);
                }
                viewDraw.setMode(4);
                updatePaint();
                break;
            // Mode 5 is text. Choosing it does not commit text that is still pending.
            case R.id.ll_paint_text:
                viewDraw.setMode(5);
                updatePaint();
                break;
            case R.id.iv_undo:
                // Undo and redo act only when history allows. The toolbar goes back to the shape
                // commands because a selection may not survive the step.
                if(viewDraw.getUndo()){
                    viewDraw.undo();
                    refreshDone();
                    llPaintCmd.setVisibility(View.VISIBLE);
                    llPaintDelete.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_redo:
                if(viewDraw.getRedo()){
                    viewDraw.redo();
                    refreshDone();
                    llPaintCmd.setVisibility(View.VISIBLE);
                    llPaintDelete.setVisibility(View.GONE);
                }
                break;
            // Removes the selected item and brings back the shape commands.
            case R.id.iv_delete:
                viewDraw.deleteSelection();
                llPaintCmd.setVisibility(View.VISIBLE);
                llPaintDelete.setVisibility(View.GONE);
                break;
            // Colour indices 0 to 5 follow the order of ivColor1 to ivColor6. updateColor
            // highlights the matching icon.
            case R.id.ll_color1:
                viewDraw.setColor(0);
                updateColor(0);
                break;
            case R.id.ll_color2:
                viewDraw.setColor(1);
                updateColor(1);
                break;
            case R.id.ll_color3:
                viewDraw.setColor(2);
                updateColor(2);
                break;
            case R.id.ll_color4:
                viewDraw.setColor(3);
                updateColor(3);
                break;
            case R.id.ll_color5:
                viewDraw.setColor(4);
                updateColor(4);
                break;
            case R.id.ll_color6:
                viewDraw.setColor(5);
                updateColor(5);
                break;
            // Opens the line-width popup above the paint bar.
            case R.id.ll_line_weight:
                setLineWidth(llLineWeight);
                break;
        }
    }

    /**
     * width is a percentage of maxWidth, and scale/40 is the zoom factor, so 40 means 1:1. Example
     * at density 3: width 50 gives 0.5 × 1020 = 510 px. Scale 60 gives a factor of 1.5, so scaleDx
     * = 765 - 510 = 255, and a height of 200 gives scaleDy = 100.
     */
    private void initWatermarkLayout(int width, int scale) {
        float widthPx = (float) width / 100 * TDevice.dp2px(maxWidth);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llWatermark.getLayoutParams();
        layoutParams.width = (int) widthPx;
        llWatermark.setLayoutParams(layoutParams);
        // Runs after layout so getHeight reflects the new width before the pivot and the scale
        // extras are worked out.
        llWatermark.post(new Runnable() {
            @Override
            public void run() {
                float originalHeight = llWatermark.getHeight();
                // 设置锚点为左下角
                llWatermark.setPivotX(0);  // 左边
                llWatermark.setPivotY(llWatermark.getHeight());  // 底部
                llWatermark.setScaleX((float) scale / 40);
                llWatermark.setScaleY((float) scale / 40);
                scaleDx = widthPx*((float) scale / 40)-widthPx;
                scaleDy = originalHeight * ((float) scale / 40)-originalHeight;
            }
        });
    }

    /**
     * Merges the photo view, the drawing layer and, only while visible, the watermark box into one
     * bitmap. It writes that bitmap to MediaStore and returns the file path of the saved row.
     */
    private String save() {
        // 创建拼接后的 Bitmap
        Bitmap bitmap2 = viewDraw.getBitmap();
        Bitmap bitmap3 = llWatermark.getVisibility() == View.VISIBLE ? getBitmap(llWatermark) : null;
        Bitmap bitmap1 = getBitmap(ivPhoto);
        Bitmap combinedBitmap = combineBitmaps(bitmap1, bitmap2, bitmap3);
        // 保存到相册
        Uri savedUri = saveBitmapToGallery(combinedBitmap);
        return getRealPathFromURI(savedUri);
    }

    // 获取视图的 Bitmap
    private Bitmap getBitmap(View view) {
        // The drawing cache renders the view at its own size with no scale or position transform.
        // combineBitmaps adds both back.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    // 将 URI 转换为实际文件路径
    private String getRealPathFromURI(Uri uri) {
        // Reads the DATA column of the given row. It returns null when the query gives no cursor
        // or no rows.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path = cursor.getString(columnIndex);
            cursor.close();
            return path;
        }
        return null;
    }

    // 合并三个 Bitmap
    private Bitmap combineBitmaps(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3) {
        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();

        // Output size comes from the photo view's bitmap only. The drawing layer is drawn onto it
        // unscaled, the watermark where it is on screen, and anything outside it is clipped.
        Bitmap combinedBitmap = Bitmap.createBitmap(width, height, bitmap1.getConfig());
        Canvas canvas = new Canvas(combinedBitmap);

        // 绘制第一个 Bitmap
        canvas.drawBitmap(bitmap1, 0, 0, null);
        // 绘制第二个 Bitmap
        canvas.drawBitmap(bitmap2, 0, 0, null);
        // 绘制第三个 Bitmap: where the box was dragged, at its scale about its bottom-left pivot
        if (bitmap3 != null) {
            // The box's place in photo coordinates is its parent's window position plus getX/getY,
            // minus the photo's window position. Example: parent at (0,100), box at (40,900) and
            // photo at (0,150) give a translation of (40,850).
            int[] photoAt = new int[2];
            int[] boxParentAt = new int[2];
            ivPhoto.getLocationInWindow(photoAt);
            ((View) llWatermark.getParent()).getLocationInWindow(boxParentAt);
            canvas.save();
            canvas.translate(boxParentAt[0] + llWatermark.getX() - photoAt[0], boxParentAt[1] + llWatermark.getY() - photoAt[1]);
            // Scales about the same pivot the box uses on screen, so the drawn watermark matches
            // what the user saw.
            canvas.scale(llWatermark.getScaleX(), llWatermark.getScaleY(), llWatermark.getPivotX(), llWatermark.getPivotY());
            canvas.drawBitmap(bitmap3, 0, 0, null);
            canvas.restore();
        }

        return combinedBitmap;
    }

    // 保存 Bitmap 到相册
    public Uri saveBitmapToGallery(Bitmap bitmap) {
        // Writes a JPEG at quality 100 under Pictures with the fixed display name "example.jpg".
        // Any exception while writing is printed, and the inserted URI is returned either way.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "example.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Shows a popup with two stroke widths: 0 (regular icon) and 1 (bold icon). Picking one sets
     * DrawingView's width, changes the toolbar icon and closes the popup.
     */
    private void setLineWidth(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        final PopupWindow popupWindow = new PopupWindow(this);
        // The transparent background, together with outside-touchable and focusable, lets a tap
        // outside close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popup_line_width, null);
        final LinearLayout llLineWidth1 = popupWindowView.findViewById(R.id.ll_linewidth1);
        final LinearLayout llLineWidth2 = popupWindowView.findViewById(R.id.ll_linewidth2);
        llLineWidth1.setBackgroundResource(viewDraw.getStrokeWidth() == 0 ? R.drawable.bg_line_width1_select : R.drawable.bg_line_width1_normal);
        llLineWidth2.setBackgroundResource(viewDraw.getStrokeWidth() == 0 ? R.drawable.bg_line_width2_normal : R.drawable.bg_line_width2_select);
        llLineWidth1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llLineWidth1.setBackgroundResource(R.drawable.bg_line_width1_normal);
                llLineWidth2.setBackgroundResource(R.drawable.bg_line_width2_select);
                ivLineWeight.setImageResource(R.drawable.icon_line_regular);
                viewDraw.setStrokeWidth(0);
                popupWindow.dismiss();
            }
        });
        llLineWidth2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llLineWidth1.setBackgroundResource(R.drawable.bg_line_width1_select);
                llLineWidth2.setBackgroundResource(R.drawable.bg_line_width2_normal);
                ivLineWeight.setImageResource(R.drawable.icon_line_bold);
                viewDraw.setStrokeWidth(1);
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(popupWindowView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true); // Popup window should be focusable
        int offset = (int) TDevice.dp2px(46);
        int[] activityLocation = new int[2];
        view.getLocationOnScreen(activityLocation);
        // y is the top of the paint bar minus 46dp, and x centres the popup on the anchor minus
        // 60dp. Example at density 3: screen height 2340 and bar height 600 give y = 1740 - 138 =
        // 1602.
        int ll_buttonsTop = screenHeight - llPaint.getHeight();
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, activityLocation[0] + view.getWidth() / 2 - TDevice.dp2px(60), ll_buttonsTop - offset);
    }

    /**
     * Highlights the icon for DrawingView's current mode. Mode 0 shows every icon as normal, and
     * any value outside 0 to 5 leaves the icons unchanged.
     */
    private void updatePaint(){
        switch (viewDraw.getMode()){
            case 0:
                ivPaintSketch.setImageResource(R.drawable.icon_sketch_normal);
                ivPaintRect.setImageResource(R.drawable.icon_rect_normal);
                ivPaintEllipse.setImageResource(R.drawable.icon_ellipse_normal);
                ivPaintArrow.setImageResource(R.drawable.icon_arrow_normal);
                ivPaintText.setImageResource(R.drawable.icon_text_normal);
                break;
            case 1:
                ivPaintSketch.setImageResource(R.drawable.icon_sketch_select);
                ivPaintRect.setImageResource(R.drawable.icon_rect_normal);
                ivPaintEllipse.setImageResource(R.drawable.icon_ellipse_normal);
                ivPaintArrow.setImageResource(R.drawable.icon_arrow_normal);
                ivPaintText.setImageResource(R.drawable.icon_text_normal);
                break;
            case 2:
                ivPaintSketch.setImageResource(R.drawable.icon_sketch_normal);
                ivPaintRect.setImageResource(R.drawable.icon_rect_select);
                ivPaintEllipse.setImageResource(R.drawable.icon_ellipse_normal);
                ivPaintArrow.setImageResource(R.drawable.icon_arrow_normal);
                ivPaintText.setImageResource(R.drawable.icon_text_normal);
                break;
            case 3:
                ivPaintSketch.setImageResource(R.drawable.icon_sketch_normal);
                ivPaintRect.setImageResource(R.drawable.icon_rect_normal);
                ivPaintEllipse.setImageResource(R.drawable.icon_ellipse_select);
                ivPaintArrow.setImageResource(R.drawable.icon_arrow_normal);
                ivPaintText.setImageResource(R.drawable.icon_text_normal);
                break;
            case 4:
                ivPaintSketch.setImageResource(R.drawable.icon_sketch_normal);
                ivPaintRect.setImageResource(R.drawable.icon_rect_normal);
                ivPaintEllipse.setImageResource(R.drawable.icon_ellipse_normal);
                ivPaintArrow.setImageResource(R.drawable.icon_arrow_select);
                ivPaintText.setImageResource(R.drawable.icon_text_normal);
                break;
            case 5:
                ivPaintSketch.setImageResource(R.drawable.icon_sketch_normal);
                ivPaintRect.setImageResource(R.drawable.icon_rect_normal);
                ivPaintEllipse.setImageResource(R.drawable.icon_ellipse_normal);
                ivPaintArrow.setImageResource(R.drawable.icon_arrow_normal);
                ivPaintText.setImageResource(R.drawable.icon_text_select);
                break;
        }
    }

    /**
     * Highlights the selected colour icon and resets the other five. Any index outside 0 to 5
     * changes nothing.
     */
    private void updateColor(int i){
        switch (i){
            case 0:
                ivColor1.setImageResource(R.drawable.icon_white_select);
                ivColor2.setImageResource(R.drawable.icon_cyan_normal);
                ivColor3.setImageResource(R.drawable.icon_purple_normal);
                ivColor4.setImageResource(R.drawable.icon_green_normal);
                ivColor5.setImageResource(R.drawable.icon_red_normal);
                ivColor6.setImageResource(R.drawable.icon_blue_normal);
                break;
            case 1:
                ivColor1.setImageResource(R.drawable.icon_white_normal);
                ivColor2.setImageResource(R.drawable.icon_cyan_select);
                ivColor3.setImageResource(R.drawable.icon_purple_normal);
                ivColor4.setImageResource(R.drawable.icon_green_normal);
                ivColor5.setImageResource(R.drawable.icon_red_normal);
                ivColor6.setImageResource(R.drawable.icon_blue_normal);
                break;
            case 2:
                ivColor1.setImageResource(R.drawable.icon_white_normal);
                ivColor2.setImageResource(R.drawable.icon_cyan_normal);
                ivColor3.setImageResource(R.drawable.icon_purple_select);
                ivColor4.setImageResource(R.drawable.icon_green_normal);
                ivColor5.setImageResource(R.drawable.icon_red_normal);
                ivColor6.setImageResource(R.drawable.icon_blue_normal);
                break;
            case 3:
                ivColor1.setImageResource(R.drawable.icon_white_normal);
                ivColor2.setImageResource(R.drawable.icon_cyan_normal);
                ivColor3.setImageResource(R.drawable.icon_purple_normal);
                ivColor4.setImageResource(R.drawable.icon_green_select);
                ivColor5.setImageResource(R.drawable.icon_red_normal);
                ivColor6.setImageResource(R.drawable.icon_blue_normal);
                break;
            case 4:
                ivColor1.setImageResource(R.drawable.icon_white_normal);
                ivColor2.setImageResource(R.drawable.icon_cyan_normal);
                ivColor3.setImageResource(R.drawable.icon_purple_normal);
                ivColor4.setImageResource(R.drawable.icon_green_normal);
                ivColor5.setImageResource(R.drawable.icon_red_select);
                ivColor6.setImageResource(R.drawable.icon_blue_normal);
                break;
            case 5:
                ivColor1.setImageResource(R.drawable.icon_white_normal);
                ivColor2.setImageResource(R.drawable.icon_cyan_normal);
                ivColor3.setImageResource(R.drawable.icon_purple_normal);
                ivColor4.setImageResource(R.drawable.icon_green_normal);
                ivColor5.setImageResource(R.drawable.icon_red_normal);
                ivColor6.setImageResource(R.drawable.icon_blue_select);
                break;
        }
    }

    /**
     * Set in initView and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    /**
     * Builds the vertical list of watermark fields. A click on any row opens settings for the
     * whole applied template, not for that row.
     */
    private void initAdapter() {
        mAdapter = new WatermarkContentListAdapter2(R.layout.item_watermark_content2, null);
        rvWatermark.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvWatermark.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(mContext, WatermarkSettingActivity.class);
                intent.putExtra("watermarkIndex", index);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs only until the stored init flag is set. It then seeds one selected template of thirteen
     * fields, the first being the title, plus a flag so later launches keep the user's edits. The
     * shooting-time field is filled once, when the template is seeded.
     */
    private void initWatermark() {
        if (!SharedPreferencesManager.getWatermarkInit(this)) {
            List<WatermarkContentItem> watermarkContentList = new ArrayList<>();
            watermarkContentList.add(new WatermarkContentItem("工程名称", "项目1", true));
            watermarkContentList.add(new WatermarkContentItem("拍摄时间", CommonUtils.getTime(), true));
            watermarkContentList.add(new WatermarkContentItem("地点", "", false));
            watermarkContentList.add(new WatermarkContentItem("施工区域", "", true));
            watermarkContentList.add(new WatermarkContentItem("施工内容", "", true));
            watermarkContentList.add(new WatermarkContentItem("巡检部位", "", true));
            watermarkContentList.add(new WatermarkContentItem("巡检内容", "", false));
            watermarkContentList.add(new WatermarkContentItem("检查人员", "", false));
            watermarkContentList.add(new WatermarkContentItem("验收内容", "", false));
            watermarkContentList.add(new WatermarkContentItem("建设单位", "", false));
            watermarkContentList.add(new WatermarkContentItem("施工单位", "", false));
            watermarkContentList.add(new WatermarkContentItem("监理单位", "", false));
            watermarkContentList.add(new WatermarkContentItem("备注", "", true));
            List<WatermarkItem> watermarkList = new ArrayList<>();
            watermarkList.add(new WatermarkItem(watermarkContentList, true));
            SharedPreferencesManager.setWatermark(this, JSON.toJSONString(watermarkList));
            SharedPreferencesManager.setWatermarkInit(this, true);
        }
    }

    /**
     * Applies the first selected template only. Its item 0 is the title shown in tvName and is
     * never listed; later items are listed only when selected. With no template selected the
     * watermark is hidden.
     */
    private void getWatermarkContent() {
        String content = SharedPreferencesManager.getWatermark(this);
        // Reads the stored JSON template list. initWatermark makes sure a list has been written
        // before the first call.
        List<WatermarkItem> watermarkItemList = JSON.parseArray(content, WatermarkItem.class);
        List<WatermarkContentItem> list = new ArrayList<>();
        if (watermarkItemList.size() > 0) {
            // Shown only while a template is selected; "hide" in the selector clears every selection.
            llWatermark.setVisibility(View.GONE);
            for (int i = 0; i < watermarkItemList.size(); i++) {
                WatermarkItem watermarkItem = watermarkItemList.get(i);
                if (watermarkItem.isSelected()) {
                    llWatermark.setVisibility(View.VISIBLE);
                    index = i;
                    List<WatermarkContentItem> watermarkContentItems = watermarkItem.getList();
                    // Index 0 is skipped here because it supplies the title shown in tvName.
                    for (int j = 0; j < watermarkContentItems.size(); j++) {
                        if (j != 0) {
                            if (watermarkContentItems.get(j).isSelect()) {
                                list.add(watermarkContentItems.get(j));
                            }
                        }
                    }
                    mAdapter.setColor(watermarkItem.getColor());
                    mAdapter.setNewData(list);
                    tvName.setText(watermarkContentItems.get(0).getContent());
                    initWatermarkLayout(watermarkItem.getWidth(),watermarkItem.getScale());
                    // Stops at the first selected template, so later selected templates are
                    // ignored.
                    break;
                }
            }
        } else {
            llWatermark.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_watermark_camera;
    }

    @Override
    protected void onResume() {
        // Reopens the camera or waits for surfaceCreated, using hasSurface as described below.
        super.onResume();
        // With the surface still there (paused but not stopped) the camera that onPause closed is
        // opened again here; otherwise surfaceCreated opens it once this callback is attached.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Pausing and dropping the handler, then closing the driver, releases the camera while the
        // screen is in the background. onResume opens it again.
        super.onPause();
        if (handler != null) {
            handler.pause();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the template receiver, then closes and tears down the shared camera manager.
        super.onDestroy();
        if (handler != null) {
            handler = null;
        }
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        CameraManager.get().closeDriver();
        CameraManager.get().destroy();
    }

    /**
     * IOException and RuntimeException from openDriver are caught with no action, so the handler
     * below is created either way.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
        } catch (RuntimeException e) {
        }
        if (handler == null) {
            handler = new CaptureActivityHandler();
        }
    }

    /**
     * Captures only while a camera is open. The third argument to takePicture is the JPEG
     * callback, so pictureCallback receives encoded JPEG bytes.
     */
    private void takePicture() {
        if (CameraManager.get().getCamera() != null) {
            // 拍照
            CameraManager.get().getCamera().takePicture(null, null, pictureCallback);
        }
    }

    /**
     * Stores the shot, then releases the handler and the camera so the edit panel shows the still
     * photo. Cancel and save reopen the camera.
     */
    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // 保存照片到相册
            savePicture(data);
            if (handler != null) {
                handler.pause();
                handler = null; // 确保 handler 为 null
            }
            CameraManager.get().closeDriver();
        }
    };

    /**
     * Returns the id of the first camera whose facing is BACK, or -1 when there is none.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Works out how far to rotate the captured JPEG from the camera's mounting orientation and the
     * display rotation. Example for a back camera: orientation 90 and ROTATION_0 give (90 - 0 +
     * 360) % 360 = 90.
     */
    private int calculateRotation() {
        // 获取当前摄像头的信息
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(findFrontFacingCamera(), info);

        // 获取设备的当前方向
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break; // 正常方向
            case Surface.ROTATION_90: degrees = 90; break; // 横屏
            case Surface.ROTATION_180: degrees = 180; break; // 颠倒
            case Surface.ROTATION_270: degrees = 270; break; // 横屏
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For a front camera, orientation 270 at ROTATION_90 gives (270 + 90) % 360 = 0, and
            // the mirror step leaves (360 - 0) % 360 = 0.
            result = (info.orientation + degrees) % 360; // 前置摄像头需要反转
            result = (360 - result) % 360; // 需要对结果进行反转
        } else {
            result = (info.orientation - degrees + 360) % 360; // 后置摄像头
        }

        return result; // 返回计算后的旋转角度
    }

    private void savePicture(byte[] data) {
        // Decodes the JPEG, rotates it when needed, inserts a new MediaStore image row named with
        // the current millisecond time and writes the bitmap at quality 100. It switches to the
        // edit panel only after the write succeeds.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // 根据设备方向旋转照片
        int rotation = calculateRotation();

        // 旋转照片
        Bitmap rotatedBitmap = bitmap;
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation); // 根据方向旋转
            // Rotation uses filtering. When rotation is 0 the original bitmap is reused, which is
            // why the finally block compares the two before recycling.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        // 保存照片到相册 (before Android 10 MediaStore places it in Pictures itself)
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH is set only from Android 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }

        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // Notify the media scanner that a new image has been added
                MediaScannerConnection.scanFile(this, new String[]{uri.toString()}, new String[]{"image/jpeg"}, null);
                llCamera.setVisibility(View.GONE);
                // The photo view loads from the saved URI, not from the bitmaps, so recycling them
                // in finally does not affect the display.
                ivPhoto.setImageURI(uri);
                llDraw.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (rotatedBitmap != bitmap) { // 检查 rotatedBitmap 是否已被建立
                    rotatedBitmap.recycle(); // 清理位图的资源
                }
                bitmap.recycle(); // 清理原位图的资源
            }
        }
    }

    /**
     * Maps the display rotation to degrees with the same table calculateRotation uses.
     */
    private int getDeviceOrientation() {
        int orientation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (orientation) {
            case Surface.ROTATION_0:
                degrees = 0; // 正常
                break;
            case Surface.ROTATION_90:
                degrees = 90; // 顺时针90度
                break;
            case Surface.ROTATION_180:
                degrees = 180; // 180度旋转
                break;
            case Surface.ROTATION_270:
                degrees = 270; // 逆时针90度
                break;
        }
        return degrees;
    }

    /**
     * Reports every menu item as handled without doing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the proportion_search menu resource.
        getMenuInflater().inflate(R.menu.proportion_search, menu);
        return true;
    }


    /**
     * Runs its work only on the first creation after a destroy. With permission granted it opens
     * the camera. Otherwise, once the stored permission switch is false, it shows a dialog that
     * leads to app settings or closes the screen. While the switch is not false, it requests the
     * permission and shows an explanation dialog.
     */
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            if (EasyPermissions.hasPermissions(this, permsLocation)) {
                initCamera(holder);
            } else {
                if (!SharedPreferencesManager.getCameraPermissionSwitch(mContext)) {
                    DialogHelper.INSTANCE.showPermissionDialog(((Activity) mContext), "提示", "您已拒绝CAD迷你看图授权使用相机功能。拍照功能将不可用。请重新授权。", "去授权", "取消", new Function0<Unit>() {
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
                    // The explanation dialog stays up while the system prompt is shown.
                    // onRequestPermissionsResult dismisses it on a grant.
                    ActivityCompat.requestPermissions(((Activity) mContext), permsLocation, 1);
                    PermissionExplainDialogHelper.INSTANCE.showDialog(this, R.drawable.icon_perm_camera, "摄像头权限使用说明", "实现您拍照的功能");
                }
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated instead of opening the camera on a
        // surface that is gone.
        hasSurface = false;
    }

    /**
     * A grant opens the camera on the surface that surfaceCreated already saw. A denial stores the
     * switch as false, so the next visit shows the go-to-settings dialog, and then the screen
     * closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PermissionExplainDialogHelper.INSTANCE.dismiss();
            initCamera(surfaceHolder);
        } else {
            SharedPreferencesManager.setCameraPermissionSwitch(mContext, false);
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Closes the screen when EasyPermissions reports a denial.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        finish();
    }
}
