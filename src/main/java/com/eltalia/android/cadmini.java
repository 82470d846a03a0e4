package com.eltalia.android;

import android.util.Log;

import com.melsalio.data.OdaLayerItem;
import com.melsalio.views.ViewRender;

import java.util.ArrayList;

/**
 * Java methods that call the second JNI interface of the native drawing engine, the one the
 * ViewRender surface and its activity use. It lives in the same native library as TeighaDwgJni
 * and acts on the same open drawing and view.
 */
public class cadmini
{
    static
    {
        try {
            System.loadLibrary("teigha_jni");
        } catch (UnsatisfiedLinkError e) {
            Log.e("JNI", "WARNING: Could not load libteigha_jni.so");
        }
    }

    /**
     * Opens a drawing file
     *   @return boolean value indicating success of operation
     * */
    public static native boolean open(String fileName);

    /**
     * Closes the view and the drawing
     * */
    public static native boolean close();

    /**
     * Hands the engine the view it draws into
     * */
    public static native void viewSetCallbackObject(ViewRender view);

    // --------------------------------------------- rendering

    public static native void sizeChanged(int width, int height);

    public static native boolean createRenderer(int width, int height);

    public static native boolean renderFrame();

    // --------------------------------------------- layers and layouts

    /**
     * Fills the list with the layers of the drawing
     * */
    public static native void getLayer(ArrayList<OdaLayerItem> layers);

    /**
     * Switches each listed layer on or off as its layerOn says
     * */
    public static native void setLayers(ArrayList<OdaLayerItem> layers);

    /**
     * Fills the list with the layout names
     *   @return index of the current layout
     * */
    public static native int getLayouts(ArrayList<String> layouts);

    public static native void setCurrentLayout(int index);

    /**
     * Shows the current layout
     * */
    public static native void viewChangeLayout();

    // --------------------------------------------- navigation

    public static native boolean viewCanRotate();

    public static native void viewConfigurationChanged(boolean isNormal, int width, int height);

    /**
     * Marks the range point at screen (x, y); (-1, -1) clears it
     * */
    public static native void viewRange(float x, float y);

    public static native void viewScale(float ratio);

    public static native void viewPan(float offsetX, float offsetY);

    /**
     * @param x angle in radians
     * @param y angle in radians
     * */
    public static native void viewOrbit(float x, float y);

    /**
     * Zooms to the extents of the drawing
     * */
    public static native void viewZoom();

    /**
     * Removes the temporary graphics (range mark) from the view
     * */
    public static native void viewErase();
}
