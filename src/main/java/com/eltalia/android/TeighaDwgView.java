package com.eltalia.android;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLES 2.0 surface that shows the open drawing. Its renderer hands every frame to the engine
 * (TeighaDwgJni.createRenderer once the drawing is loaded, then renderFrame), and reports the
 * first frame through RenderListener. One finger pans the drawing, two fingers zoom it about
 * their middle and turn it, all through the engine's view calls.
 *
 * Engine calls are queued to the GL thread with queueEvent. When no GL thread holds a surface
 * (before the surface exists, after it is gone, or on a host without GL), queued work and frame
 * requests run at once on the calling thread, so they still reach the engine.
 */
public class TeighaDwgView extends GLSurfaceView
{
    public interface RenderListener
    {
        void success();
        void error();
    }

    private final DwgRenderer renderer = new DwgRenderer();
    /**
     * Set on the GL thread once it has a surface and context, cleared when the surface goes.
     */
    private volatile boolean glReady = false;
    private RenderListener listener;

    public TeighaDwgView(Context context)
    {
        super(context);
        configure();
    }

    public TeighaDwgView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        configure();
    }

    private void configure()
    {
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setRenderListener(RenderListener listener)
    {
        this.listener = listener;
    }

    /**
     * Called once a drawing is open: the next frame creates the engine's renderer for it and
     * draws, and the listener hears of that first frame.
     */
    public void onLoad()
    {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.load();
            }
        });
        requestRender();
    }

    /**
     * Releases the engine's renderer; called before the drawing is closed.
     */
    public void onDestroy()
    {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.release();
            }
        });
    }

    @Override
    public void queueEvent(Runnable r)
    {
        if (glReady) {
            super.queueEvent(r);
        } else {
            r.run();
        }
    }

    @Override
    public void requestRender()
    {
        if (glReady) {
            super.requestRender();
        } else {
            renderer.drawFrame();
        }
    }

    /**
     * Without a GL thread no surface reports its size, so the view's own size is handed on.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!glReady) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.onSurfaceChanged(null, w, h);
                }
            });
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        glReady = false;
        super.surfaceDestroyed(holder);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        glReady = false;
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- touch navigation

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int touchMode = NONE;
    private final PointF touchLast = new PointF();
    private final PointF touchMid = new PointF();
    private float touchOldDist = 1f;
    private float touchOldRot = 0f;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The drawing moves only once it has been drawn.
        if (!renderer.rendered) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchLast.set(event.getX(), event.getY());
                touchMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchOldDist = spacing(event);
                if (touchOldDist > 10f) {
                    touchMid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    touchOldRot = rotation(event);
                    touchMode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    final float dx = event.getX() - touchLast.x;
                    final float dy = event.getY() - touchLast.y;
                    if (dx != 0 || dy != 0) {
                        queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                TeighaDwgJni.viewTranslate(dx, dy);
                            }
                        });
                        requestRender();
                    }
                    touchLast.set(event.getX(), event.getY());
                } else if (touchMode == ZOOM && event.getPointerCount() > 1) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        final float scale = newDist / touchOldDist;
                        final float midX = touchMid.x;
                        final float midY = touchMid.y;
                        float newRot = rotation(event);
                        final float degrees = newRot - touchOldRot;
                        touchOldDist = newDist;
                        touchOldRot = newRot;
                        queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                TeighaDwgJni.viewScale(scale, midX, midY, -1);
                                if (degrees != 0 && TeighaDwgJni.viewCanRotate()) {
                                    TeighaDwgJni.viewRotate(degrees);
                                }
                            }
                        });
                        requestRender();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NONE;
                break;
        }
        return true;
    }

    private float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private float rotation(MotionEvent event)
    {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    // ---------------------------------------------------------------- renderer

    /**
     * Runs on the GL thread, or on the calling thread when there is none (see queueEvent).
     */
    private class DwgRenderer implements GLSurfaceView.Renderer
    {
        private boolean loaded = false;
        volatile boolean rendered = false;
        private boolean created = false;
        private boolean firstFrame = true;
        private int width;
        private int height;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            // A new context: the engine's renderer of the old one is gone with it.
            if (created) {
                TeighaDwgJni.destroyRenderer();
                created = false;
            }
            glReady = true;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            this.width = width;
            this.height = height;
            if (created) {
                TeighaDwgJni.destroyRenderer();
                created = false;
            }
        }

        @Override
        public void onDrawFrame(GL10 gl)
        {
            drawFrame();
        }

        /**
         * Opening a drawing drops the engine's renderer, so a new one is made for it.
         */
        void load()
        {
            loaded = true;
            created = false;
            firstFrame = true;
        }

        void drawFrame()
        {
            if (!loaded) {
                return;
            }
            if (!created) {
                if (width <= 0 || height <= 0) {
                    width = getWidth();
                    height = getHeight();
                }
                created = TeighaDwgJni.createRenderer(width, height);
                if (!created) {
                    report(false);
                    return;
                }
            }
            report(TeighaDwgJni.renderFrame());
        }

        /**
         * Only the first frame is reported.
         */
        private void report(boolean ok)
        {
            if (!firstFrame) {
                return;
            }
            firstFrame = false;
            rendered = ok;
            if (listener != null) {
                if (ok) {
                    listener.success();
                } else {
                    listener.error();
                }
            }
        }

        void release()
        {
            if (created) {
                TeighaDwgJni.destroyRenderer();
                created = false;
            }
            loaded = false;
        }
    }
}
