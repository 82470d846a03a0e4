package com.melreza.minicad.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * One category of the cloud gallery (type is its name) with the galleries in it.
 */
public class Gallery {
    private String type;
    private List<ListBean> list;

    public String getType() {
        return type;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One gallery; two are the same gallery when their galleryId is.
     */
    public static class ListBean implements Serializable {
        private String name;
        private String galleryId;

        public String getName() {
            return name;
        }

        public String getGalleryId() {
            return galleryId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ListBean)) return false;
            ListBean other = (ListBean) o;
            return galleryId == null ? other.galleryId == null : galleryId.equals(other.galleryId);
        }

        @Override
        public int hashCode() {
            return galleryId == null ? 0 : galleryId.hashCode();
        }
    }
}
