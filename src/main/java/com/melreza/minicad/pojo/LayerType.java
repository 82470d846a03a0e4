/*
 * Names three layer actions: showing the list, closing one, and closing the others.
 */
package com.melreza.minicad.pojo;

public enum LayerType {
    SHOW_LAYER_LIST, CLOSE_LAYER, CLOSE_OTHER_LAYER
}
