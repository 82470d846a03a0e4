// Stand-in for the lcw ImagePicker library (com.lcw.library.imagepicker.utils.ImageLoader), which Maven Central does
// not serve: how the picker shows a picture; the app hands in its own (Picasso) implementation.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {

    /** Shows the picture at imagePath (a file path) in imageView, as a grid thumbnail. */
    void loadImage(ImageView imageView, String imagePath);
}
