package com.eltalia.android;

import android.util.Log;

import java.util.List;

/**
 * Java methods that call JNI interface for the native libs
 * 
 */
public class TeighaDwgJni
{
    /**
     * Name of the library loaded
     */
    static public enum LIBRARY
    {
        /**
         * None of the libraries are loaded
         */
        NONE,
        /**
         * Teigha library
         */
        TEIGHA,
        /**
         * Architecture library
         */
        ARCHITECTURE,
        /**
         * Civil library
         */
        CIVIL;
    };

    /**
     * Name of the library loaded. By default LIBRARY.NONE is set
     */
    public static LIBRARY loadedLibrary = LIBRARY.NONE;
    
    /**
     * Runs once, at class initialisation, which the first use of any member triggers, including
     * reading loadedLibrary. A failed load is logged, not thrown, so the class still loads, and
     * any native method then throws UnsatisfiedLinkError when called.
     */
    static
    {
        // Teigha library initialization code
        try {
            // On Android this resolves to libteigha_jni.so in the app's native library directory.
            System.loadLibrary("teigha_jni");
            // Set only after a successful load, so NONE means the native methods are unusable.
            // This block never sets ARCHITECTURE or CIVIL.
            loadedLibrary = LIBRARY.TEIGHA;
        } catch (UnsatisfiedLinkError e) {
            // Only UnsatisfiedLinkError is caught; any other error here fails class
            // initialisation, and later uses of the class then throw NoClassDefFoundError.
            Log.e("JNI", "WARNING: Could not load libteigha_jni.so");
        }
         
    }         

    /**
     * Initialize shared library   
     *   @param workingDir path to folder to store temporary files
     *   @return boolean value indicating success of operation
     * */
    public static native boolean init(String workingDir);

    /**
     * Release any memory allocated in a shared library and shut it down 
     *   @return boolean value indicating success of operation
     * */
    public static native boolean finit();

    /**
     * Saves opened database to file
     *   @return boolean value indicating success of operation
     * */
    public static native boolean save(boolean forSave, String fileName);

    /**
     * Saves opened database to another file
     *   @param version index of the file version to write (0 R14 ... 6)
     *   @return boolean value indicating success of operation
     * */
    public static native boolean saveas(boolean isBig, String fileName, int version);

    /**
     * Writes the drawing fileSrcName as a DXF file
     *   @return boolean value indicating success of operation
     * */
    public static native boolean saveAsDxf(String fileSrcName, String fileDstName);

    /**
     * Like every method here, this takes no handle, so it acts on whatever database and view the
     * native side currently holds. Nothing in this class serialises calls from several threads.
     */
    public static native boolean saveContext(int mode);

    /**
     * Closes current view if any, closes and destroys database object.
     *   @return boolean value indicating success of operation
     * */
    public static native boolean close();

    /**
     * @return array with names of current opened external reference dwg files
     * */
    public static native String[] extRefFileName();

    /**
     * @return false - opened external reference files have different initial flags ( the same name and path, but different time of last modification)
     *                 or something error.
     *         true  - opened external reference files have the same initial flags
     * */
    public static native boolean checkExtRef();
    
 // ---------------------------------------- DWG Files loading and rendering
    /**
     * Creates renderer object.
     * @param width initial rendering-width in pixels
     * @param height initial rendering-height in pixels
     * @return boolean value indicating success of operation
     * */
    public static native boolean createRenderer(int width, int height);
 
    /**
     * Destroys renderer object.
     * @return boolean value indicating success of operation
     * */
    public static native boolean destroyRenderer();

    public static native void stopRenderer(boolean stop);

    /**
     * Call for each frame
     * */
    public static native boolean renderFrame();

    public static native void renderTime(long msTime);

    public static native void renderEnd();
    
    /**
     * Opens a drawing file
     * 
     * @param fileName name of database file (DWG, DXF or DGN)
     * @return boolean value indicating success of operation
     * */
    public static native boolean open(String fileName, boolean isCheckout, boolean anb, boolean isGlobalImage, boolean isShowOrients, boolean isShowBGColor);
    
