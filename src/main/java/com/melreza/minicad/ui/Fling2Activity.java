/*
 * Feeds every touch on fling_area into a GestureDetector and reports each fling in fling_result.
 * The listener claims the down event so the detector keeps receiving the rest of the gesture, and
 * onFling then picks the stronger axis and writes its direction and speed.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;

/**
 * 滑动测试（“我的”页的测试入口）：在区域内快速滑动，显示识别出的方向和速度。
 */
public class Fling2Activity extends BaseActivity {

    public Toolbar toolbar;
    TextView flingResult;
    private GestureDetector detector;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fling2;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        flingResult = (TextView) findViewById(R.id.fling_result);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("滑动测试");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event makes the touch listener report it as handled.
                // The view then keeps receiving the moves and the up that a fling is built from.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                String direction;
                // The larger absolute velocity picks the axis, and a tie goes to horizontal. For
                // example, vx=-1200 and vy=800 give 向左. A negative value means left or up, because
                // screen y grows downward.
                if (Math.abs(velocityX) >= Math.abs(velocityY)) {
                    direction = velocityX < 0 ? "向左" : "向右";
                } else {
                    direction = velocityY < 0 ? "向上" : "向下";
                }
                // The speed shown is that larger absolute velocity cut to an int, so 1200.7 shows
                // as 1200.
                flingResult.setText(direction + "滑动，速度 " + (int) Math.max(Math.abs(velocityX), Math.abs(velocityY)) + " 像素/秒");
                return true;
            }
        });
        findViewById(R.id.fling_area).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
