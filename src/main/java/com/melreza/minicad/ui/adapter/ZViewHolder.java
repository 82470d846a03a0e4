/*
 * Row holder adding four helpers to BaseViewHolder: text colour from a colour resource, text
 * read-back, and image loading through the Universal Image Loader singleton. Each helper finds its
 * view by id and casts it, so an id that maps to another widget type throws ClassCastException.
 */
package com.melreza.minicad.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ZViewHolder extends BaseViewHolder {

    public ZViewHolder(View view) {
        super(view);
    }

    /**
     * Resolves the resource id to a colour before applying it, and returns this for chaining.
     */
    public BaseViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        view.setTextColor(view.getResources().getColor(colorRes));
        return this;
    }

    public CharSequence getText(int viewId) {
        TextView view = getView(viewId);
        return view.getText();
    }

    /**
     * Without options, the loader's configured defaults decide placeholders and caching.
     */
    public void setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageLoader.getInstance().displayImage(url, view);
    }

    public void setImageUrl(int viewId, String url, DisplayImageOptions options) {
        ImageView view = getView(viewId);
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
