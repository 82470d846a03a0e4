/*
 * Enumerates six annotation kinds; each constant carries no data of its own.
 */
package com.melreza.minicad.pojo;

/**
 * 标注类型
 */
public enum AnnotationType {
    SKETCH, REV_CLOUD, ARROW, TEXT, RECTANGLE, ELLIPSE;
}
