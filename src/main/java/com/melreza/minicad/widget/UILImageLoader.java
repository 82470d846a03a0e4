/*
 * Adapts the image picker's loader interface onto Universal-Image-Loader: each displayImage call
 * wraps a local path as a file URI and hands it, with one shared option set and the size the
 * picker asked for, to the UIL singleton, which loads it into the view.
 */
package com.melreza.minicad.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lqr.imagepicker.loader.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 图片选择器的图片加载（Universal-Image-Loader）
 * Handed to com.lqr.imagepicker.ImagePicker: shows a local picture at about the size the picker
 * asks for. The caller initialises UIL (ImageLoader.getInstance().init) first.
 */
public class UILImageLoader implements ImageLoader {

    /**
     * Pictures stay in the memory cache but are not written to the disk cache; EXIF orientation is
     * applied so turned photos show upright, and RGB_565 uses two bytes per pixel, half of
     * ARGB_8888, with no alpha.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageSize size = new ImageSize(width, height);
        // Both listener arguments are null, so a load failure is not reported to the caller.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                ImageDownloader.Scheme.FILE.wrap(path), new ImageViewAware(imageView), OPTIONS, size, null, null);
    }
}
