/*
 * Abstract stream type returned by sendStream; WRITE_BUF_SIZE is 16 KiB (16384 bytes).
 */
package com.huawei.ars.datamodel;

import java.io.OutputStream;

/*!
 * 流发送
 */
public abstract class DataModelOutputStream extends OutputStream {
    public final static int WRITE_BUF_SIZE = (16 * 1024);
}
