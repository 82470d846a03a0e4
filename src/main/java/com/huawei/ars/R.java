package com.huawei.ars;

/*!
 * 资源文件
 */
public final class R {
    private R() {
    }
}