    public static native boolean openCheck(String filPath, boolean anb);
    
    /**
     * Check drawing type
     *   @return boolean value indicating success of check
     * */
    public static native boolean isTZDrawing();
    
    /**
     * Check cad drawing is slim?  
     *   @return boolean value indicating success of check
     * */
    public static native boolean cadSlim(String fileName);
    
    public static native boolean isMarkerGroup();

    /**
     * Set whether to use texture mode
     * */
    public static native void setUseTexure(boolean isUse);
    
    /**
     * Set drawing rotating mode
     * */
    public static native void setSwitchDeg(boolean isDeg);
    
    /**
     * Change the render mode
     * */
    public static native boolean viewSetRenderMode(int nRenderMode);

    /**
     * Get render mode
     * */
    public static native int viewGetRenderMode();

    public static native boolean viewIsTrans();
    
    
  //-------------------------------------------- Touch display naviagation

    /**
     * Check for view rotating feature 
     *   @return boolean value indicating success of check
     * */
    public static native boolean viewCanRotate();

    
    /**
     * Perform panning, camera position change
     * @param offsetX Delta X shift in case of unity device pixel size
     * @param offsetY Delta Y shift in case of unity device pixel size
     * @return boolean value indicating success of operation
     * */
    public static native boolean viewTranslate(float offsetX, float offsetY);

   
    /**
     * Rotate the view
     * @param degrees angle in degrees
     * */
    public static native boolean viewRotate(float degrees);


    /**
     * @param ratio camera zoom factor - how much to zoom 1 - same, 2 - twice as close, 0.5 - half farther
     * @return boolean value indicating success of operation
     * */
    public static native boolean viewScale(float ratio, double lensLength,
            double frameSize, int IDs);  

    /**
     * Perform orbiting, camera position&target change
     * @param offsetX Delta X shift in case of unity device pixel size
     * @param offsetY Delta Y shift in case of unity device pixel size
     * @return boolean value indicating success of operation
     * */
    public static native boolean viewOrbit(float offsetX, float offsetY);
                                        
    /**
     * Syncs all layouts to all views 
     * 
     * @return boolean value indicating success of operation
     * */
    public static native boolean viewRegen();

    public static native boolean zoomExtents();

    /**
     * @param local_id - local id of marker(in data base).
     * */    
    public static native void saveMarkerUrls(String local_files, int local_id, boolean isImage);
    
    /**
     * @param local_id - local id of marker(in data base).
     * */
    public static native String[] showMarkerUrls(int local_id);
    
    public static native void transPdfWithRect(double[] arr1, double[] arr2);

    public static native boolean exportToPDF(String fileSrcName, String fileDstName, int pageCount, int frameIDs, boolean bDrawFrame, boolean isHDPI, boolean isTypeface, boolean isRender);
    
    public static native boolean exportToJPG(String fileSrcName, String filePathPrefix, String fileNameSuffix, long exportWidth, 
    		long exportHeight, int orientsHeight, String orientsText, int orientFlag, boolean isColor, boolean isRender);
    
    public static native void exportCancel();
 
    public static native void transAllFrame();
    
    public static native void transCurrentFrame(int index);

    public static native double[] framePreviewWidthIndex(int index);

    public static native void updateFramePreview(int index, double x, double y);

    public static native int getAllframePreview();
    
    public static native void frameDeleteWidthIndex(int index);
    
    public static native boolean getScreenBMP(String strPath, String strFileName);
    
    public static native float[] getRectPoint(int t);

    public static native float[] getMatrix();

    /**
     * @return screen position {x, y} of the drawing point (x, y)
     * */
    public static native double[] getDevicePt(double x, double y);

    public static native void getOffsetP(float offsetX, float offsetY);
    
    public static native double[] getCurLength();

    public static native double[] getSelectPt();

