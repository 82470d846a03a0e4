/*
 * Draws a selection box that the user can drag or resize, with thick brackets at its corners.
 * After each corner-drag step it notifies DwgActivity. Layout places the four corners inset from
 * the view edges. The down event decides whether the gesture moves the whole box or drags one
 * corner. Each move event then shifts or reshapes the corner array, held within the same insets
 * and above a minimum size, and redraws. The corner array, gesture mode and grabbed-corner index
 * are static, so all instances share them, and onLayout must run before onDraw or a touch because
 * both read that array.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melreza.minicad.ui.DwgActivity;

public class ExportBoxView extends View {

    /**
     * Horizontal inset unit: corners are kept at least twice this far from the left and right view
     * edges, e.g. 80 px at scale 2.
     */
    private float borderLength;
    /**
     * Vertical inset for the top and bottom edges, and also the smallest width and height a corner
     * drag may leave.
     */
    private float rectTop;
    private int RECT_BORDER_WITH;
    private int RECT_CORNER_WITH;
    private int RECT_CORNER_HEIGHT;

    /**
     * Outward offset of the corner brackets from the box outline, equal to twice the outline
     * width.
     */
    private int temp1;
    /**
     * Extra length that each bracket stroke reaches past the corner, equal to the bracket stroke
     * width.
     */
    private int temp2;
    /**
     * Screen density truncated to an int, so every size below is a whole multiple of it.
     */
    private int scale;

    /**
     * 0 means no gesture, NOW_MOVE_STATE (1) means the whole box is being dragged, and 2 means the
     * corner in point is being dragged; it is static, so all instances share it.
     */
    private static int MOVE_OR_ZOOM_STATE;//判断是拖动还是缩放
    private static int NOW_MOVE_STATE = 1;//当前是移动状态

    private boolean IF_SCANNING_SHOW = false;//判断是否正在扫描照片

    private float borderHeight;//外面矩形边框的高度
    private float borderWith;//外面矩形边框的宽度

    /**
     * Touch position of the previous event, cut to whole pixels; each move step is measured from
     * it.
     */
    private int lastX = 0;
    private int lastY = 0;
    private int offsetX = 0;
    private int offsetY = 0;

    public onImageDetailsSizeChangged onImageDetailsSizeChanggedl;//监听移动或缩放时四个点的坐标之间的距离

    /**
     * Index order is 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, each as {x, y} in
     * view pixels.
     */
    private static float[][] four_corner_coordinate_positions;//四个角的当前位置坐标

    /**
     * Corner grabbed by the last down event that hit a corner, -1 until one does; ACTION_UP does
     * not clear it.
     */
    static int point = -1;

    static int max;//记录最大移动距离
    PathEffect pathEffect;


    /**
     * Set by judgementXandY: 0 when the grabbed corner's horizontal step points away from the box
     * or is zero, 1 otherwise.
     */
    private int POINT_STATE = -1;//上下左右判断

    public ExportBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A density of 2.625 gives 2 here, so all sizes below are computed with 2.
        scale = (int) getResources().getDisplayMetrics().density;
        borderLength = 20 * scale;//矩形边框的长度
        rectTop = 100 * scale;//矩形边框离上下边缘的距离
        RECT_BORDER_WITH = 2 * scale;//矩形边框的线宽
        RECT_CORNER_WITH = 8 * scale;//矩形边框的叉牙线宽
        RECT_CORNER_HEIGHT = 30 * scale;//矩形边框的叉牙长度
        temp1 = RECT_BORDER_WITH * 2;
        temp2 = RECT_CORNER_WITH;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Reading the size on every layout pass means any earlier move or resize is thrown away
        // when the corners are rebuilt.
        borderHeight = this.getHeight();
        borderWith = this.getWidth();

        // For a 1080x1920 view at scale 3 this gives x 120 and 960, y 300 and 1620.
        four_corner_coordinate_positions = new float[][]{{borderLength * 2, rectTop},
                {borderWith - borderLength * 2, rectTop},
                {borderLength * 2, borderHeight - rectTop},
                {borderWith - borderLength * 2, borderHeight - rectTop}};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        Paint paint2 = new Paint();

        pathEffect = new DashPathEffect(new float[]{3, 10, 3, 10}, 0);
        paint.setColor(Color.rgb(92, 143, 232));
        paint.setStrokeWidth(RECT_BORDER_WITH);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The outline is drawn from corner 0 to corner 3 only, so corners 1 and 2 must keep
        // sharing those edges for the array to match the picture.
        canvas.drawRect(four_corner_coordinate_positions[0][0], four_corner_coordinate_positions[0][1],
                four_corner_coordinate_positions[3][0 ] , four_corner_coordinate_positions[3][1], paint);


        paint2.setColor(Color.rgb(92, 143, 232));
        paint2.setStrokeWidth(RECT_CORNER_WITH);
        paint2.setAntiAlias(true);

        // Each corner gets two strokes, pushed outward by temp1 so they sit outside the thin
        // outline; at scale 3 the top-left horizontal stroke runs from x0-24 to x0-12+90 at y0-12.
        canvas.drawLine(four_corner_coordinate_positions[0][0] - temp2, four_corner_coordinate_positions[0][1] - temp1,
                four_corner_coordinate_positions[0][0] - temp1 + RECT_CORNER_HEIGHT, four_corner_coordinate_positions[0][1] - temp1, paint2);
        //左上角1
        canvas.drawLine(four_corner_coordinate_positions[0][0] - temp1, four_corner_coordinate_positions[0][1] - temp2,
                four_corner_coordinate_positions[0][0] - temp1, four_corner_coordinate_positions[0][1] - temp1 + RECT_CORNER_HEIGHT, paint2);
        //左上角2
        canvas.drawLine(four_corner_coordinate_positions[2][0] - temp2, four_corner_coordinate_positions[2][1] + temp1,
                four_corner_coordinate_positions[2][0] - temp1 + RECT_CORNER_HEIGHT, four_corner_coordinate_positions[2][1] + temp1, paint2);
        //左下角1
        canvas.drawLine(four_corner_coordinate_positions[2][0] - temp1, four_corner_coordinate_positions[2][1] + temp1,
                four_corner_coordinate_positions[2][0] - temp1, four_corner_coordinate_positions[2][1] + temp1 - RECT_CORNER_HEIGHT, paint2);
        //左下角2
        canvas.drawLine(four_corner_coordinate_positions[1][0] + temp1, four_corner_coordinate_positions[1][1] - temp1,
                four_corner_coordinate_positions[1][0] + temp1 - RECT_CORNER_HEIGHT, four_corner_coordinate_positions[1][1] - temp1, paint2);
        //右上角1
        canvas.drawLine(four_corner_coordinate_positions[1][0] + temp1, four_corner_coordinate_positions[1][1] - temp2,
                four_corner_coordinate_positions[1][0] + temp1, four_corner_coordinate_positions[1][1] - temp1 + RECT_CORNER_HEIGHT, paint2);
        //右上角2
        canvas.drawLine(four_corner_coordinate_positions[3][0] + temp2, four_corner_coordinate_positions[3][1] + temp1,
                four_corner_coordinate_positions[3][0] + temp1 - RECT_CORNER_HEIGHT, four_corner_coordinate_positions[3][1] + temp1, paint2);//右下角1
        canvas.drawLine(four_corner_coordinate_positions[3][0] + temp1, four_corner_coordinate_positions[3][1] + temp1,
                four_corner_coordinate_positions[3][0] + temp1, four_corner_coordinate_positions[3][1] + temp1 - RECT_CORNER_HEIGHT, paint2);//右下角2
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Coordinates are truncated to int for the offset arithmetic, while the hit tests below
        // use the float values.
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A corner hit wins over an edge hit, because the corner test runs second and
                // overwrites the mode.
                MOVE_OR_ZOOM_STATE = 0;
                if (isInTheCornerEdge(event.getX(), event.getY()) && isInTheCornerCircle(event.getX(), event.getY()) == -1) {
                    MOVE_OR_ZOOM_STATE = NOW_MOVE_STATE;
                }

                if (isInTheCornerCircle(event.getX(), event.getY()) != -1) {
                    MOVE_OR_ZOOM_STATE = 2;
                    point = isInTheCornerCircle(event.getX(), event.getY());
                }


                // Touches outside every band go to View's default handling and do not record lastX
                // and lastY.
                if (MOVE_OR_ZOOM_STATE == 0) {
                    return super.onTouchEvent(event);
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is the step since the previous event, not since the down event, so
                // the box follows the finger in small increments.
                offsetX = x - lastX;
                offsetY = y - lastY;
                judgementXandY();
                if (MOVE_OR_ZOOM_STATE == NOW_MOVE_STATE) {
                    // An axis whose step would push the box into the inset is zeroed first; every
                    // corner then shifts by the same amount, so the size is kept.
                    getoffsetXandoffsetY();
                    for (int i = 0; i < four_corner_coordinate_positions.length; i++) {
                        four_corner_coordinate_positions[i][0] = four_corner_coordinate_positions[i][0] + offsetX;
                        four_corner_coordinate_positions[i][1] = four_corner_coordinate_positions[i][1] + offsetY;
                        invalidate();
                    }
                } else if (MOVE_OR_ZOOM_STATE == 2) {//缩放
                    max = Math.abs(Math.abs(offsetX) >= Math.abs(offsetY) ? offsetX : offsetY);
                    // updateExportStatus runs after every resize step, even when both parts of the
                    // step were zeroed.
                    changgeFourCoodinatePosition(point, offsetX, offsetY);
                    DwgActivity.instance.updateExportStatus();
                    invalidate();
                }
                // Updated in both modes so that the next step is measured from this event.
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_UP:
                // Ends the gesture; point keeps its value.
                MOVE_OR_ZOOM_STATE = 0;
                invalidate();
                break;
            default:
                break;
        }

        // Every event except a down that misses the box is reported as consumed.
        return true;
    }

    /**
     * Returns the shared static array itself, so callers see later drags, and any change they make
     * moves the box.
     */
    public float[][] getRectPoint() {
        return four_corner_coordinate_positions;
    }

    /**
     * Rebuilds the corners from the size recorded by the last onLayout; called before any layout,
     * it builds them from a zero width and height.
     */
    public void resetRect() {
        four_corner_coordinate_positions = new float[][]{{borderLength * 2, rectTop},
                {borderWith - borderLength * 2, rectTop},
                {borderLength * 2, borderHeight - rectTop},
                {borderWith - borderLength * 2, borderHeight - rectTop}};
        invalidate();
    }

    private void notifyNowborderLength() {
        float x1 = four_corner_coordinate_positions[0][0];
        float y1 = four_corner_coordinate_positions[0][1];
        float x2 = four_corner_coordinate_positions[1][0];
        float y2 = four_corner_coordinate_positions[1][1];


        borderLength = (float) Math.sqrt(
                (float) Math.pow(x1 - x2, 2) + (float) Math.pow(y1 - y2, 2)
        );

    }


    /**
     * Only the sign of offsetX matters, because each pair of Y tests together covers every
     * offsetY. Left corners (0, 2) get 0 for leftward or zero steps, and right corners (1, 3) get
     * 0 for rightward or zero steps. A point of -1 leaves POINT_STATE unchanged.
     */
    private void judgementXandY() {

        switch (point) {

            case 0: //左上角顶点
                if ((offsetX <= 0 && offsetY <= 0) || (offsetX <= 0 && offsetY >= 0)) {
                    POINT_STATE = 0;
                } else {
                    POINT_STATE = 1;
                }
                break;

            case 1: //右上角顶点
                if ((offsetX >= 0 && offsetY <= 0) || (offsetX >= 0 && offsetY >= 0)) {
                    POINT_STATE = 0;
                } else {
                    POINT_STATE = 1;
                }
                break;

            case 2: //左下角顶点

                if ((offsetX <= 0 && offsetY >= 0) || (offsetX <= 0 && offsetY <= 0)) {
                    POINT_STATE = 0;
                } else {
                    POINT_STATE = 1;
                }
                break;

            case 3: //右下角顶点
                if ((offsetX >= 0 && offsetY >= 0) || (offsetX >= 0 && offsetY <= 0)) {
                    POINT_STATE = 0;
                } else {
                    POINT_STATE = 1;
                }
                break;
        }
    }

    /**
     * This drops the whole axis rather than stopping at the limit. At scale 2 the left limit is
     * 80, so with the left edge at 85 a step of -10 (to 75) becomes 0 and the box stays at 85.
     */
    private void getoffsetXandoffsetY() {
        if (four_corner_coordinate_positions[0][0] + offsetX <= borderLength * 2
                || four_corner_coordinate_positions[1][0] + offsetX >= borderWith - borderLength * 2) {
            offsetX = 0;
        }
        if (four_corner_coordinate_positions[0][1] + offsetY <= (rectTop)
                || four_corner_coordinate_positions[2][1] + offsetY >= borderHeight - (rectTop)) {
            offsetY = 0;
        }
    }


    /**
     * For each corner, x and y are zeroed separately if the corner would cross the inset or leave
     * width or height at or below rectTop. The corner and the two corners that share its x or y
     * then move together. At scale 2 (rectTop 200), with top-left at (100,300) and bottom-right at
     * (500,600), a step of x +250 would leave width 150, so x becomes 0 while y may still apply.
     */
    public void changgeFourCoodinatePosition(int point, int x, int y) {
        switch (point) {
            case 0:
                if (four_corner_coordinate_positions[0][0] + x <= borderLength * 2) {
                    x = 0;
                }
                if (four_corner_coordinate_positions[point][1] + y <= (rectTop)) {
                    y = 0;
                }
                float rectWith = four_corner_coordinate_positions[3][0] - (four_corner_coordinate_positions[point][0] + x);

                if (rectWith <= rectTop) {
                    x = 0;
                }

                // Height is measured from corner 1's y, which equals corner 0's y before this
                // step.
                float rectHeight = four_corner_coordinate_positions[3][1] - (four_corner_coordinate_positions[1][1] + y);

                if (rectHeight <= rectTop) {
                    y = 0;
                }


                four_corner_coordinate_positions[point][0] = four_corner_coordinate_positions[point][0] + x;
                four_corner_coordinate_positions[point][1] = four_corner_coordinate_positions[point][1] + y;
                // Corner 1 shares the top edge and corner 2 the left edge, so they follow the same
                // steps.
                four_corner_coordinate_positions[1][1] = four_corner_coordinate_positions[1][1] + y;
                four_corner_coordinate_positions[2][0] = four_corner_coordinate_positions[2][0] + x;
                break;
            case 1:

                if (four_corner_coordinate_positions[point][0] + x >= borderWith - borderLength * 2) {
                    x = 0;
                }
                if (four_corner_coordinate_positions[point][1] + y <= (rectTop)) {
                    y = 0;
                }


                rectWith = four_corner_coordinate_positions[point][0] + x - four_corner_coordinate_positions[2][0];

                if (rectWith <= rectTop) {
                    x = 0;
                }

                rectHeight = four_corner_coordinate_positions[2][1] - (four_corner_coordinate_positions[point][1] + y);

                if (rectHeight <= rectTop) {
                    y = 0;
                }

                four_corner_coordinate_positions[point][0] = four_corner_coordinate_positions[point][0] + x;
                four_corner_coordinate_positions[point][1] = four_corner_coordinate_positions[point][1] + y;
                // Corner 0 shares the top edge and corner 3 the right edge.
                four_corner_coordinate_positions[0][1] = four_corner_coordinate_positions[0][1] + y;
                four_corner_coordinate_positions[3][0] = four_corner_coordinate_positions[3][0] + x;

                break;
            case 2:
                if (four_corner_coordinate_positions[point][0] + x <= borderLength * 2) {
                    x = 0;
                }
                if (four_corner_coordinate_positions[point][1] + y >= borderHeight - (rectTop)) {
                    y = 0;
                }


                rectWith = four_corner_coordinate_positions[1][0] - (four_corner_coordinate_positions[point][0] + x);

                if (rectWith <= rectTop) {
                    x = 0;
                }

                rectHeight = (four_corner_coordinate_positions[point][1] + y) - four_corner_coordinate_positions[1][1];

                if (rectHeight <= rectTop) {
                    y = 0;
                }

                four_corner_coordinate_positions[point][0] = four_corner_coordinate_positions[point][0] + x;
                four_corner_coordinate_positions[point][1] = four_corner_coordinate_positions[point][1] + y;
                // Corner 0 shares the left edge and corner 3 the bottom edge.
                four_corner_coordinate_positions[0][0] = four_corner_coordinate_positions[0][0] + x;
                four_corner_coordinate_positions[3][1] = four_corner_coordinate_positions[3][1] + y;
                break;
            case 3:
                if (four_corner_coordinate_positions[point][0] + x >= borderWith - borderLength * 2) {
                    x = 0;
                }
                if (four_corner_coordinate_positions[point][1] + y >= borderHeight - (rectTop)) {
                    y = 0;
                }


                rectWith = four_corner_coordinate_positions[point][0] + x - four_corner_coordinate_positions[0][0];

                if (rectWith <= rectTop) {
                    x = 0;
                }

                rectHeight = four_corner_coordinate_positions[point][1] + y - four_corner_coordinate_positions[1][1];

                if (rectHeight <= rectTop) {
                    y = 0;
                }

                four_corner_coordinate_positions[point][0] = four_corner_coordinate_positions[point][0] + x;
                four_corner_coordinate_positions[point][1] = four_corner_coordinate_positions[point][1] + y;
                // Corner 1 shares the right edge and corner 2 the bottom edge.
                four_corner_coordinate_positions[1][0] = four_corner_coordinate_positions[1][0] + x;
                four_corner_coordinate_positions[2][1] = four_corner_coordinate_positions[2][1] + y;
                break;
        }
    }

    /**
     * True if x lies within RECT_CORNER_HEIGHT of the left or right edge, or y within it of the
     * top or bottom edge. Each band runs across the whole view, so a touch outside the box but
     * level with an edge also counts.
     */
    private boolean isInTheCornerEdge(float x, float y) {
        boolean flag = ((x > (four_corner_coordinate_positions[0][0] - RECT_CORNER_HEIGHT) && x < (four_corner_coordinate_positions[0][0] + RECT_CORNER_HEIGHT)) ||
                (x > (four_corner_coordinate_positions[3][0] - RECT_CORNER_HEIGHT) && x < (four_corner_coordinate_positions[3][0] + RECT_CORNER_HEIGHT)) ||
                (y > (four_corner_coordinate_positions[0][1] - RECT_CORNER_HEIGHT) && y < (four_corner_coordinate_positions[0][1] + RECT_CORNER_HEIGHT)) ||
                (y > (four_corner_coordinate_positions[3][1] - RECT_CORNER_HEIGHT) && y < (four_corner_coordinate_positions[3][1] + RECT_CORNER_HEIGHT)));
        return flag;
    }

    /**
     * Returns the first corner in index order whose distance to (x, y) is at most
     * RECT_CORNER_HEIGHT, or -1 if none is. At scale 3 (radius 90), a touch 30 right of and 40
     * below corner 0 is 50 away and returns 0.
     */
    public int isInTheCornerCircle(float x, float y) {
        int point_count = -1;

        for (int i = 0; i < four_corner_coordinate_positions.length; i++) {
            float point_x = four_corner_coordinate_positions[i][0];
            float point_y = four_corner_coordinate_positions[i][1];
            double distance = Math.sqrt((float) Math.pow(x - point_x, 2) + (float) Math.pow(y - point_y, 2));
            if (RECT_CORNER_HEIGHT >= distance) {
                point_count = i;
                break;
            } else {
                point_count = -1;
            }
        }
        return point_count;
    }


    /**********************************************************************
     *           make a listener pass the size of image to activity       *
     **********************************************************************/
    public void setonImageDetailsSizeChangged(onImageDetailsSizeChangged onImageDetailsSizeChanggedl) {
        this.onImageDetailsSizeChanggedl = onImageDetailsSizeChanggedl;
    }

    public interface onImageDetailsSizeChangged {
        void onBorderSizeChangged(int w, int h, int point);
    }
}
