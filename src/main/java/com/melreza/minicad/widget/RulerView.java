/*
 * Draws a ruler with 301 ticks, a numeric label on every tenth tick and optional measuring lines.
 * In vertical mode it grows upward from a bottom origin; in horizontal mode it grows rightward
 * from the top-left. onDraw paints three cached bitmaps, lineBmp for the measuring lines, bmp for
 * the ticks and textBmp for the labels, and rebuilds a layer only after a setter has nulled it.
 * Each setter therefore chooses which layers to redraw before calling invalidate. updateValue
 * derives the label step iValue and the tick spacing gap, and the scroll helpers convert between
 * scroll pixels and label steps using gap * unit.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.melreza.minicad.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 标尺
 */
public class RulerView extends View {

    private Context context;

    /**
     * 矩形点
     */
    private float startX, startY;//矩形起始点坐标

    private Paint paint;//绘制刻度值
    private Paint m_paint;

    private Paint _paint;//(绘制定点,连线)

    /**
     * Cached layers for onDraw; null means the layer is rebuilt at the view's current size on the
     * next draw.
     */
    private Bitmap bmp = null;
    private Bitmap textBmp = null;
    private Bitmap lineBmp = null;

    private float xLenght;//刻度线长度（控制X轴）
    private float yLenght;//刻度线长度（控制Y轴）
    /**
     * Tick spacing in pixels; one label step spans gap * unit pixels.
     */
    private float gap;//刻度间隔(每两个刻度之间的距离值)
    private float textGap = 10;

    /**
     * Ticks 0 to 300 are drawn, and with unit 10 that gives 31 labels.
     */
    private int maxValue = 300;//刻度的最大长度

    /**
     * Pixel offsets of measuring lines from startY in vertical mode or from startX in horizontal
     * mode; entries equal to 0 draw nothing.
     */
    private int[] redPoints = new int[2];//测量线

    /**
     * -1 means no measuring lines; any other value makes onDraw draw redPoints.
     */
    private double lineCoord = -1;

    private String text = "0000";

    /**
     * View-space y of the measured value; in vertical mode, labels inside a band around it are
     * hidden.
     */
    private int moffY = 0;//自由绘制标尺Y(根据坐标结果实时更新刻度值)

    private int status = 0;

    /**
     * While true, labels near moffY are hidden. updateRuler clears it and the position setters set
     * it again.
     */
    private boolean flag = true;

    private float smallHeight = 10f;//小刻度尺线长度
    private float largeHeight = 22f;//大刻度尺线长度

    Matrix matrix = new Matrix();

    private DisplayMetrics metrics = null;
    private Handler mScrollHandler = null;