    public static native double[] getInSelect();

    public static native boolean getQuickArea(float screenX, float screenY, float maxWidth, float maxHeight);

    public static native void closeQuickArea();

    public static native boolean getBackgroundColor();
    
    /**
     * change background color
     * */
    public static native void setBackgroundColor(boolean bWhite);

    /**
     * @return true when the light colour scheme (white background) is in use
     * */
    public static native boolean isProColor();

        
    // --------------------------------------------------------------------------------------------
    public static native double getDpValue();

    public static native double getDpValue2(float dp);
  
    //--------------------------------------------------------------------------------------------
    public static native boolean setAbort(float deviceX, float deviceY);

    public static native boolean snap(float screenX, float screenY, int mode);

    public static native boolean snapCancel(boolean cancel);

    public static native boolean getAreaMove(float deviceX, float deviceY, int mode, int sType, int sTargetType, int direction);

    public static native int[] getArea(float deviceX, float deviceY, int mode, boolean isRect, boolean isRectMove, int channel,int sStartPos,int sType,int direction);

    public static native double[] measureAngle(float fAngle, float oriDegree, float len, int section, int textSize);

    public static native double[] measureArcLength(float fAngle, float oriDegree, float len, int section, int textSize);

    /**
     * The point arrays are passed by reference, so native code can read and overwrite the caller's
     * elements. Copy them first if the originals must survive.
     */
    public static native double[] measureRect(double[] firstPt, double[] secondPt, boolean modifyFirst,
            boolean modifySecond, int iActiveColor, int sUnit, int sArrawType, int sLineType);

    public static native double[] measurement(double[] firstPt, double[] secondPt, boolean modifyFirst,
            boolean modifySecond, int iActiveColor, double scale, int sArrawType, int sLineType);

    public static native int getDimLengthUnit();

    public static native int getDimLengthAccuracy();

    public static native double getDimProportion();

    public static native boolean eraseMeasurement();

    public static native void eraseProportion();

    public static native void updateArea(int posIndex, int sArrawType, int sLineType);

    public static native void deleteInSelect();

    public static native void closeArcTag();

    public static native void measurePosition(float curX, float curY, int direction, int sArrawType, int sLineType);
         
    public static native void finderClose();

    public static native double[] chooseFinder(int index, float screenX, float screenY, float precision);
    
    public static native void addRulerAlignedDimension(double[] firstPt, double[] secondPt, double[] thirdPt,
            double[] fourthPt, int iActiveColor, int sArrawType, int sLineType);

    public static native double[] getRulerAlignedDimensionTextPosition();

    public static native void updateRulerAlignedDimensionTextPosition(double x, double y);

    public static native void removeRulerAlignedDimension();

    public static native void editPntColor(int iColor);

    public static native void undo();

    public static native void redo();

    public static native boolean hasUndo();

    public static native boolean hasRedo();

    /**
     * Delete selecting entity and related object.
     * */
    public static native void removeSelected();

    /**
     * Check whether there are entities or annotations in selecting.
     * @return true if there is any information in selected.
     * */
    public static native boolean hasSelected();

	/**
     * Copy those entities and related object which are in selecting.
     * */
    public static native void copySelected();

    public static native void changeTextSelected(String text, boolean isPin);

    /**
     * @return text of annotation selected.
     * */
    public static native String getTextSelected();

    public static native boolean hasTextSelected();

    public static native void clearSelected();

    /**
     * The caller's list object itself reaches native code, which can change it in place. The
     * boolean is the only status returned.
     */
    public static native boolean getLayouts(List<TeighaLayoutItem> listLayouts);
    
    public static native boolean setCurrentLayout(TeighaLayoutItem layout);

    public static native void addImgBlock(String text, float screenX, float screenY);

    public static native boolean insertAll();
    
    public static native void lineClose();

    public static native void auxLine(float screenX, float screenY);

     public static native void insertClose();
    
