// Stand-in for the lqr ImagePicker library (com.lqr.imagepicker.ImagePicker), which Maven Central does not serve:
// the settings that ui.ImageGridActivity reads when the app starts it. The picked pictures come back to
// onActivityResult as an ArrayList<ImageItem> extra named EXTRA_RESULT_ITEMS.
package com.lqr.imagepicker;

import com.lqr.imagepicker.loader.ImageLoader;

public class ImagePicker {

    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static volatile ImagePicker instance;

    private ImageLoader imageLoader;
    private boolean showCamera = true;
    private boolean crop;
    private boolean saveRectangle;
    private int selectLimit = 9;

    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Whether the first cell offers taking a new photo. */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Whether a single picked picture should be cropped. This picker has no cropping screen, so a pick is always
     * returned whole; the app turns cropping off.
     */
    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    /** Whether a crop is rectangular rather than round (meaningful with setCrop(true) only). */
    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    /** How many pictures one pick may hold. */
    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSelectLimit() {
        return selectLimit;
    }
}
