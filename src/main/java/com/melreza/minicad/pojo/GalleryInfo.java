/*
 * Carries one drawing and its gallery context: ids, the name, URLs for the drawing and its cached
 * image, the current user's like and collect flags, and view, like, collect and share counts.
 * Every field is a String, including the flags and counts, so callers must parse them and handle
 * null for anything never set.
 */
package com.melreza.minicad.pojo;

import java.io.Serializable;

public class GalleryInfo implements Serializable {

    private String gallery_name;//账套名称
    /**
     * Text here, while Search.GallerysBean holds gallery_id as a long, so matching the two needs a
     * conversion.
     */
    private String gallery_id;//账套id
    private String dwg_id;//图纸id
    private String dwg_url;
    private String filename;//图纸名称
    private String bmp_url;//缓存图片
    private String dwg_info;//图纸info
    /**
     * Flag held as text; this class fixes no true or false values for it.
     */
    private String u_is_like;//是否喜欢
    private String u_is_collect;//是否收藏
    /**
     * Counts are text as well; parse them before doing arithmetic, and note that a missing count
     * is null, not 0.
     */
    private String look_num;//浏览数量
    private String like_num;//喜欢数量
    private String collect_num;//收藏数量
    /**
     * Text here, though GalleryFolder keeps favorites_id as a long.
     */
    private String favorites_id;//收藏夹id
    private String share_num;//分享数量

    public String getDwg_id() {
        return dwg_id;
    }

    public void setDwg_id(String dwg_id) {
        this.dwg_id = dwg_id;
    }

    public String getGallery_name() {
        return gallery_name;
    }

    public String getGallery_id() {
        return gallery_id;
    }

    public void setGallery_id(String gallery_id) {
        this.gallery_id = gallery_id;
    }

    public String getFavorites_id() {
        return favorites_id;
    }

    public void setFavorites_id(String favorites_id) {
        this.favorites_id = favorites_id;
    }

    public void setGallery_name(String gallery_name) {
        this.gallery_name = gallery_name;
    }

    public String getDwg_url() {
        return dwg_url;
    }

    public void setDwg_url(String dwg_url) {
        this.dwg_url = dwg_url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getBmp_url() {
        return bmp_url;
    }

    public void setBmp_url(String bmp_url) {
        this.bmp_url = bmp_url;
    }

    public String getDwg_info() {
        return dwg_info;
    }

    public void setDwg_info(String dwg_info) {
        this.dwg_info = dwg_info;
    }

    public String getU_is_like() {
        return u_is_like;
    }

    public void setU_is_like(String u_is_like) {
        this.u_is_like = u_is_like;
    }

    public String getU_is_collect() {
        return u_is_collect;
    }

    public void setU_is_collect(String u_is_collect) {
        this.u_is_collect = u_is_collect;
    }

    public String getLook_num() {
        return look_num;
    }

    public void setLook_num(String look_num) {
        this.look_num = look_num;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(String collect_num) {
        this.collect_num = collect_num;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }
}