    public static native void insertCloudLine(float screenX, float screenY, boolean clockWise);

    public static native void insertHandLine(float screenPtX, float screenPtY, boolean closure);
    
    public static native void insertImg(float screenPtX, float screenPtY, float rotate);
    
    public static native double[] insertImgBlock();

    public static native void editInSelect(String PenLineColor);

    public static native void replaceFinder(String finder, String text, boolean markOnTop, TeighaFinderItem item);

    public static native void replaceAll(String oldtxt,
            String newtxt, boolean useRegExp);
    
    public static native boolean getFinder(String finder, List<TeighaFinderItem> list, boolean onlyNearby, boolean markOnTop);

    public static native String getInsertText();

    public static native double[] moveCross();

    public static native double[] moveArrow(double[] lastPt, int dot, double offset, int sArrawType, int sLineType);

    public static native void moveLineBrrow(double[] pt, boolean isCatch, int mode);

    public static native void moveRectBrrow(double[] pt, boolean isCatch, int mode);

    public static native void moveLineArrow(double[] pt, boolean isCatch, int mode);

    public static native void moveRectArrow(double[] pt, boolean isCatch, int mode);
    
    public static native double[] moveBrrow(double[] lastPt, int dot, double offset, int sArrawType, int sLineType);
    
    public static native void closeAngleTag();
    
    public static native void rapidMeasurement(float fx, float fy, boolean bIsMolar);
    
    public static native double[] rulerDrawPoints(double[] screenPtArray, double pixels[]);

    public static native double[] rulerPoints(double wrX, double wrY);

    public static native boolean rulerCatch();

    public static native void recordRulerPoint(double wrX, double wrY, boolean isAxis);

    public static native void recordFRulerPoint(double wrX, double wrY, boolean isAxis);

    public static native void recordLRulerPoint(double wrX, double wrY, boolean isAxis);

    public static native double[] getRulerPoint();
    
    public static native String rulerMeasure(double[] curLen, double[] drawPts, boolean isDraw, int sUnit, double pdfScale);

    public static native double[] getSnapPoints(double currentX, double currentY, double currentUnitSize, 
    		double lastUnitSize, int anchor);

    public static native double[] insertRect(double[] firstPt, double[] secondPt, boolean modifyFirst, 
    		boolean modifySecond, int iActiveColor);

    public static native double[] insertLine(double[] firstPt, double[] secondPt, boolean modifyFirst, 
    		boolean modifySecond, int iActiveColor);

    public static native double[] insertText(String text, float wrX, float wrY, boolean markOnTop);

    public static native double[] insertSelect(float screenX, float screenY, boolean useDash);

    public static native void insertAudio(float screenX, float screenY, float rotation, String strName, int iLastCount);

    public static native boolean getInsertPos(List<TeighaPosition> listPos, int iLastCount);

    public static native double[] select(float screenX, float screenY, float precision);

    public static native double[] selectAudioMarker(int index);

    public static native double[] selectImgMarker(int index);

    public static native double[] selection(float firstX, float firstY, float secondX, float secondY, boolean nearby);

    public static native double[] scaleSelect(double x, double y, double z);

    public static native double[] moveAngleTag(float curX, float curY);

    public static native void moveArcTag(float curX, float curY);

    public static native void moveInSelect(float touchX, float touchY);

    public static native void scaleInSelect(float touchX, float touchY, float scale);

    /**
     * Begin and end are separate native calls; nothing here makes sure each begin is matched by an
     * end.
     */
    public static native void beginMoveSelected();
    public static native void endMoveSelected();
    
    public static native boolean moveSelected(float screenX, float screenY, int iOldColor, boolean isBolyText);

    public static native boolean focusPoint(float curX, float curY);

    public static native boolean setLayerIsOff(TeighaLayerItem layer, boolean isOff);

    /**
     * As with getLayouts, the caller's list is handed to native code as is.
     */
    public static native boolean getLayers(List<TeighaLayerItem> listLayers);

}
