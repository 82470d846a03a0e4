/*
 * Holds one favorites folder: its id, its name, its insert time kept as unparsed text, and the
 * GalleryInfo drawings it contains. It can be serialized because GalleryInfo is Serializable too.
 */
package com.melreza.minicad.pojo;

import java.io.Serializable;
import java.util.List;

public class GalleryFolder implements Serializable {

    private long favorites_id;
    private String favorites_name;
    private String insert_time;
    /**
     * Null until set; getList hands back this same list, so changes made through it change the
     * folder.
     */
    private List<GalleryInfo> list;

    public long getFavorites_id() {
        return favorites_id;
    }

    public void setFavorites_id(long favorites_id) {
        this.favorites_id = favorites_id;
    }

    public String getFavorites_name() {
        return favorites_name;
    }

    public void setFavorites_name(String favorites_name) {
        this.favorites_name = favorites_name;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public List<GalleryInfo> getList() {
        return list;
    }

    public void setList(List<GalleryInfo> list) {
        this.list = list;
    }
}
