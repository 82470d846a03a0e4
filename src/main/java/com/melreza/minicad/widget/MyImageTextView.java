/*
 * A LinearLayout that inflates a fixed layout holding an image and a text label, and exposes
 * setters for both. Construction inflates the layout into this view and looks up the two children
 * by id. setImageResource and setText then write straight to those cached views. Passing -1 as the
 * image selects a built-in audio-player drawable loaded through Glide.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.bumptech.glide.Glide;

/**
 * @description  :自定义图片加文字的组合控件
 */
public class MyImageTextView extends LinearLayout {
    /**
     * Kept for the Glide call in setImageResource.
     */
    private Context context;
    private ImageView imageView;
    private TextView textView;

    public MyImageTextView(Context context) {
        this(context, null);
    }

    public MyImageTextView(Context context, @Nullable AttributeSet attrs) {
        // This constructor and the three-argument one inflate the layout and set context, imageView
        // and textView. The setters depend on that having run.
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children of this layout, which
        // is why findViewById below can find them.
        layoutInflater.inflate(R.layout.layout_image_text, this);
        // The ids must exist in layout_image_text, or these fields stay null and the setters fail.
        imageView = (ImageView) findViewById(R.id.audio_img);
        textView = (TextView) findViewById(R.id.audio_text);
    }

    public MyImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_image_text, this);
        imageView = (ImageView) findViewById(R.id.audio_img);
        textView = (TextView) findViewById(R.id.audio_text);
    }

    public void setImageResource(int img) {
        // -1 acts as a sentinel for the default audio-player picture, which Glide loads and fits
        // to the view. Any other value is treated as a drawable resource id and set directly.
        if (img == -1) {
            Glide.with(context).load(R.drawable.dwg_audio_player).fitCenter().into(imageView);
        } else {
            imageView.setImageResource(img);
        }
    }

    public void setText(String s) {
        textView.setText(s);
    }
}
