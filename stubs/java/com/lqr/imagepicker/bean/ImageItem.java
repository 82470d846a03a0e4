// Stand-in for the lqr ImagePicker library (com.lqr.imagepicker.bean.ImageItem), which Maven Central does not
// serve: one picked picture, as ImageGridActivity returns it.
package com.lqr.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /** The picture's file path. */
    public String path;
    /** When it was added, in milliseconds. */
    public long addTime;

    public ImageItem(String path, long addTime) {
        this.path = path;
        this.addTime = addTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
