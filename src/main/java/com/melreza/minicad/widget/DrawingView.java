/*
 * A custom Android view that lets the user draw freehand strokes, rectangles, ovals, arrows and
 * text, then select, move, resize, delete, undo and redo them. Touches on empty space go through
 * actionDown, actionMove and actionUp, which preview the shape in onDraw and, on release, store it
 * as a DrawPath in mDrawPaths and paint it into the offscreen bitmap. Editing works on a copy
 * (originalPath) that keeps the shape's id; the old entry is hidden through isDrawing, and the
 * copy is appended on release. Undo and redo move the last entry between the two lists and toggle
 * the visibility of the latest earlier entry with the same id. redraw rebuilds the bitmap from the
 * visible entries.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class DrawingView extends View {

    // 绘图模式常量
    public static final int MODE_NONE = 0;   // 无绘制模式
    public static final int MODE_FREE = 1;   // 自由绘制模式
    public static final int MODE_RECT = 2;   // 矩形绘制模式
    public static final int MODE_OVAL = 3;   // 椭圆绘制模式
    public static final int MODE_ARROW = 4;  // 箭头绘制模式
    public static final int MODE_TEXT = 5;   // 文本绘制模式

    // 绘图相关变量
    private int mCurrentMode = MODE_NONE;    // 当前绘制模式
    private Paint mPaint;                    // 画笔对象，用于绘制线条和形状
    private Bitmap mBitmap;                  // 位图对象，用于存储绘图内容
    private Canvas mCanvas;                  // 画布对象，用于绘制内容
    private Path mPath;                      // 自由绘制路径
    private float mStartX, mStartY;          // 起始点坐标
    private float mEndX, mEndY;              // 结束点坐标

    /**
     * Holds a palette index for getColor, not a color int; setColor keeps it in step with mPaint.
     */
    private int mColor = 4;                     // 当前绘制颜色
    /**
     * Palette index for getStrokeWidth: 0 maps to 8 px and any other value to 15 px, so the
     * default gives 8 px.
     */
    private int mStrokeWidth = 0;            // 当前画笔宽度

    /**
     * History of shape versions in drawing order. Several entries can share an id, one per edit,
     * and only the one with isDrawing set is painted and hit-tested.
     */
    private ArrayList<DrawPath> mDrawPaths = new ArrayList<>();
    /**
     * Redo stack. It is cleared whenever a new shape is started or an edit is committed, and
     * deleteSelection pushes the deleted entry onto it.
     */
    private ArrayList<DrawPath> mUndonePaths = new ArrayList<>();
    /**
     * Working copy of the shape being moved or resized. It is painted live by onDraw and is only
     * appended to mDrawPaths when the gesture ends with real movement. ACTION_UP and ACTION_CANCEL
     * reset it to null.
     */
    private DrawPath originalPath;
    /**
     * Set once a move step exceeds TOUCH_SLOP. Without it, a tap in a shape mode is discarded
     * instead of committed.
     */
    boolean move = false;
    /**
     * Handle index from getTouchedHandle. resizePath reads it to decide which coordinates to
     * change.
     */
    private int mActiveHandle = -1;  // 表示未选中任何控制点

    /**
     * Last touch point that was acted on. It is updated only when a step passes TOUCH_SLOP, so
     * small moves accumulate until they add up to one step.
     */
    private float mPrevX, mPrevY;
    private static final float TOUCH_SLOP = 20f;
    /**
     * Set on ACTION_DOWN when a handle of a selected shape is pressed.
     */
    private boolean mIsResizing = false;

    /**
     * Set only after at least one resize step has run. A handle press without a drag therefore
     * commits nothing on release.
     */
    private boolean mResizing = false;

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    private SelectListener listener;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Configures the shared pen used for previews and for committing strokes. The initial color
     * and width come from the default palette indices.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);                       // 抗锯齿
        mPaint.setDither(true);                          // 防抖动
        mPaint.setColor(getColor(mColor));                      // 设置画笔颜色为红色
        mPaint.setStyle(Paint.Style.STROKE);             // 画笔样式为描边
        mPaint.setStrokeJoin(Paint.Join.ROUND);          // 描边连接处为圆角
        mPaint.setStrokeCap(Paint.Cap.ROUND);            // 描边末端为圆角
        mPaint.setStrokeWidth(getStrokeWidth(mStrokeWidth));                     // 画笔宽度

        mPath = new Path();                              // 初始化路径对象
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The bitmap is created only on the first layout. Later size changes keep the old bitmap
        // until redraw replaces it at the current view size.
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // 创建位图
            mCanvas = new Canvas(mBitmap);               // 创建画布
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(mBitmap, 0, 0, mPaint);  // 绘制画布内容到视图上

        // 根据当前模式绘制形状（矩形、椭圆、箭头）
        switch (mCurrentMode) {
            case MODE_FREE:
                canvas.drawPath(mPath, mPaint);  // 绘制自由路径
                break;
            case MODE_RECT:
                canvas.drawRect(mStartX, mStartY, mEndX, mEndY, mPaint);  // 绘制矩形
                break;
            case MODE_OVAL:
                canvas.drawOval(mStartX, mStartY, mEndX, mEndY, mPaint);  // 绘制椭圆
                break;
            case MODE_ARROW:
                // resetCurrentDrawState zeroes all four coordinates, so an all-zero state means no
                // arrow is in progress and nothing is drawn.
                if (mStartX > 0 || mStartY > 0 || mEndX > 0 || mEndY > 0) {
                    drawArrow(canvas, mStartX, mStartY, mEndX, mEndY, mPaint);  // 绘制箭头
                }
                break;
        }

