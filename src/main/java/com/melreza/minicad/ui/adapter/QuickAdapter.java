/*
 * Fixes BaseQuickAdapter's holder type to ZViewHolder so subclasses receive its extra helpers in
 * convert. Every constructor passes straight through to the base.
 */
package com.melreza.minicad.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, ZViewHolder> {

    public QuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public QuickAdapter(List<T> data) {
        super(data);
    }

    public QuickAdapter(int layoutResId) {
        super(layoutResId);
    }


}
