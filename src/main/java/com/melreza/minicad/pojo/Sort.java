/*
 * Carries two sort flags that the constructor sets together and the setters change one at a time.
 * There is no no-argument constructor, so both flags must be chosen up front.
 */
package com.melreza.minicad.pojo;

/**
 * 排序编辑实体类
 */
public class Sort {
    private boolean sortName;
    private boolean srotDesc;

    public Sort(boolean sortName, boolean srotDesc) {
        this.sortName = sortName;
        this.srotDesc = srotDesc;
    }

    //排序名称
    public boolean isSortName() {
        return sortName;
    }

    public void setSortName(boolean sortName) {
        this.sortName = sortName;
    }

    //是否降序
    public boolean isSrotDesc() {
        return srotDesc;
    }

    public void setSrotDesc(boolean srotDesc) {
        this.srotDesc = srotDesc;
    }
}
