package com.melreza.minicad.pojo;

/**
 * The checked state of one row in a multi-select file list.
 */
public class FileSelect {
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
