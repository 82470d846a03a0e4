/*
 * Holds one value of type T and notifies registered listeners whenever set stores a different
 * reference. Listeners are kept in a Vector. set and get share the object's monitor, and listeners
 * run on the setting thread while that monitor is held, so a slow listener delays get on other
 * threads.
 */
package com.huawei.ars.datamodel;

import com.huawei.ars.datamodel.internal.util.LogUtil;

import java.util.List;
import java.util.Vector;

/*!
 * 数据同步类
 */
public final class DataSync<T> {
    /*!
     * 默认改变类型
     */
    public static final int CHANGE_TYPE_DEFAULT = 0;
    /*!
     * 同步改变类型
     */
    public static final int CHANGE_TYPE_SYNC = 1;


    /**
     * Starts as null, so calling set with null before any other value does not notify.
     */
    private T value;
    /**
     * A Vector allows duplicates, so a listener added twice is called twice and must be removed
     * twice.
     */
    private List<OnDataChangedCallback> callbacks = new Vector<>();

    /*!
     * 数据改变回调监听
     */
    public interface OnDataChangedCallback {
        /*!
         * 数据改变回调
         *
         * @param value      - 数据
         * @param changeType - 改变类型
         * @param <T>        - 数据类型
         */
        <T> void onDataChanged(T value, int changeType);
    }

    private void notifyCallbacks(int changeType) {
        // Iterating over a copy lets a listener add or remove listeners during notification
        // without disturbing this loop; such changes take effect on the next set.
        for (OnDataChangedCallback callback : callbacks.toArray(new OnDataChangedCallback[0])) {
            callback.onDataChanged(value, changeType);
        }
    }

    /*!
     * 添加数据改变回调函数
     *
     * @param dataChangedCallback - 回调函数
     */
    public void addDataChangedCallback(OnDataChangedCallback dataChangedCallback) {
        if (dataChangedCallback == null) {
            LogUtil.error("DataSync", "addDataChangedCallback dataChangedCallback is null");
            return;
        }
        callbacks.add(dataChangedCallback);
    }

    /*!
     * 移除数据改变回调函数
     *
     * @param dataChangedCallback - 回调函数
     */
    public void removeDataChangedCallback(OnDataChangedCallback dataChangedCallback) {
        if (dataChangedCallback == null) {
            LogUtil.error("DataSync", "removeDataChangedCallback dataChangedCallback is null");
            return;
        }
        callbacks.remove(dataChangedCallback);
    }

    /*!
     * 设置数据
     *
     * @param value - 数据
     */
    public void set(T value) {
        set(value, CHANGE_TYPE_DEFAULT);
    }

    /*!
     * 设置数据
     *
     * @param value      - 数据
     * @param changeType - 改变类型
     */
    public synchronized void set(T value, int changeType) {
        // This is a reference comparison: an equal but distinct object still notifies, while
        // changing the held object and setting the same reference again does not.
        if (value != this.value) {
            this.value = value;
            notifyCallbacks(changeType);
        }
    }

    /*!
     * 获取数据
     *
     * @return 数据
     */
    public synchronized T get() {
        return value;
    }
}
