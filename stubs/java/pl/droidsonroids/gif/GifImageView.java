/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable). The real view loads its
 * images through the library's native decoder, which cannot load on this host (see GifDrawable).
 * The app uses it as an ImageView that shows a drawable or a GifDrawable, which a plain ImageView
 * does; Android's own decoder reads a GIF resource (its first frame).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