// 绘制所有已保存的形状及其选中状态
        for (DrawPath drawPath : mDrawPaths) {
            if (drawPath.isSelected) {
                drawSelection(canvas, drawPath);  // 绘制选中状态的拖拽点或框
            }
        }
        // The working copy is not in the bitmap yet, so it is drawn here on top with its selection
        // frame. On ACTION_DOWN it overlaps the still-visible original exactly.
        if (originalPath != null) {
            if(originalPath.mode==MODE_FREE){
                canvas.drawPath(originalPath.path, getPathPaint(originalPath));  // 绘制自由路径
            } else {
                drawShape(canvas,originalPath);
            }
            drawSelection(canvas, originalPath);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = x;
                mPrevY = y;
                // Handles of an already-selected shape take priority over hit-testing bodies. On a
                // handle hit, the copy shares the id and is marked visible, while its Path is
                // duplicated so that scaling it leaves the stored version untouched.
                for (DrawPath dp : mDrawPaths) {
                    if (dp.isSelected) {
                        mActiveHandle = dp.getTouchedHandle(x, y);
                        if (mActiveHandle != -1) {  // 如果按下的是控制点
                            mIsResizing = true;
                            if(dp.mode==MODE_FREE){
                                originalPath=new DrawPath(dp.mode,new Path(dp.path), dp.startX, dp.startY, dp.endX, dp.endY, dp.color, dp.strokeWidth,false,  dp.content,dp.textSize,true,dp.id);
                            }else{
                                originalPath=new DrawPath(dp.mode, dp.startX, dp.startY, dp.endX, dp.endY, dp.color, dp.strokeWidth,false,  dp.content,dp.textSize,true,dp.id);

                            }
                            return true;  // 直接返回 true
                        }
                    }
                }

                //没有点中控制点
                mHitShape = false;
                for (DrawPath dp : mDrawPaths) {
                    if (dp.contains(x, y)) {
                        for (DrawPath dpp : mDrawPaths) {
                            dpp.isSelected = false;
                        }
                        dp.isSelected = true;
                        mHitShape=true;
                        if(dp.mode==MODE_FREE){
                            originalPath=new DrawPath(dp.mode,new Path(dp.path), dp.startX, dp.startY, dp.endX, dp.endY, dp.color, dp.strokeWidth,false,  dp.content,dp.textSize,true,dp.id);

                        }else{
                            originalPath=new DrawPath(dp.mode, dp.startX, dp.startY, dp.endX, dp.endY, dp.color, dp.strokeWidth,false,  dp.content,dp.textSize,true,dp.id);

                        }
                        if (listener != null) {
                            listener.selectOn();
                        }

                        break;
                    }
                }
                // A touch that misses every shape starts a new drawing in the current mode.
                if (!mHitShape) {
                    if (listener != null) {
                        listener.selectNone();
                    }
                    actionDown(x, y);//其他

                }
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = x - mPrevX;
                float dy = y - mPrevY;
                // Example: a down at (100,100) followed by a move to (115,100) is ignored, while a
                // move to (125,100) runs with dx=25. Freehand strokes therefore get a new vertex
                // only after a step of more than 20 px on one axis.
                if (Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP) {
                    // 移动距离超过阈值，认为开始拖动
                    move = true;
                    mPrevX = x;
                    mPrevY = y;

                    if (mIsResizing) {
                        // On the first step, the stored version is hidden so that redraw drops it
                        // from the bitmap, and from then on only originalPath is shown and
                        // changed.
                        for (DrawPath dp : mDrawPaths) {
                            if (dp.isSelected) {
                                dp.isDrawing = false;
                                dp.isSelected = false;
                            }
                        }
                        originalPath.isSelected = true;//原图被选中了
                        resizePath(originalPath, dx, dy);
                        mResizing = true;
                        redraw();
                        return true;  // 直接返回 true
                    } else if (mHitShape) {
                        for (DrawPath dp : mDrawPaths) {
                            if (dp.isSelected) {
                                dp.isDrawing = false;
                                dp.isSelected = false;
                            }
                        }
                        originalPath.isSelected = true;//原图被选中了
                        moveSelectedPath(originalPath, dx, dy);
                        mMoveHitShape = true;
                        return true;  // 直接返回 true
                    }else {
                        actionMove(x, y);
                        invalidate();
                    }
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // If a handle was pressed but not dragged, the stored version was never hidden, so
                // dropping the copy leaves the drawing unchanged.
                if (mIsResizing) {
                    resetCurrentDrawState();
                    if(mResizing){
                        mUndonePaths.clear();
                        mDrawPaths.add(originalPath);
                        redraw();
                    }
                }else if (mHitShape) {
                    // 仅在发生移动时保存移动后的形状
                    if(mMoveHitShape){
                        if(originalPath!=null){
                            mUndonePaths.clear();
                            mDrawPaths.add(originalPath);
                            redraw();
                        }
                    }
                } else {
                    // Only the first selected entry is deselected here.
                    for (DrawPath dp : mDrawPaths) {
                        if (dp.isSelected) {
                            dp.isSelected = false;
                            break;
                        }
                    }
                    if(mCurrentMode == MODE_TEXT){
                        // The input prompt is shown only on ACTION_UP, not on ACTION_CANCEL; the
                        // text itself is added later through drawText.
                        if(listener != null && event.getAction() == MotionEvent.ACTION_UP){
                            listener.showInput(event.getX(),event.getY());
                        }
                    }else {

                        if (move) {
                            actionUp();//移动距离大于阈值，画形状
                        } else {
                            resetCurrentDrawState();//其他
                        }
                    }
                }

                // Every gesture ends by clearing all per-gesture state, so the next ACTION_DOWN
                // starts fresh.
                invalidate();
                mIsResizing = false;
                mResizing = false;
                mActiveHandle = -1;
                mHitShape = false;
                mMoveHitShape = false;
                originalPath = null;
                move=false;
                if (listener != null) {
                    listener.refreshDo();
                }
                break;
        }
        return true;
    }

    boolean mHitShape = false;

    boolean mMoveHitShape = false;

    /**
     * 处理按下事件
     *
     * @param x 按下点的x坐标
     * @param y 按下点的y坐标
     */
    private void actionDown(float x, float y) {
        // The redo stack is cleared even in MODE_NONE, so a tap on empty space also discards redo
        // history.
        mUndonePaths.clear();
        if (mCurrentMode == MODE_NONE) {
            return;
        }
        if (mCurrentMode == MODE_FREE) {
            mPath.reset();
            mPath.moveTo(x, y);
        } else {
            mStartX = x;
            mStartY = y;
        }
    }

    /**
     * 处理移动事件
     *
     * @param x 移动点的x坐标
     * @param y 移动点的y坐标
     */
    private void actionMove(float x, float y) {
        if (mCurrentMode == MODE_NONE) {
            return;
        }
        // Freehand input extends mPath. Other modes only move the end corner, and onDraw previews
        // from mStartX/mStartY to this point.
        if (mCurrentMode == MODE_FREE) {
            mPath.lineTo(x, y);
        } else {
            mEndX = x;
            mEndY = y;
        }
    }

    /**
     * 处理抬起事件
     */
    private void actionUp() {
        if (mCurrentMode == MODE_NONE) {
            return;
        }

        // The DrawPath constructor copies mPath, which lets resetCurrentDrawState reset mPath
        // afterwards without affecting the stored stroke.
        if (mCurrentMode == MODE_FREE) {
            DrawPath dp = new DrawPath(mPath, mPaint.getColor(), mPaint.getStrokeWidth());
            mDrawPaths.add(dp);
            mCanvas.drawPath(mPath, mPaint);  // 将当前路径绘制到画布上
        } else if (mCurrentMode != MODE_TEXT) {
            DrawPath dp;
            if (mCurrentMode == MODE_RECT || mCurrentMode == MODE_OVAL) {
                // 处理矩形和椭圆
                float left = Math.min(mStartX, mEndX);
                float top = Math.min(mStartY, mEndY);
                float right = Math.max(mStartX, mEndX);
                float bottom = Math.max(mStartY, mEndY);
                dp = new DrawPath(mCurrentMode, left, top, right, bottom, mPaint.getColor(), mPaint.getStrokeWidth());
                mDrawPaths.add(dp);
            } else {
                // 处理其他形状（如箭头）
                dp = new DrawPath(mCurrentMode, mStartX, mStartY, mEndX, mEndY, mPaint.getColor(), mPaint.getStrokeWidth());
                mDrawPaths.add(dp);
            }
            // 将当前形状绘制到画布上
            drawShape(mCanvas, dp);
        }

        resetCurrentDrawState();
    }


    /**
     * Freehand paths are shifted as a whole; other shapes shift both corners by the same amount.
     * redraw then rebuilds the bitmap without the hidden stored version.
     */
    private void moveSelectedPath(DrawPath dp, float dx, float dy) {
        if(dp==null){
            return;
        }
        if (dp.mode == MODE_FREE) {
            dp.path.offset(dx, dy);
        } else {
            dp.startX += dx;
            dp.startY += dy;
            dp.endX += dx;
            dp.endY += dy;
        }
        redraw();
    }

    /**
     * Applies one drag step to the working copy. The change builds on earlier steps because every
     * call modifies the same object.
     */
    private void resizePath(DrawPath dp, float dx, float dy) {
        if (dp.mode == MODE_FREE) {
            RectF bounds = new RectF();
            dp.path.computeBounds(bounds, true);
            float centerX = bounds.centerX();
            float centerY = bounds.centerY();
            // The scale grows with the average of dx and dy relative to half of the larger bounds
            // side. Example: bounds of 200x100 with dx=30 and dy=10 give 20/100+1 = 1.2. Scaling
            // is about the bounds center, and the result is clamped to at least 0.2.
            float scaleFactor = (dx + dy) / 2 / (Math.max(bounds.width(),  bounds.height())/2) + 1.0f;
            scaleFactor = Math.max(scaleFactor, 0.2f);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor, centerX, centerY);
            dp.path.transform(matrix);
        } else if (dp.mode == MODE_RECT || dp.mode == MODE_OVAL) {
            // Handle numbers follow getTouchedHandle's order: 0 is top-left, 1 top-right, 2
            // bottom-right and 3 bottom-left. Each one moves only the two coordinates that meet at
            // that corner.
            switch (mActiveHandle) {
                case 0: // Top-left handle
                    dp.startX += dx;
                    dp.startY += dy;
                    break;
                case 1: // Top-right handle
                    dp.endX += dx;
                    dp.startY += dy;
                    break;
                case 2: // Bottom-right handle
                    dp.endX += dx;
                    dp.endY += dy;
                    break;
                case 3: // Bottom-left handle
                    dp.startX += dx;
                    dp.endY += dy;
                    break;
            }
        } else if (dp.mode == MODE_ARROW) {
            switch (mActiveHandle) {
                case 0: // Start handle
                    dp.startX += dx;
                    dp.startY += dy;
                    break;
                case 1: // End handle
                    dp.endX += dx;
                    dp.endY += dy;
                    break;
            }
        } else if (dp.mode == MODE_TEXT) {
            // Only the horizontal drag counts, and the sum is cast to int before dividing.
            // Example: textWidth 200 and dx 25 give 225/200 = 1.125, which turns a size of 70 into
            // 78.75.
            Rect bounds = new Rect();
            Paint textPaint = new Paint();
            textPaint.setTextSize(dp.textSize);
            textPaint.getTextBounds(dp.content, 0, dp.content.length(), bounds);
            float textWidth = bounds.width();
            float scaleFactor = (int) (dx + textWidth) / textWidth;
            // 更新文本大小
            dp.textSize = scaleFactor * dp.textSize;
        }
    }


    /**
     * 绘制选择框
     * @param canvas 画布对象
     * @param dp 绘制路径对象
     */
    private void drawSelection(Canvas canvas, DrawPath dp) {
        // Draws the selection decoration for one entry, with shape-specific geometry that must
        // match the hit areas in getTouchedHandle.
        if (!dp.isSelected) return;

        Paint selectionPaint = new Paint();
        selectionPaint.setColor(Color.parseColor("#00BFFF")); // 选择框颜色：天蓝色
        selectionPaint.setStyle(Paint.Style.STROKE); // 边框样式
        selectionPaint.setStrokeWidth(5f);                // 边框粗细
        selectionPaint.setAntiAlias(true);             // 抗锯齿

        Paint handlePaint = new Paint();
        handlePaint.setColor(Color.parseColor("#00BFFF")); // 拖拽点颜色：天蓝色
        handlePaint.setStyle(Paint.Style.FILL);       // 填充
        handlePaint.setAntiAlias(true);              // 抗锯齿

        // Each handle is a white circle of radius 20 under a blue one of radius 15, which looks
        // like a ringed dot.
        Paint pointerPaint = new Paint();
        pointerPaint.setColor(Color.parseColor("#FFFFFF")); // 拖拽点颜色：白色
        pointerPaint.setStyle(Paint.Style.FILL);       // 填充
        pointerPaint.setAntiAlias(true);              // 抗锯齿

        if (dp.mode == MODE_TEXT) {
            Rect bounds = new Rect();
            Paint textPaint = new Paint();
            textPaint.setTextSize(dp.textSize);
            textPaint.getTextBounds(dp.content, 0, dp.content.length(), bounds);

            // The frame pads the measured text by 30 px on every side. The handle sits 10 px
            // inside the bottom-right corner, which is the same point getTouchedHandle tests for
            // text.
            float left = dp.startX - 30;
            float top = dp.startY - 30;
            float right = dp.startX + bounds.width() + 30;
            float bottom = dp.startY + bounds.height() + 30;

            // 绘制选择框
            canvas.drawRect(left, top, right, bottom, selectionPaint);

            // 绘制缩放句柄
            float handleSize = 10;

            // 右下角
            canvas.drawCircle(right- handleSize, bottom - handleSize, 20, pointerPaint);

            canvas.drawCircle(right- handleSize, bottom - handleSize, 15, handlePaint);

        } else if (dp.mode == MODE_FREE) {

            // A freehand selection is shown by tracing the path again in the highlight color at 5
            // px, with its only handle at the bottom-right of the path bounds.
            Paint pathPaint = new Paint();
            pathPaint.setAntiAlias(true);
            pathPaint.setDither(true);
            pathPaint.setColor(Color.parseColor("#00BFFF"));
            pathPaint.setStyle(Paint.Style.STROKE);
            pathPaint.setStrokeJoin(Paint.Join.ROUND);
            pathPaint.setStrokeCap(Paint.Cap.ROUND);
            pathPaint.setStrokeWidth(5);

            canvas.drawPath(dp.path, pathPaint); // 绘制路径

            // 绘制拖拽点
            PointF rightPoint = getExtendedPoint(dp.path);
            canvas.drawCircle(rightPoint.x, rightPoint.y, 20, pointerPaint); // 右下角拖拽点
            canvas.drawCircle(rightPoint.x, rightPoint.y, 15, handlePaint); // 右下角拖拽点


        } else if (dp.mode == MODE_RECT || dp.mode == MODE_OVAL) {
            float left = 0;
            float top = 0;
            float right = 0;
            float bottom = 0;

            if (dp.mode == MODE_RECT) {
                left = dp.startX;
                top = dp.startY;
                right = dp.endX;
                bottom = dp.endY;
            } else if (dp.mode == MODE_OVAL) {
                // Oval frames are pushed 15 px outward, so the handles sit off the curve.
                // getTouchedHandle uses the same 15 px padding.
                left = dp.startX - 15;
                top = dp.startY - 15;
                right = dp.endX + 15;
                bottom = dp.endY + 15;
            }

            canvas.drawLine(left, top, right, top, selectionPaint); // 上边
            canvas.drawLine(right, top, right, bottom, selectionPaint); // 右边
            canvas.drawLine(left, bottom, right, bottom, selectionPaint); // 下边
            canvas.drawLine(left, top, left, bottom, selectionPaint); // 左边

            float handleSize = 20f;
            // 左上角
            canvas.drawCircle(left, top, handleSize, pointerPaint);
            canvas.drawCircle(left, top, handleSize - 5, handlePaint);
            // 右上角
            canvas.drawCircle(right, top, handleSize, pointerPaint);
            canvas.drawCircle(right, top, handleSize - 5, handlePaint);
            // 右下角
            canvas.drawCircle(right, bottom, handleSize, pointerPaint);
            canvas.drawCircle(right, bottom, handleSize - 5, handlePaint);
            // 左下角
            canvas.drawCircle(left, bottom, handleSize, pointerPaint);
            canvas.drawCircle(left, bottom, handleSize - 5, handlePaint);
        } else if (dp.mode == MODE_ARROW) {
            // The arrow is outlined by two lines parallel to the shaft, 8 px away on each side.
            // The perpendicular unit vector (-uy, ux) is built from the shaft direction.
            float dxArrow = dp.endX - dp.startX;
            float dyArrow = dp.endY - dp.startY;
            float lengthArrow = (float) Math.sqrt(dxArrow * dxArrow + dyArrow * dyArrow);
            float uxArrow = dxArrow / lengthArrow;
            float uyArrow = dyArrow / lengthArrow;
            float offsetArrow = 8;

            // 绘制箭头主线
            canvas.drawLine(dp.startX + offsetArrow * -uyArrow, dp.startY + offsetArrow * uxArrow,
                    dp.endX + offsetArrow * -uyArrow, dp.endY + offsetArrow * uxArrow, selectionPaint);
            canvas.drawLine(dp.startX - offsetArrow * -uyArrow, dp.startY - offsetArrow * uxArrow,
                    dp.endX - offsetArrow * -uyArrow, dp.endY - offsetArrow * uxArrow, selectionPaint);


            double angle = Math.atan2(uyArrow, uxArrow);
            float arrowLength = 20;

            float x1 = (float) (dp.endX - arrowLength * Math.cos(angle - Math.PI / 6));
            float y1 = (float) (dp.endY - arrowLength * Math.sin(angle - Math.PI / 6));
            float x2 = (float) (dp.endX - arrowLength * Math.cos(angle + Math.PI / 6));
            float y2 = (float) (dp.endY - arrowLength * Math.sin(angle + Math.PI / 6));

            // 计算箭头两侧的偏移量
            float[] offsets1 = calculateArrowOffsets(dp.endX, dp.endY, x1, y1, offsetArrow);
            float[] offsets2 = calculateArrowOffsets(dp.endX, dp.endY, x2, y2, offsetArrow);

            // 绘制箭头头部
            canvas.drawLine(dp.endX + offsets1[0], dp.endY + offsets1[1], x1 + offsets1[2], y1 + offsets1[3], selectionPaint);
            canvas.drawLine(dp.endX - offsets1[0], dp.endY - offsets1[1], x1 - offsets1[2], y1 - offsets1[3], selectionPaint);

            canvas.drawLine(dp.endX + offsets2[0], dp.endY + offsets2[1], x2 + offsets2[2], y2 + offsets2[3], selectionPaint);
            canvas.drawLine(dp.endX - offsets2[0], dp.endY - offsets2[1], x2 - offsets2[2], y2 - offsets2[3], selectionPaint);

            canvas.drawCircle(dp.startX, dp.startY, 20, pointerPaint);
            canvas.drawCircle(dp.startX, dp.startY, 15, handlePaint);

            canvas.drawCircle(dp.endX, dp.endY, 20, pointerPaint);
            canvas.drawCircle(dp.endX, dp.endY, 15, handlePaint);

        }
    }

    /**
     * Returns the bottom-right corner of the path's bounds. drawSelection draws the freehand
     * handle there, and getTouchedHandle hit-tests the same point.
     */
    public static PointF getExtendedPoint(Path path) {
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        float right = rectF.right; // 包围盒右边界
        float bottom = rectF.bottom; // 包围盒底部边界
        return new PointF(right, bottom);
    }

    /**
     * 计算箭头两侧的偏移量
     * @param startX 起点X坐标
     * @param startY 起点Y坐标
     * @param endX   终点X坐标
     * @param endY   终点Y坐标
     * @param offset 偏移量
     * @return 偏移量数组
     */
    private float[] calculateArrowOffsets(float startX, float startY, float endX, float endY, float offset) {
        // Returns the perpendicular of length offset for the segment, twice: entries 0–1 shift its
        // start point and entries 2–3 shift its end point, by the same vector. Example: from (0,0)
        // to (10,0) with offset 8, the shift is (0, 8).
        float dx = endX - startX;
        float dy = endY - startY;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float[] offsets = new float[4];
        offsets[0] = offset * (-dy / length); // x1 offset
        offsets[1] = offset * (dx / length);  // y1 offset
        offsets[2] = offset * (-dy / length); // x2 offset
        offsets[3] = offset * (dx / length);  // y2 offset
        return offsets;
    }

    /**
     * 绘制箭头
     *
     * @param canvas  画布对象
     * @param startX  起点X坐标
     * @param startY  起点Y坐标
     * @param endX    终点X坐标
     * @param endY    终点Y坐标
     * @param paint   画笔对象
     */
    private void drawArrow(Canvas canvas, float startX, float startY, float endX, float endY, Paint paint) {
        // 绘制箭头主线
        canvas.drawLine(startX, startY, endX, endY, paint);

        // The two head lines are 20 px long and turn 30 degrees (PI/6) to each side of the
        // reversed shaft direction. Example: for a rightward arrow with angle 0, the tips are at
        // (endX-17.32, endY+10) and (endX-17.32, endY-10).
        double angle = Math.atan2(endY - startY, endX - startX);
        float arrowLength = 20;

        float x1 = (float) (endX - arrowLength * Math.cos(angle - Math.PI / 6));
        float y1 = (float) (endY - arrowLength * Math.sin(angle - Math.PI / 6));
        float x2 = (float) (endX - arrowLength * Math.cos(angle + Math.PI / 6));
        float y2 = (float) (endY - arrowLength * Math.sin(angle + Math.PI / 6));

        // 绘制箭头头部
        canvas.drawLine(endX, endY, x1, y1, paint);
        canvas.drawLine(endX, endY, x2, y2, paint);
    }

    /**
     * 绘制形状
     *
     * @param canvas 画布对象
     * @param dp     绘制路径对象
     */
    private void drawShape(Canvas canvas, DrawPath dp) {
// 创建画笔对象
        Paint paint;

        // Builds a fresh paint from the entry's own color and width, so stored shapes keep their
        // style after the pen changes.
        if (dp.mode == MODE_TEXT) {
            // 对于文本，初始化只设置颜色和字体大小
            paint = new Paint();
            paint.setColor(dp.color);
            paint.setTextSize(dp.textSize);
        } else {
            // 对于其他图形，设置颜色、线宽、样式等属性
            paint = new Paint();
            paint.setColor(dp.color);
            paint.setStrokeWidth(dp.strokeWidth);
            paint.setStyle(Paint.Style.STROKE); // 这里设置为边框样式，你可以根据需要修改
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        // Freehand entries reach the default branch and draw nothing here. Callers paint them with
        // getPathPaint instead.
        switch (dp.mode) {
            case MODE_RECT:
                // 绘制矩形
                canvas.drawRect(dp.startX, dp.startY, dp.endX, dp.endY, paint);
                break;
            case MODE_OVAL:
                // 绘制椭圆
                canvas.drawOval(dp.startX, dp.startY, dp.endX, dp.endY, paint);
                break;
            case MODE_ARROW:
                // 绘制箭头
                drawArrow(canvas, dp.startX, dp.startY, dp.endX, dp.endY, paint);
                break;
            case MODE_TEXT:
                // dp.content 为要绘制的文本，dp.startX 和 dp.startY 是文本左上角坐标
                // 绘制文本
                Rect bounds = new Rect();
                paint.getTextBounds(dp.content, 0, dp.content.length(), bounds);
                float x = dp.startX;
                // This places the text's top at startY, which is also the rectangle that
                // isPointOnText tests.
                float y = dp.startY - bounds.top; // bounds.top 是负数，减去它使文本顶部对齐到 startY
                canvas.drawText(dp.content, x, y, paint);
                break;
            default:
                break;
        }
    }

    /**
     * 选择绘制模式
     *
     * @param mode 绘制模式
     */
    public void setMode(int mode) {
        this.mCurrentMode = mode;
    }

    public int getMode() {
        return mCurrentMode;
    }

    /**
     * Stores the palette index and applies the mapped color to the pen. Only strokes drawn from
     * now on use it.
     */
    public void setColor(int i) {
        mColor = i;
        mPaint.setColor(getColor(i));
    }

    public void setStrokeWidth(int i) {
        mStrokeWidth = i;
        mPaint.setStrokeWidth(getStrokeWidth(i));
    }

    /**
     * Returns the palette index, not the width in pixels.
     */
    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * Removes the newest history entry, pushes it onto the redo stack, and makes the latest
     * earlier entry with the same id visible again. Example: a drawn shape A followed by a move
     * gives [A hidden, A' visible]; undo removes A' and shows A.
     */
    public void undo() {
        if(mDrawPaths.size()>0){
            DrawPath dp1=mDrawPaths.remove(mDrawPaths.size()-1);
            dp1.isSelected=false;
            dp1.isDrawing =false;
            mUndonePaths.add(dp1);

            // The search runs backwards from the end, so only the most recent earlier version is
            // restored. A shape with no earlier version simply disappears.
            for(int i=mDrawPaths.size()-1;i>=0;i--){
                if(mDrawPaths.get(i).id.equals(dp1.id)){
                    mDrawPaths.get(i).isDrawing =true;
                    break;
                }
            }

            resetCurrentDrawState();
            redraw();
        }
    }

    /**
     * The reverse of undo: it hides the latest visible-candidate entry with the same id, then
     * appends the restored entry as the visible version.
     */
    public void redo() {
        if(mUndonePaths.size()>0){
            DrawPath dp1=mUndonePaths.remove(mUndonePaths.size()-1);
            dp1.isSelected=false;
            dp1.isDrawing =true;
            for(int i=mDrawPaths.size()-1;i>=0;i--){
                if(mDrawPaths.get(i).id.equals(dp1.id)){
                    mDrawPaths.get(i).isDrawing =false;
                    break;
                }
            }
            mDrawPaths.add(dp1);
            resetCurrentDrawState();
            redraw();
        }
    }


    /**
     * Both lists are emptied, so nothing can be undone or redone afterwards.
     */
    public void clear() {
        mDrawPaths.clear();
        mUndonePaths.clear();
        redraw();
    }

    /**
     * Replaces the bitmap at the current view size and paints every visible entry in list order.
     * It needs a laid-out view, because Bitmap.createBitmap rejects a zero width or height.
     */
    private void redraw() {
        mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

        for (DrawPath dp : mDrawPaths) {
            if(!dp.isDrawing){
                continue;
            }
            if (dp.mode == MODE_FREE) {
                mCanvas.drawPath(dp.path, getPathPaint(dp));  // 绘制自由路径
            } else {
                drawShape(mCanvas, dp);
            }
        }

        invalidate();  // 刷新视图
    }

    /**
     * Stroke settings for freehand entries, built from the entry's stored color and width. They
     * are the same settings drawShape uses for other shapes.
     */
    private Paint getPathPaint(DrawPath dp) {
        Paint paint = new Paint();
        paint.setColor(dp.color);
        paint.setStrokeWidth(dp.strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    /**
     * Maps the palette indices 0 to 5 to fixed RGB colors. Any other index falls back to 0.
     */
    private int getColor(int i) {
        int mColor = 0;
        switch (i) {
            case 0: {
                mColor = Color.rgb(255, 255, 255);
                break;
            }
            case 1: {
                mColor = Color.rgb(0, 246, 255);
                break;
            }
            case 2: {
                mColor = Color.rgb(238, 70, 211);
                break;
            }
            case 3: {
                mColor = Color.rgb(107, 245, 73);
                break;
            }
            case 4: {
                mColor = Color.rgb(255, 72, 31);
                break;
            }
            case 5: {
                mColor = Color.rgb(59, 144, 255);
                break;
            }
        }
        return mColor;
    }

    private int getStrokeWidth(int i) {
        int mStrokeWidth = 15;
        switch (i) {
            case 0: {
                mStrokeWidth = 8;
                break;
            }
        }
        return mStrokeWidth;
    }

    /**
     * Zeroing the coordinates is what stops onDraw's arrow preview from drawing; resetting mPath
     * clears the freehand preview.
     */
    private void resetCurrentDrawState() {
        mStartX = mStartY = mEndX = mEndY = 0;
        mPath.reset();
    }

    /**
     * Callbacks to the host: selectOn when a shape becomes selected, selectNone when a touch
     * misses every shape, refreshDo after each gesture end, deletion or text addition, and
     * showInput with the release point in text mode.
     */
    public interface SelectListener {
        void selectOn();

        void selectNone();

        void refreshDo();

        void showInput(float x, float y);
    }

    /**
     * Returns the live offscreen bitmap. It holds committed shapes only, without selection frames
     * or in-progress previews, and redraw swaps it for a new object.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Adds a text entry at (x, y) with the current color and the default text size of 70, and
     * paints it straight into the bitmap. The entry takes the current mode, which the text
     * branches of drawShape and contains expect to be MODE_TEXT.
     */
    public void drawText(String text, float x, float y, boolean isSelected) {
        DrawPath dp = new DrawPath(mCurrentMode,text, x, y, mPaint.getColor(), mPaint.getStrokeWidth());
        dp.isSelected=isSelected;
        mDrawPaths.add(dp);
        drawShape(mCanvas, dp);
        invalidate();
        if(isSelected){
            if (listener != null) {
                listener.selectOn();
            }
            // After the mode becomes MODE_NONE, releasing on empty space no longer reaches
            // showInput.
            mCurrentMode = MODE_NONE;
        }
        if (listener != null) {
            listener.refreshDo();
        }
    }

    /**
     * One version of one shape. Versions produced by edits share an id, and isDrawing marks the
     * one that is painted and hit-tested. Freehand uses path; rectangles and ovals use normalized
     * corners; arrows go from start to end; text uses startX/startY as the top-left corner
     * together with content and textSize.
     */
    private class DrawPath {
        float textSize=70;
        int mode;
        Path path;
        float startX, startY, endX, endY;
        int color;
        float strokeWidth;
        boolean isSelected;
        String id;
        String content;
        boolean isDrawing;

        DrawPath(int mode, float startX, float startY, float endX, float endY, int color, float strokeWidth) {
            this.mode = mode;
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            this.color = color;
            this.strokeWidth = strokeWidth;
            this.isSelected = false;
            this.isDrawing= true;
            this.id= UUID.randomUUID().toString();

        }

        DrawPath(int mode, String content, float startX, float startY,  int color, float strokeWidth) {
            this.mode = mode;
            this.content = content;

            this.startX = startX;
            this.startY = startY;
            this.color = color;
            this.strokeWidth = strokeWidth;
            this.isSelected = false;
            this.isDrawing = true;
            this.id=UUID.randomUUID().toString();
        }

        /**
         * The stroke is copied, so later resets or edits of the caller's Path do not change this
         * entry.
         */
        DrawPath(Path path, int color, float strokeWidth) {
            this.isDrawing=true;
            this.mode = MODE_FREE;
            this.path = new Path(path);
            this.color = color;
            this.strokeWidth = strokeWidth;
            this.isSelected = false;
            this.isDrawing = true;
            this.id=UUID.randomUUID().toString();
        }

        /**
         * Copy constructor that keeps the id, so undo and redo can link versions. The Path is
         * stored as given, which is why callers pass new Path(dp.path) to keep the working copy's
         * geometry separate.
         */
        public DrawPath(int mode, Path path, float startX, float startY, float endX, float endY, int color, float strokeWidth, boolean isSelected, String content, float textSize, boolean isDrawing, String id) {
            this.mode = mode;
            this.path = path;
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            this.color = color;
            this.strokeWidth = strokeWidth;
            this.isSelected = isSelected;
            this.content=content;
            this.textSize=textSize;
            this.isDrawing=isDrawing;
            this.id=id;


        }
        public DrawPath(int mode,  float startX, float startY, float endX, float endY, int color, float strokeWidth, boolean isSelected, String content, float textSize, boolean isDrawing, String id) {
            this.mode = mode;
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            this.color = color;
            this.strokeWidth = strokeWidth;
            this.isSelected = isSelected;
            this.content=content;
            this.textSize=textSize;
            this.isDrawing=isDrawing;
            this.id=id;

        }
        /**
         * Hidden versions never match, so touches reach only the current version of each shape.
         */
        boolean contains(float x, float y) {
            if(!isDrawing){
                return false;
            }
            // The bounding box padded by 10 px is used directly only for rectangles. Other modes
            // use their own tests below.
            float minX = Math.min(startX, endX);
            float minY = Math.min(startY, endY);
            float maxX = Math.max(startX, endX);
            float maxY = Math.max(startY, endY);
            float TOUCH_SLOP = 10f;
            minX -= TOUCH_SLOP;
            minY -= TOUCH_SLOP;
            maxX += TOUCH_SLOP;
            maxY += TOUCH_SLOP;

            switch (mode) {
                case MODE_FREE:
                    return isPointOnPath(x, y, path, strokeWidth+20);
                case MODE_RECT:
                    return x >= minX && x <= maxX && y >= minY && y <= maxY;
                case MODE_OVAL:
                    // 计算点 (x, y) 是否在椭圆内部或边界上
                    // 使用椭圆的标准方程: ((x-h)^2/a^2) + ((y-k)^2/b^2) <= 1
                    // 其中 (h, k) 是椭圆中心，a 是半长轴，b 是半短轴
                    float h = (startX+endX)/2;
                    // Both semi-axes are enlarged by the 10 px slop. Example: a 200x100 oval
                    // centered at (100,100) gives a=110 and b=60, so the point (200,100) scores
                    // (100/110)^2 ≈ 0.83 ≤ 1 and counts as a hit.
                    float k = (startY+endY)/2;
                    float a = Math.abs(endX-startX)/2+TOUCH_SLOP;
                    float b = Math.abs(endY-startY)/2+TOUCH_SLOP;
                    return (Math.pow((x - h) / a, 2) + Math.pow((y - k) / b, 2)) <= 1;
                case MODE_TEXT:
                    // 获取文本的边界框
                    return isPointOnText(x, y);
                case MODE_ARROW:
                    return isPointNearLine(x, y, startX, startY, endX, endY, 15);

                default:
                    return false;
            }
        }

        /**
         * Combines the distance to the infinite line with a padded box around the segment, so
         * points beyond the ends are rejected. Example: for (0,0)-(100,0) the coefficients are
         * a=0, b=-100, c=0, and the point (50,10) has distance 1000/100 = 10, within a tolerance
         * of 15.
         */
        private boolean isPointNearLine(float x, float y, float x1, float y1, float x2, float y2, float tolerance) {
            // 计算直线方程 a*x + b*y + c = 0 的系数
            float a = y2 - y1;
            float b = x1 - x2;
            float c = x2 * y1 - x1 * y2;

            // 计算点 (x, y) 到直线的距离
            float distance = Math.abs(a * x + b * y + c) / (float) Math.sqrt(a * a + b * b);

            // 计算线段的包围盒（含容忍度）
            float minX = Math.min(x1, x2) - tolerance;
            float maxX = Math.max(x1, x2) + tolerance;
            float minY = Math.min(y1, y2) - tolerance;
            float maxY = Math.max(y1, y2) + tolerance;

            // 距离小于容忍度，且点 (x, y) 在 (x1, y1) 和 (x2, y2) 之间
            return distance <= tolerance && x >= minX && x <= maxX && y >= minY && y <= maxY;
        }

        /**
         * Turns the path into a band touchTolerance wide and intersects it with a square of side
         * 2*touchTolerance centered on the touch. Any overlap counts as a hit. Example: a stroke
         * width of 15 gives a tolerance of 35, so the square is 70 px wide.
         */
        private boolean isPointOnPath(float x, float y, Path path, float touchTolerance) {
            // 创建一个新的 Region 对象
            Region region = new Region();
            // 以触摸点为中心的裁剪矩形
            Region clip = new Region((int) (x - touchTolerance), (int) (y - touchTolerance),
                    (int) (x + touchTolerance), (int) (y + touchTolerance));

            // 将路径按容差宽度描边，转换为填充路径
            Path workingPath = new Path(path);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(touchTolerance);
            paint.getFillPath(workingPath, workingPath);

            // 将路径设置为 Region 对象的路径
            region.setPath(workingPath, clip);

            // 检查点是否在区域内
            return !region.isEmpty();
        }

        private boolean isPointOnText(float x, float y) {
            // 创建 Rect 对象来存储文本的边界框
            Rect bounds = new Rect();
            // 创建 Paint 对象来设置文本大小
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            // 获取文本的边界框
            paint.getTextBounds(content, 0, content.length(), bounds);

            // 计算文本在经过基线修正后的实际位置
            float verticalOffset = -bounds.top;
            // Adding -bounds.top and then bounds.top cancels out, so the box runs from startY to
            // startY plus the text height. This matches where drawShape places the text.
            float left = startX + bounds.left;
            float right = startX + bounds.right;
            float top = startY + verticalOffset + bounds.top;
            float bottom = startY + verticalOffset + bounds.bottom;

            // 判断点是否在文本的边界框内
            return x >= left && x <= right && y >= top && y <= bottom;
        }

        /**
         * Each handle has a square hit area that reaches 30 px on each side of the handle point.
         * The returned index is the one resizePath switches on.
         */
        int getTouchedHandle(float x, float y) {
            float handleSize = 30f;

            // 为不同的 mode 设置不同的句柄位置
            float leftTopX = 0, leftTopY = 0, rightBottomX = 0, rightBottomY = 0;
            if (mode == MODE_RECT || mode == MODE_ARROW) {
                leftTopX = startX;
                leftTopY = startY;
                rightBottomX = endX;
                rightBottomY = endY;
            } else if (mode == MODE_OVAL) {
                leftTopX = startX - 15;
                leftTopY = startY - 15;
                rightBottomX = endX + 15;
                rightBottomY = endY + 15;
            } else if (mode == MODE_TEXT) {
                Rect bounds = new Rect();
                Paint paint = new Paint();
                paint.setTextSize(textSize);
                paint.getTextBounds(content, 0, content.length(), bounds);
                rightBottomX = startX + bounds.width()+30;
                rightBottomY = startY + bounds.height()+30;


            } else if (mode == MODE_FREE) {
                PointF point = getExtendedPoint(path);
                rightBottomX = point.x;
                rightBottomY = point.y;

            }

            if (mode == MODE_FREE) {
                //只有右下角有控制点
                if (Math.abs(x - rightBottomX) < handleSize && Math.abs(y - rightBottomY) < handleSize) return 0;

            } else if (mode == MODE_RECT || mode == MODE_OVAL) {
                // Checks run in corner order and the first match wins, so on small shapes a touch
                // can pick a farther corner. Example: for a rectangle from (100,100) to (140,140),
                // a touch at (125,100) returns 0 rather than 1.
                if (Math.abs(x - leftTopX) < handleSize && Math.abs(y - leftTopY) < handleSize) return 0;
                if (Math.abs(x - rightBottomX) < handleSize && Math.abs(y - leftTopY) < handleSize) return 1;
                if (Math.abs(x - rightBottomX) < handleSize && Math.abs(y - rightBottomY) < handleSize) return 2;
                if (Math.abs(x - leftTopX) < handleSize && Math.abs(y - rightBottomY) < handleSize) return 3;
            } else if (mode == MODE_ARROW) {
                if (Math.abs(x - leftTopX) < handleSize && Math.abs(y - leftTopY) < handleSize) return 0;
                if (Math.abs(x - rightBottomX) < handleSize && Math.abs(y - rightBottomY) < handleSize) return 1;
            } else if (mode == MODE_TEXT) {

                // The -10 shift matches where drawSelection draws the text handle.
                if (Math.abs(x - (rightBottomX-10)) < handleSize && Math.abs(y - (rightBottomY-10)) < handleSize) return 0;

            }

            return -1; // 未点击到任何句柄
        }


    }
    /**
     * Removes the first selected entry and every other version with the same id, purges that id
     * from the redo stack, then pushes the removed entry onto it. As a result, a later redo can
     * restore the deleted shape.
     */
    public void deleteSelection() {
        for(DrawPath dp:mDrawPaths){
            if(dp.isSelected){
                mDrawPaths.remove(dp);
                dp.isSelected=false;

                for(int i=0;i<mDrawPaths.size()-1;i++){
                    if(mDrawPaths.get(i).id.equals(dp.id)){
                        break;
                    }
                }
                Iterator<DrawPath> iterator = mDrawPaths.iterator();
                while (iterator.hasNext()) {
                    DrawPath dp1 = iterator.next();
                    if (dp1.id.equals(dp.id)) {
                        iterator.remove();
                    }
                }
                Iterator<DrawPath> iterator1 = mUndonePaths.iterator();
                while (iterator1.hasNext()) {
                    DrawPath dp1 = iterator1.next();
                    if (dp1.id.equals(dp.id)) {
                        iterator1.remove();
                    }
                }
                mUndonePaths.add(dp);
                redraw();
                if (listener != null) {
                    listener.refreshDo();
                }
                break;
            }
        }

    }

    /**
     * True whenever the history has any entry, including hidden earlier versions.
     */
    public boolean getUndo() {
        return mDrawPaths.size()>0;
    }

    /**
     * True when the redo stack is non-empty, which includes a shape removed by deleteSelection.
     */
    public boolean getRedo() {
        return mUndonePaths.size()>0;
    }
}
