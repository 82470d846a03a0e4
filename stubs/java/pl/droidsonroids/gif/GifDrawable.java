/*
 * Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable). The real library is served
 * by Maven Central, but it decodes in its own native library, built only for Android devices; on
 * this host (Robolectric on a desktop JVM) that library cannot load and every GifDrawable throws.
 * This stand-in keeps the member the app calls (the InputStream constructor, start) and plays the
 * GIF with the platform's own decoder, android.graphics.Movie.
 */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable {

    private static final long FRAME_DELAY = 16;

    private final Movie movie;
    private boolean running;
    private long startTime;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    /**
     * Reads a whole GIF from the stream.
     */
    public GifDrawable(InputStream stream) throws IOException {
        InputStream in = stream.markSupported() ? stream : new BufferedInputStream(stream);
        movie = Movie.decodeStream(in);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            throw new IOException("not a GIF image");
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    @Override
    public void draw(Canvas canvas) {
        int duration = movie.duration();
        long elapsed = running ? SystemClock.uptimeMillis() - startTime : 0;
        movie.setTime(duration > 0 ? (int) (elapsed % duration) : 0);
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / (float) movie.width(), getBounds().height() / (float) movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (running && duration > 0) {
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
