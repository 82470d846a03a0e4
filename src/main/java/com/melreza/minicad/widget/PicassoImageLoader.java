package com.melreza.minicad.widget;

import android.widget.ImageView;

import com.lcw.library.imagepicker.utils.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 图片选择器的图片加载（Picasso）
 * Handed to com.lcw.library.imagepicker.ImagePicker: shows each local picture of the picker grid,
 * cut to fill its cell.
 */
public class PicassoImageLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Picasso.with(imageView.getContext())
                .load(new File(imagePath))
                .fit()
                .centerCrop()
                .into(imageView);
    }
}
