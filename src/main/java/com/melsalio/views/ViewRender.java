/*
 * Hosts CAD drawing output on a GLES 2.0 surface by forwarding GL callbacks to static cadmini
 * calls. configure installs a context factory, a config chooser (opaque RGB565 or translucent
 * RGBA8888) and a CadRenderer. The renderer draws nothing until notifyOpenFinish marks the drawing
 * open; the next draw creates the native renderer at the last known size, and later draws call
 * cadmini.renderFrame, reporting only the first result to the RenderListener. surfaceReady, set
 * when the GL thread gets a surface and cleared when it is destroyed, decides whether queueEvent,
 * requestRender and notifyOpenFinish go through the GL thread or run directly on the caller.
 */
package com.melsalio.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.eltalia.android.cadmini;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class ViewRender extends GLSurfaceView {
    /**
     * Assigned in configure, which every constructor calls, so setRenderListener and the overrides
     * below can use it after construction.
     */
    private CadRenderer renderer = null;

    public interface RenderListener {
        void onRender(int code, String message);
        /**
         * The defaults map an error to code -1 and the first frame to code 0, so an implementer
         * only has to supply onRender.
         */
        default void onRenderError() { onRender(-1, "render error"); }
        default void onFirstFrame() { onRender(0, "first frame"); }
    }

    public void setRenderListener(RenderListener listener) {
        renderer.setListener(listener);
    }

    public ViewRender(Context context) {
        super(context);
        configure(false, 16, 2);
    }

    public ViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().lockCanvas();
        configure(false, 16, 2);
    }
    
    public ViewRender(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        configure(translucent, depth, stencil);
    }
  
    // Spins until the EGL error queue is drained, logging each error
    static void waitForEglSuccess(String msg, EGL10 egl) {
        int error;
        // Each eglGetError call returns and clears one pending error, so the loop ends once
        // EGL_SUCCESS comes back.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e("ViewRender", String.format("%s: EGL error: 0x%x", msg, error));
        }
    }

    private void configure(boolean translucent, int depth, int stencil) {
        // GLSurfaceView accepts the client version, context factory and config chooser only before
        // setRenderer, so this order must hold.
        setEGLContextClientVersion(2);
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextFactory(new ContextFactory(this));
        // The two shorter constructors pass false, 16, 2, so they ask for exactly R5 G6 B5 A0 with
        // depth at least 16 and, preferably, stencil at least 2.
        setEGLConfigChooser(translucent ?  new ConfigChooser(8, 8, 8, 8, depth, stencil) : new ConfigChooser(5, 6, 5, 0, depth, stencil));
        renderer = new CadRenderer();
        setRenderer(renderer);
    }

    /**
     * The renderer's lock is held from the surfaceReady check to the last call, so the GL thread
     * cannot create its surface and draw at the same time.
     */
    public void notifyOpenFinish() {
        synchronized (renderer) {
            renderer.setOpenFinish();
            if (!renderer.surfaceReady) {
                // No GL thread draws here (no surface yet, or no GL at all): the renderer is
                // created and the first frame drawn on this thread, so the listener still hears
                // of it.
                renderer.onSurfaceChanged(null, getWidth(), getHeight());
                // The first call sees openFinished set and creates the native renderer; the second
                // draws the first frame, so the listener hears onFirstFrame or onRenderError.
                renderer.onDrawFrame(null);
                renderer.onDrawFrame(null);
            }
        }
    }

    /**
     * Without a GL thread holding a surface, queued work runs at once on the calling thread.
     */
    @Override
    public void queueEvent(Runnable r) {
        synchronized (renderer) {
            if (!renderer.surfaceReady) {
                r.run();
                return;
            }
        }
        super.queueEvent(r);
    }

    @Override
    public void requestRender() {
        // surfaceReady is volatile and read here without the lock; with no GL thread, the frame is
        // drawn on the calling thread.
        if (renderer.surfaceReady) {
            super.requestRender();
        } else {
            renderer.onDrawFrame(null);
        }
    }

    @Override
    public void surfaceDestroyed(android.view.SurfaceHolder holder) {
        // Cleared before the superclass tears down the GL thread, so later queueEvent and
        // requestRender calls run directly instead of being handed to a thread without a surface.
        renderer.surfaceReady = false;
        super.surfaceDestroyed(holder);
    }

    /**
     * Creates the GLES 2.0 context the surface draws with.
     */
    private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        private final GLSurfaceView view;

        ContextFactory(GLSurfaceView view) {
            this.view = view;
        }

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            // EGL10 has no constant for the client-version attribute, so the one declared above is
            // paired with 2 here to request a GLES 2.0 context.
            int[] attribList = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attribList);
            waitForEglSuccess("After eglCreateContext", egl);
            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            if (!egl.eglDestroyContext(display, context)) {
                Log.e("ViewRender", "eglDestroyContext failed for " + view);
            }
        }
    }
    
    private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

        /**
         * One filter shared by all choosers: it accepts any GLES 2.0 renderable config with at least
         * 4 bits per colour channel. Exact sizes are checked afterwards.
         */
        private static int[] configSpec = new int[] {
            EGL14.EGL_RED_SIZE, 4, EGL14.EGL_GREEN_SIZE, 4, EGL14.EGL_BLUE_SIZE, 4,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE 
        };
        /**
         * Scratch buffer reused by every getConfigAttrib call; each query overwrites it.
         */
        private int[] configValue = new int[1];
        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;

        public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            redSize = r;
            greenSize = g;
            blueSize = b;
            alphaSize = a;
            depthSize = depth;
            stencilSize = stencil;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];
            // The first call passes no array and only counts matches; the second fills an array of
            // that size.
            egl.eglChooseConfig(display, configSpec, null, 0, num_config);
            int numConfigs = num_config[0];
            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
            EGLConfig config = chooseBestConfig(egl, display, configs);
            return config;
        }

        // First pass requires the stencil size, second pass relaxes it
        public EGLConfig chooseBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            // The loop runs pass 2, then pass 1. Pass 2 also needs stencil >= stencilSize, pass 1
            // accepts any stencil, and both need depth >= depthSize and exact colour sizes.
            // Example: asking for 5/6/5/0, depth 16, stencil 2, a 5/6/5/0 config with depth 24 and
            // stencil 0 is skipped in pass 2 and returned in pass 1. If nothing matches, null is
            // returned.
            for (int attepmt = 2; attepmt != 0; --attepmt) {
                for (EGLConfig config : configs) {
                    int d = getConfigAttrib(egl, display, config, EGL14.EGL_DEPTH_SIZE, 0);
                    int s = getConfigAttrib(egl, display, config, EGL14.EGL_STENCIL_SIZE, 0);
                    if ((d >= depthSize) && (attepmt == 1|| s >= stencilSize)) {
                        int r = getConfigAttrib(egl, display, config, EGL14.EGL_RED_SIZE, 0);
                        int g = getConfigAttrib(egl, display, config, EGL14.EGL_GREEN_SIZE, 0);
                        int b = getConfigAttrib(egl, display, config, EGL14.EGL_BLUE_SIZE, 0);
                        int a = getConfigAttrib(egl, display, config, EGL14.EGL_ALPHA_SIZE, 0);
                        if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
                            return config;
                        }
                    }
                }
            }
            return null;
        }

        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defVal) {
            // A failed query yields defVal (0 here), so an unreadable depth fails the depth test
            // unless depthSize is 0.
            return egl.eglGetConfigAttrib(display, config, attribute, configValue) ? configValue[0] : defVal;
        }

    }

    public static class CadRenderer implements GLSurfaceView.Renderer {
        private boolean rendererCreated = false;
        private boolean firstFrame = true;
        private boolean openFinished = false;
        /**
         * Written by the GL thread and the view's surface callbacks, and read without the lock in
         * requestRender, so it is volatile.
         */
        volatile boolean surfaceReady = false;
        int width;
        int height;
        RenderListener listener;

        public void setListener(RenderListener listener) {
            this.listener = listener;
        }
        public void setOpenFinish() {
            openFinished = true;
        }

        @Override
        public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // From now on queueEvent and requestRender hand work to the GL thread instead of
            // running it directly.
            surfaceReady = true;
        }

        @Override
        public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
            this.width = width;
            this.height = height;
            // The stored size is what createRenderer receives on the first draw after the drawing
            // opens.
            cadmini.sizeChanged(width, height);
        }

        @Override
        public synchronized void onDrawFrame(GL10 gl) {
            try {
                // Draws move through three states: before the open finishes they do nothing, the
                // first draw after it creates the renderer, and later draws render.
                if (rendererCreated) {
                    if (!cadmini.renderFrame()) {
                        // 渲染失败
                        GLES20.glClearColor(1f, 0f, 0f, 0f);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        if (firstFrame) {
                            firstFrame = false;
                            if (this.listener != null) this.listener.onRenderError();
                        }
                    } else if (firstFrame) {
                        firstFrame = false;
                        if (this.listener != null) this.listener.onFirstFrame();
                    }
                } else if (openFinished) {
                    // The flag is set before the call and reset on failure, so the next draw
                    // retries creation and onRenderError fires on each failed attempt.
                    rendererCreated = true;
                    Log.i(getClass()+".onDrawFrame", "mOpenFinish: "+openFinished);
                    if (!cadmini.createRenderer(width, height)) {
                        rendererCreated = false;
                        if (this.listener != null) this.listener.onRenderError();
                    }
                }
            } catch (Exception e) {
                // Exceptions from the cadmini calls are printed and dropped so the GL thread keeps
                // running; flags set before the throw stay set.
                e.printStackTrace();
            }
        }
    }


}
