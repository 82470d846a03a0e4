package com.huawei.ars.datamodel;

import java.io.InputStream;

/*!
 * 流接收
 */
public abstract class DataModelInputStream extends InputStream {
}
