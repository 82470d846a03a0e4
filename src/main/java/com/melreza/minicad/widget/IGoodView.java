package com.melreza.minicad.widget;

/**
 * Shared defaults: TO_Y_DELTA equals DISTANCE, and alpha fades from fully opaque to transparent.
 */
public interface IGoodView {
    /** 默认对话框默认距离 */
    int DISTANCE = 60;
    /** 默认动画播放时间 */
    int DURATION = 800;
    /** 默认透明度起始值 */
    float FROM_ALPHA = 1.0f;
    /** 默认透明度变化值 */
    float TO_ALPHA = 0.0f;
    /** Y轴起始位置 */
    int FROM_Y_DELTA = 0;
    /** Y轴结束位置 */
    int TO_Y_DELTA = 60;
    /** 默认显示文本内容 */
    String TEXT = "";
    /** 默认文本的颜色 */
    int TEXT_COLOR = 0xFF000000;
    /** 默认文本大小 */
    int TEXT_SIZE = 16;
}
