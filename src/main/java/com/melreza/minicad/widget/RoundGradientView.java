/*
 * Draws a rounded rectangle covering the whole view, filled either with a two-color gradient from
 * top to bottom or with one solid color. init applies any XML attributes and creates the paint,
 * path and rect that every draw reuses. The measure and size callbacks record the view size that
 * onDraw uses to build the shape. Each setter stores its values and calls invalidate, so the next
 * onDraw uses them.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.melreza.minicad.R;

/**
 * 圆角渐变色View
 * 支持自定义圆角、渐变色
 */
public class RoundGradientView extends View {
    // 圆角半径
    private float mCornerRadius = 16f;
    // 渐变色开始颜色
    private int mStartColor = 0xFFE3F2FD;
    // 渐变色结束颜色
    private int mEndColor = 0xFF1976D2;
    // 纯色颜色
    private int mSolidColor = 0xFFFFFFFF;
    // 画笔
    private Paint mPaint;
    // 渐变对象
    private LinearGradient mLinearGradient;
    // 路径
    private Path mPath;
    // 矩形
    private RectF mRectF;
    // 是否启用渐变
    private boolean mEnableGradient = true;
    // View宽高
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    public RoundGradientView(Context context) {
        super(context);
        init(null);
    }

    public RoundGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // 按 R.styleable.RoundGradientView 中的属性下标读取
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundGradientView);
            // Attributes are read by fixed index, so these indices must match the attribute order
            // of the styleable array; absent attributes fall back to the same defaults as the
            // fields. getDimension returns pixels, while the 16f default is taken as raw pixels.
            mCornerRadius = typedArray.getDimension(0, 16f);
            mStartColor = typedArray.getColor(4, 0xFFE3F2FD);
            mEndColor = typedArray.getColor(2, 0xFF1976D2);
            mSolidColor = typedArray.getColor(3, 0xFFFFFFFF);
            mEnableGradient = typedArray.getBoolean(1, true);
            // The TypedArray must not be read after recycle, so every value is copied into fields
            // first.
            typedArray.recycle();
        }

        // Created once here and reused by every onDraw.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
        mRectF = new RectF();
        
        // 使用软件绘制层
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = getMeasuredWidth();
        // Both callbacks record the size, so onDraw sees the latest measured or assigned
        // dimensions.
        mViewHeight = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a positive width and height have been recorded.
        if (mViewWidth <= 0 || mViewHeight <= 0) {
            return;
        }

        // 设置矩形区域
        mRectF.set(0, 0, mViewWidth, mViewHeight);
        
        // 构建圆角路径
        mPath.reset();
        // The same radius is used on both axes, so a radius of 16 on a 200x80 view rounds each
        // corner with a 16-pixel arc.
        mPath.addRoundRect(mRectF, mCornerRadius, mCornerRadius, Path.Direction.CW);

        // 设置画笔
        if (mEnableGradient) {
            // 渐变模式
            mLinearGradient = new LinearGradient(
                0, 0, 0, mViewHeight,
                new int[]{mStartColor, mEndColor},
                null,
                Shader.TileMode.CLAMP
            );
            mPaint.setShader(mLinearGradient);
        } else {
            // 纯色模式
            mPaint.setShader(null);
            // The shader is cleared first because a shader set on the paint takes precedence over
            // its plain color.
            mPaint.setColor(mSolidColor);
        }

        // 绘制圆角矩形
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 设置圆角半径
     */
    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidate();
    }

    /**
     * 设置渐变色
     */
    public void setGradientColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        invalidate();
    }

    /**
     * 设置渐变色起始颜色
     */
    public void setStartColor(int startColor) {
        mStartColor = startColor;
        invalidate();
    }

    /**
     * 设置渐变色结束颜色
     */
    public void setEndColor(int endColor) {
        mEndColor = endColor;
        invalidate();
    }

    /**
     * 设置纯色模式
     */
    public void setSolidColor(int solidColor) {
        mSolidColor = solidColor;
        // Setting a solid color also switches the view out of gradient mode.
        mEnableGradient = false;
        invalidate();
    }

    /**
     * 启用渐变模式
     */
    public void setEnableGradient(boolean enableGradient) {
        // Turning gradient mode back on reuses the last stored start and end colors.
        mEnableGradient = enableGradient;
        invalidate();
    }

    /**
     * 设置所有参数（渐变模式）
     */
    public void setup(float cornerRadius, int startColor, int endColor) {
        mCornerRadius = cornerRadius;
        mStartColor = startColor;
        mEndColor = endColor;
        // Forces gradient mode, even after an earlier call to setSolidColor.
        mEnableGradient = true;
        invalidate();
    }

    /**
     * 设置所有参数（纯色模式）
     */
    public void setupWithSolidColor(float cornerRadius, int solidColor) {
        mCornerRadius = cornerRadius;
        mSolidColor = solidColor;
        mEnableGradient = false;
        invalidate();
    }
}