    /**
     * No scroll position matches this starting value, so the first poll always records the
     * position instead of snapping.
     */
    private int mCurrentX = -999999999; // 当前滚动的坐标
    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // If two polls 50 ms apart see the same scrollX, scrolling has stopped and the
            // position is snapped. Otherwise the position is stored and the check is posted again.
            if (mCurrentX == horizontalScrollView.getScrollX()) {
                try {

                    // Position in label steps; df rounds it to one decimal, so the snap lands on
                    // the nearest tenth of a step.
                    float value_x = (float) (horizontalScrollView.getScrollX() / (gap * unit));
                    // Example with gap * unit = 100 px: scrollX 347 gives "3.5", which gives 350.
                    int x1 = (int) (Double.parseDouble(df.format(value_x)) * gap * unit);

                    horizontalScrollView.smoothScrollTo(x1, 0);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mScrollHandler.removeCallbacks(this);
            } else {
                mCurrentX = horizontalScrollView.getScrollX();
                mScrollHandler.postDelayed(this, 50);
            }

        }
    };

    public RulerView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RulerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RulerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private DecimalFormat format;

    public void init() {
        format = new DecimalFormat("0");//整数
        metrics = new DisplayMetrics(); // 放这里,不要重复创建
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#999999"));// 刻度值颜色

        _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _paint.setStyle(Paint.Style.FILL);
        _paint.setStrokeWidth(3);
        _paint.setColor(Color.parseColor("#999999"));// 线颜色

        m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setStrokeWidth(1);
        m_paint.setColor(Color.parseColor("#999999"));

        mFontSize = dpToPixel(14f);

        matrix = new Matrix();
        // vertical is already true here, because field initializers run before the constructor
        // body calls init.
        if(vertical){
            startX = 0;
            startY = dpToPixel(551);
        }else{
            startX = 0;
            startY = 0;
        }

        yLenght = dpToPixel(10);
        xLenght = dpToPixel(10);

        gap = dpToPixel(5); // 刻度(默认,后期根据value调整)

        // Main-looper handler used to poll the scroll position.
        mScrollHandler = new Handler(context.getMainLooper());
    }

    private float mFontSize;          //字体大小

    int scrollWidth = 0;//滚动长度
    private double iValue = 1000;

    /**
     * Ticks per label; labels show multiples of iValue.
     */
    private int unit = 10;// 单位
    /**
     * Example: _value 0.5 gives 50 * 0.5 = 25, so iValue is 100 and gap is 100 / 0.5 / 10 = 20 dp.
     * Labels 0, 100, 200 are then 200 dp apart. A value that maps below 1 is ignored and keeps
     * the step of the last label redraw.
     */
    public void updateValue(double _value, boolean isReset, int px, int transY) {
       double unitValue = getUnitScale(_value); // 返回单位值

        if (unitValue < 1) {
            return;
        }
        iValue = unitValue;
        gap = dpToPixel((float) (iValue / _value / 10));

        // Without isReset the tick bitmap keeps its old spacing, and only the labels are rebuilt
        // with the new gap.
        if (isReset) { // 是否重置
            bmp = null;
        }

        if(vertical){
            startX = 0;
            startY = px;
        }else{
            startX = 0;
            startY = 0;
        }

        // A transY of -1 keeps the current moffY and hide flag; any other value moves the hidden
        // band to startY - transY.
        if(transY != -1){
            moffY = (int) (startY - transY);

            flag = true;
        }
        textBmp = null;
        invalidate();
    }

    boolean vertical = true;//  垂直
    /**
     * Locale.ROOT keeps '.' as the decimal separator, so Double.parseDouble can read what df
     * produces.
     */
    DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
    /**
     * 自由与二维标尺切换时调用
     *
     * @param is 是否垂直
     * @param py 传入Y
     */
    public void updateStatus(boolean is, int py) {
        vertical = is;
        if(vertical){
            startX = 0;
            // This uses a fixed 551 dp origin, whereas setRuler, drawPoints and drawMeasure use
            // the view height.
            startY = dpToPixel(551);
        }else{
            startX = 0;
            startY = 0;
        }

        bmp = null;
        textBmp = null;

        // py counts from the origin, so startY - py is the view-space y; in horizontal mode that
        // is -py.
        moffY = (int) (startY - py);

        flag = true;
        invalidate();
    }

    /**
     * 恢复至初始位置
     *
     * @param py
     */
    public void setRuler(int py) {
        if(vertical){
            startX = 0;
            startY = getHeight();
        }else{
            startX = 0;
            startY = 0;
        }

        bmp = null;
        textBmp = null;

        moffY = (int) ( startY - py);
        flag = true;
        invalidate();
    }

    /**
     * 点初点
     *
     * @param startPoint
     * @param startText
     */
    public void drawPoints(double startPoint, String startText, int p1x, int p1y, int[] points) {

        this.lineCoord = startPoint;
        redPoints = new int[2];

        if(vertical){ // 二维界面,以底部为初始点
            startX = 0;
            startY = getHeight();
        }else{
            startX = 0;
            startY = 0;
        }

        // points replaces the array created above and must not be null, because onDraw reads its
        // length. Only lineBmp is rebuilt, so ticks and labels keep their earlier origin.
        this.redPoints = points;
        lineBmp = null;
        invalidate();
    }

    /**
     * 画值
     *
     * @param text
     * @param x
     * @param y
     * @param py
     */
    public void drawMeasure(String text, int x, int y, int py, int direction) {
        if(vertical){
            startX = 0;
            startY = getHeight();
        }else{
            startX = 0;
            startY = 0;
        }

        // Only the labels are rebuilt; the tick bitmap keeps the origin it was drawn with.
        this.text = text;

        moffY = (int) (startY - py);
        textBmp = null;
        flag = true;
        invalidate();
    }

    /**
     * 变更颜色
     *
     * @param isWhite
     */
    public void updateRuler(boolean isWhite) {
        bmp = null;
        textBmp = null;


        // With flag cleared, onDraw draws every label, including those near moffY.
        flag = false;

        if (isWhite) {
            // paint colors both ticks and labels, which is why both bitmaps were cleared above.
            paint.setColor(getResources().getColor(R.color.white));
        } else {
            paint.setColor(getResources().getColor(R.color.darkblack));
        }
        invalidate();

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lineBmp == null) {// 绑定点的线
            // Each bitmap matches the view size when it is built. createBitmap rejects a zero
            // width or height, so the view needs a laid-out size before it draws.
            lineBmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas lineCanvas = new Canvas(lineBmp);

            if (lineCoord != -1) {
                _paint.setColor(getResources().getColor(R.color.ruler_line));// 测量线的颜色
                if(vertical){
                    for (int i = 0;i<redPoints.length;i++){
                        // Zero entries are skipped, so a point exactly at the origin draws no
                        // line.
                        if(redPoints[i] != 0){
                            // A 90 dp line across the view, redPoints[i] pixels above the bottom
                            // origin.
                            lineCanvas.drawLine(startX, startY - redPoints[i], dpToPixel(90) + startX, startY - redPoints[i], _paint);
                        }
                    }
                }else{
                    for (int i = 0;i<redPoints.length;i++){
                        if(redPoints[i] != 0){
                            lineCanvas.drawLine(redPoints[i] + startX, startY, redPoints[i] + startX, startY + dpToPixel(90), _paint); // 数组遍历,两根竖线
                        }
                    }
                }
            } else {
                // With no measuring lines, one line is still drawn along the top edge in the color
                // resource named transparent.
                _paint.setColor(getResources().getColor(R.color.transparent));// 测量线的颜色
                lineCanvas.drawLine(startX, 0, startX + dpToPixel(smallHeight), 0, _paint);
            }

            canvas.drawBitmap(lineBmp, 0, 0, null);
        } else {
            canvas.drawBitmap(lineBmp, 0, 0, null);
        }
        if (bmp == null) { // 绘制遍历刻度线
            bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(bmp);

            if(vertical){
                for (int i = 0; i <= maxValue; i++) {

                    // Every fifth tick is 22 dp long and the rest are 10 dp; xLenght and yLenght
                    // are overwritten for each tick.
                    if (i % 5 == 0) { // 大量程的单位

                        xLenght = dpToPixel(largeHeight);

                    } else { // 小量程的单位

                        xLenght = dpToPixel(smallHeight);

                    }

                    // Tick i sits gap * i pixels above startY, so with gap 20 px, tick 10 is at
                    // startY - 200.
                    mCanvas.drawLine(startX, startY - gap * i, startX + xLenght, startY - gap * i, paint);
                }
            }else{
                for (int i = 0; i <= maxValue; i++) {

                    if (i % 5 == 0) { // 大量程的单位

                        yLenght = dpToPixel(largeHeight);

                    } else { // 小量程的单位

                        yLenght = dpToPixel(smallHeight);

                    }

                    mCanvas.drawLine(startX + gap * i, startY, startX + gap * i, startY + yLenght, paint);
                }
            }
            canvas.drawBitmap(bmp, 0, 0, null);
        } else { // 重绘
            canvas.drawBitmap(bmp, 0, 0, null);
        }

        if (textBmp == null) { // 文字
            textBmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas lineCanvas = new Canvas(textBmp);

            paint.setTextSize(mFontSize);

            // One label per unit ticks: with gap 20 px and unit 10, labels are 200 px apart.
            textGap = gap * unit;

            if(vertical){
                // maxValue / unit is 30, so the labels run from 0 to 30 times iValue.
                for (int i = 0; i <= (maxValue / unit); i++) {//当前可以绘制出来的数字,maxValue / unit
                    double iStep = i * iValue;

                    // Pattern "0" rounds to a whole number, so fractional steps lose their
                    // decimals.
                    String text = "" + format.format(iStep); // 格式化

                    double value = Double.parseDouble(text);
                    String label;
                    // Values of 100000 or more are shown in units of 10000 with the suffix 万, so
                    // 300000 becomes 30万.
                    if (value >= 100000) {
                        label = (int) Math.floor(value / 10000) + "万";
                    } else {
                        label = text;
                    }

                    // Half the font height after PixelTodp, used as a pixel offset to center
                    // labels on their tick.
                    float height = PixelTodp(calculateTextHeight(text))/2;

                    if (i == 0) {
                        // The zero label is drawn above the origin rather than centered on it, so
                        // its baseline stays above the bottom edge.
                        lineCanvas.drawText(label, startX + dpToPixel(largeHeight) + dpToPixel(2), startY - height - i * textGap, paint);
                    } else {
                        // 超出文字限制或单元格重绘时,实时调整

                        // 当前点,前方文字头部,对当前 y值逻辑比较,如果大于,则绘制
                        // 当前点,后方文字尾部,对当前 y值逻辑比较,如果小于,则绘制
                        if (((startY + height) - i * textGap < (moffY - dpToPixel(10) + dpToPixel(25))) && ((startY + height) - i * textGap > (moffY - dpToPixel(10) - dpToPixel(20))) && flag) {
                            // While flag is set, a label lying from 30 dp above to 15 dp below
                            // moffY is drawn as an empty string, which keeps it clear of the
                            // measured value.
                            lineCanvas.drawText("", startX + dpToPixel(largeHeight) + dpToPixel(2), startY + height - i * textGap, paint);
                        } else {
                            lineCanvas.drawText(label, startX + dpToPixel(largeHeight) + dpToPixel(2), startY + height - i * textGap, paint);
                        }
                    }
                }
            }else {
                for (int i = 0; i <= (maxValue / unit); i++) {//当前可以绘制出来的数字,maxValue / unit
                    double iStep = i * iValue;

                    String text = "" + format.format(iStep);

                    double value = Double.parseDouble(text);
                    String label;
                    if (value >= 100000) {
                        label = (int) Math.floor(value / 10000) + "万";
                    } else {
                        label = text;
                    }

                    float width_ = PixelTodp(calculateTextWidth(text))/2;

                    // The zero label starts at the origin and the others are centered on their
                    // tick by half their width. All baselines sit 46 dp below the top, under the
                    // 22 dp long ticks.
                    if (i == 0) {
                        lineCanvas.drawText(label, startX + i * textGap, startY + dpToPixel(largeHeight) + dpToPixel(24), paint);
                    } else {
                        lineCanvas.drawText(label, startX - width_ + i * textGap, startY + dpToPixel(largeHeight) + dpToPixel(24), paint);
                    }
                }
            }

            canvas.drawBitmap(textBmp, 0, 0, null);
        } else {
            canvas.drawBitmap(textBmp, 0, 0, null);
        }

    }

    /**
     * 文本宽度
     * @param text
     * @return .
     */
    private float calculateTextWidth(String text){
        if (TextUtils.isEmpty(text)) {
            return 0.0F;
        }
        TextPaint textPaint = new TextPaint();
        // Measures with a new TextPaint sized at mFontSize times scaledDensity.
        textPaint.setTextSize(mFontSize * metrics.scaledDensity);
        float width = textPaint.measureText(text);
        return width;
    }

    /**
     * 文本高度
     * @param text
     * @return .
     */
    private float calculateTextHeight(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0.0F;
        }
        // Uses paint's font, sized in onDraw before labels are measured; the text only matters for
        // the empty check.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float height = fontMetrics.descent - fontMetrics.ascent;
        return height;
    }

    /**
     * Receives the scroll position in label steps from setScrollerChanaged.
     */
    public interface onChangedListener {
        void onSlide(float scale);
    }

    public onChangedListener listener;


    private MyHorizontalScrollView horizontalScrollView;

    /**
     * 二、三维的标尺滚动
     */
    public void setScrollerChanaged(int px, int currentValue, int left, int top) {

        scrollWidth = px;

        // Pixels divided by one label step: with gap 20 px and unit 10, px 400 gives 2.0. listener
        // must be set through onChangedListener first.
        float sc = scrollWidth / gap / unit; //真实程数
        listener.onSlide(sc);//真实值
    }

    public void onChangedListener(onChangedListener listener) {//程数监听
        this.listener = listener;
    }

    /**
     *  设置缩放值
     * @param val
     */
    public void setDefaultScaleValue(float val) {

        // val is in tenths of a label step: with gap * unit at 100 px, val 35 scrolls to 350 px.
        final int scrollX = (int) (val * gap * unit/10f);

        // new Handler() binds to the calling thread's looper, so the caller's thread must have
        // one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.smoothScrollTo(scrollX, 0);
            }
        }, 100);
    }

    /**
     * 设置最大缩放值
     * @param maxScaleValue
     */
    public void setMaxScaleValue(Float maxScaleValue) {

    }

    /**
     * 设置最小缩放值
     * @param minScaleValue
     */
    public void setMinScaleValue(Float minScaleValue) {

    }

    /**
     * 获取最大可缩放值
     * @return
     */
    public Float getMaxScaleValue() {
        // A fixed value that does not depend on gap or iValue.
        float maxValue = 33.0f;

        return maxValue;
    }

    public void setScaleValue(int value){
        // Only the label step changes; gap stays and textBmp is not cleared, so the labels change
        // on the next rebuild.
        iValue = value;
    }

    public void setScaleScroll(float scale) {
        // Scale 1 maps to scroll 0; with gap * unit at 100 px, scale 3.5 gives 250 px.
        int total_scroll_x = (int) ((scale - 1) * gap * unit);

        horizontalScrollView.smoothScrollTo(total_scroll_x, 0);
    }

    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics;
    }


    public float PixelTodp(float px){
        return px/(getDisplayMetrics().densityDpi/160f);
    }
    public float dpToPixel(float dp) {
        // densityDpi / 160 is the dp-to-pixel factor, 3 at 480 dpi; the metrics are read fresh on
        // each call.
        float px = dp * (getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    public float getScreenWidth() {
        float width = getDisplayMetrics().widthPixels;
        return width;
    }

    public float getScreenHeight() {
        float height = getDisplayMetrics().heightPixels;
        return height;
    }


    /**
     * 获取对应的比率
     */
    private double getUnitScale(double value) {
        // Picks the power of ten just above 50 * value, e.g. 0.5 gives 25 and then 100, and an
        // exact power of ten gives the next one (0.2 gives 10 and then 100). Anything above 1e8
        // falls back to 0.0001, which updateValue ignores as below 1.
        double iUnit = 50 * value; // 放大50倍
        // This default also covers an iUnit of 1e-9 or less, which includes zero and negative
        // input.
        double iValue = 0.0001;

        if (iUnit > 0.000000001 && iUnit < 0.0001) {
            iValue = 0.0001;
        } else if (iUnit >= 0.0001 && iUnit < 0.001) {
            iValue = 0.001;
        } else if (iUnit >= 0.001 && iUnit < 0.01) {
            iValue = 0.01;
        } else if (iUnit >= 0.01 && iUnit < 0.1) {
            iValue = 0.1;
        } else if (iUnit >= 0.1 && iUnit < 1) {
            iValue = 1;
        } else if (iUnit >= 1 && iUnit < 10) {
            iValue = 10;
        } else if (iUnit >= 10 && iUnit < 100) {
            iValue = 100;
        } else if (iUnit >= 100 && iUnit < 1000) {
            iValue = 1000;
        } else if (iUnit >= 1000 && iUnit < 10000) {
            iValue = 10000;
        } else if (iUnit >= 10000 && iUnit < 100000) {
            iValue = 100000;
        } else if (iUnit >= 100000 && iUnit < 1000000) {
            iValue = 1000000;
        } else if (iUnit >= 1000000 && iUnit < 10000000) {
            iValue = 10000000;
        } else if (iUnit >= 10000000 && iUnit < 100000000) {
            iValue = 100000000;
        }

        return iValue;
    }

}
