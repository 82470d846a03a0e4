// Stand-in for the lqr ImagePicker library (com.lqr.imagepicker.loader.ImageLoader), which Maven Central does not
// serve: how the picker shows a picture; the app hands in its own (Universal-Image-Loader) implementation.
package com.lqr.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    /** Shows the picture at path (a file path) in imageView, at about width x height pixels. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
