/*
 * Holds one search result as two lists: matching galleries as GallerysBean summaries and matching
 * drawings as GalleryInfo. Either list is null until it is set.
 */
package com.melreza.minicad.pojo;

import java.util.List;

public class Search {
    private List<GallerysBean> gallerys;
    private List<GalleryInfo> dwgs;

    public List<GallerysBean> getGallerys() {
        return gallerys;
    }

    public void setGallerys(List<GallerysBean> gallerys) {
        this.gallerys = gallerys;
    }

    public List<GalleryInfo> getDwgs() {
        return dwgs;
    }

    public void setDwgs(List<GalleryInfo> dwgs) {
        this.dwgs = dwgs;
    }

    /**
     * Gallery summary whose id and drawing count are longs, unlike GalleryInfo, which holds its
     * gallery_id as text; the description is plain text.
     */
    public static class GallerysBean {

        private long gallery_id;
        private String gallery_name;
        private String gallery_describe;
        /**
         * The count is stored as given; nothing here checks it against the drawings list.
         */
        private long gallery_dwg_num;


        public long getGallery_id() {
            return gallery_id;
        }

        public void setGallery_id(long gallery_id) {
            this.gallery_id = gallery_id;
        }

        public String getGallery_name() {
            return gallery_name;
        }

        public void setGallery_name(String gallery_name) {
            this.gallery_name = gallery_name;
        }

        public String getGallery_describe() {
            return gallery_describe;
        }

        public void setGallery_describe(String gallery_describe) {
            this.gallery_describe = gallery_describe;
        }

        public long getGallery_dwg_num() {
            return gallery_dwg_num;
        }

        public void setGallery_dwg_num(long gallery_dwg_num) {
            this.gallery_dwg_num = gallery_dwg_num;
        }
    }
}
