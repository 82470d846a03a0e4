// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.PDFView), which Maven Central does not serve: a view
// that opens a PDF file with the framework's android.graphics.pdf.PdfRenderer and draws its pages one under the
// other at the view's width; with swipe enabled a drag scrolls through them.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {

    private static final String TAG = "PDFView";
    /** Gap between two pages, in pixels. */
    private static final int PAGE_SPACING = 8;
    /** Rendered pages kept at once. */
    private static final int CACHE_SIZE = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<Bitmap> cache = new SparseArray<>();
    private final GestureDetector gestureDetector;

    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    /** Width / height of each page, in PDF points. */
    private float[] pageRatios = new float[0];
    private boolean swipeEnabled = true;
    private int defaultPage;
    private float scrollOffset;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollOffset = clamp(scrollOffset + distanceY);
                invalidate();
                return true;
            }
        });
    }

    /** Starts describing a document read from file; nothing happens until load() of the result. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageRatios.length;
    }

    /** Scrolls so that page (0-based) starts at the top of the view. */
    public void jumpTo(int page) {
        if (page < 0 || page >= pageRatios.length) {
            return;
        }
        scrollOffset = clamp(pageTop(page));
        invalidate();
    }

    public class Configurator {
        private final File file;
        private boolean enableSwipe = true;
        private int defaultPage;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        /** Opens the document off the UI thread; the view shows it and tells onLoad on the UI thread. */
        public void load() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    open(file, enableSwipe, defaultPage, onLoadCompleteListener);
                }
            }, "PDFView-load").start();
        }
    }

    private void open(File file, final boolean enableSwipe, final int page, final OnLoadCompleteListener listener) {
        final ParcelFileDescriptor fd;
        final PdfRenderer pdf;
        final float[] ratios;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdf = new PdfRenderer(fd);
            ratios = new float[pdf.getPageCount()];
            for (int i = 0; i < ratios.length; i++) {
                PdfRenderer.Page p = pdf.openPage(i);
                ratios[i] = p.getHeight() == 0 ? 1f : (float) p.getWidth() / p.getHeight();
                p.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open " + file, e);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                recycle();
                descriptor = fd;
                renderer = pdf;
                pageRatios = ratios;
                swipeEnabled = enableSwipe;
                defaultPage = page;
                scrollOffset = 0;
                jumpTo(defaultPage);
                invalidate();
                if (listener != null) {
                    listener.loadComplete(ratios.length);
                }
            }
        });
    }

    /** Closes the document and drops the rendered pages. */
    public void recycle() {
        for (int i = 0; i < cache.size(); i++) {
            cache.valueAt(i).recycle();
        }
        cache.clear();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
        pageRatios = new float[0];
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < cache.size(); i++) {
            cache.valueAt(i).recycle();
        }
        cache.clear();
        if (renderer != null) {
            jumpTo(defaultPage);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || renderer == null) {
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private int pageHeight(int page) {
        return Math.round(getWidth() / pageRatios[page]);
    }

    private float pageTop(int page) {
        float top = 0;
        for (int i = 0; i < page; i++) {
            top += pageHeight(i) + PAGE_SPACING;
        }
        return top;
    }

    private float clamp(float offset) {
        float total = pageRatios.length == 0 ? 0 : pageTop(pageRatios.length - 1) + pageHeight(pageRatios.length - 1);
        float max = Math.max(0, total - getHeight());
        return Math.max(0, Math.min(max, offset));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer == null || getWidth() == 0) {
            return;
        }
        float top = -scrollOffset;
        for (int i = 0; i < pageRatios.length && top < getHeight(); i++) {
            int height = pageHeight(i);
            if (top + height > 0) {
                Bitmap bitmap = pageBitmap(i, getWidth(), height);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, top, null);
                }
            }
            top += height + PAGE_SPACING;
        }
    }

    private Bitmap pageBitmap(int index, int width, int height) {
        Bitmap bitmap = cache.get(index);
        if (bitmap != null) {
            return bitmap;
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        while (cache.size() >= CACHE_SIZE) {
            // drop the cached page farthest from this one
            int far = 0;
            for (int i = 1; i < cache.size(); i++) {
                if (Math.abs(cache.keyAt(i) - index) > Math.abs(cache.keyAt(far) - index)) {
                    far = i;
                }
            }
            cache.valueAt(far).recycle();
            cache.removeAt(far);
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        PdfRenderer.Page page = renderer.openPage(index);
        page.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        cache.put(index, bitmap);
        return bitmap;
    }
}
