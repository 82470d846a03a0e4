/*
 * Names the app's functions, grouped by the comments into annotation, drawing, selection, layer,
 * measurement, search, management and tool sets; RecentFunction stores one of these values.
 */
package com.melreza.minicad.pojo;

/**
 * 功能枚举
 */
public enum FunctionEnum {

    /**
     * Constants keep their declared order, so inserting one in the middle shifts ordinal() for
     * every constant after it.
     */
    ANN_SKETCH, //批注-手绘
    ANN_REV_CLOUD, //批注-云线
    ANN_ARROW, //批注-箭头
    ANN_TEXT, //批注-文本
    ANN_RECTANGLE, //批注-矩形
    ANN_ELLIPSE, //批注-椭圆
    //绘图
    DRAW_POLYLINE,
    DRAW_LINE,
    DRAW_TEXT,
    DRAW_CIRCLE,
    DRAW_RECTANGLE,
    DRAW_SKETCH,
    DRAW_CLOUD,
    //选择
    SELECT,
    //图层
    LAYER_LIST,
    LAYER_CLOSE,
    LAYER_CLOSE_OTHER,
    LAYER_LAST,
    LAYER_OPEN_ALL,

    //测量
    MEASURE_LENGTH,
    MEASURE_LENGTH_CONTINUE,
    MEASURE_QUICK,
    MEASURE_RULER,
    MEASURE_AREA,
    MEASURE_RECT,
    MEASURE_COORDINATE,
    MEASURE_ARC,
    MEASURE_ANGLE,
    MEASURE_ELEVATION,
    MEASURE_ENTITY,
    MEASURE_RADIUS,
    MEASURE_PROPORTION,
    MEASURE_RESULT,
    MEASURE_ACCURACY,
    MEASURE_COUNT,

    //查找
    FIND_TEXT,
    TEXT_NUMBER,

    //管理
    INSERT_BLOCK,
    TO_PDF,
    COUNT_BLOCK,
    GRAPHIC_STATISTIC,
    LAYOUT,
    PAINT,
    HIDE,
    HIGHLIGHT,
    TEXT,
    PHOTO,

    //工具
    LINE,
    TAG,
    CUT,

    WORDS,//word文档
    ZOOM,//全屏
    MUILTY_OPEN,//多文件打开
    REFRESH,//字体刷新
    DELETE_ANNODIM,//删除标注
    RETURN_ALL
}
