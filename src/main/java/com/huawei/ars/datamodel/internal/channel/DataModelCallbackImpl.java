/*
 * Receives inbound traffic from the remote side of a data-model channel and turns it into calls on
 * the application callback held by DataModelManager2. Small messages arrive in Bundles and are
 * routed by their type code. Streams arrive as file descriptors and are handled by type: a blob is
 * read into memory, a file is written to a validated local path, and a raw stream is handed to the
 * application. Blob and file reads share one StreamReader loop and run on ExecutorHelper worker
 * threads, so the binder call returns a status code straight away. Every early return closes the
 * descriptor it was given, and once a task is scheduled the task owns it.
 */
package com.huawei.ars.datamodel.internal.channel;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.huawei.ars.datamodel.internal.ChannelMessage;
import com.huawei.ars.datamodel.internal.IDataModelChannelCallback;
import com.huawei.ars.datamodel.internal.util.ExecutorHelper;
import com.huawei.ars.datamodel.internal.util.FileUtils;
import com.huawei.ars.datamodel.internal.util.LogUtil;
import com.huawei.ars.datamodel.internal.util.ServiceBinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class DataModelCallbackImpl extends IDataModelChannelCallback.DataModelChannelCallbackStub {


    /**
     * Reads an exactly sized payload into memory and delivers it as a single byte array.
     */
    private class BlobReceiveTask extends StreamReader implements Runnable {

        private byte[] buffer;

        private int size;

        BlobReceiveTask(String channelId, String label, ParcelFileDescriptor descriptor, int size) {
            super(channelId, label, descriptor);
            this.size = size;
        }

        @Override
        void onChunk(byte[] content, int offset, int size) {
            // Ignores empty reads and offsets outside the buffer, and clips the copy at the
            // buffer's end, so extra bytes beyond the announced size are never written.
            if (offset < 0 || offset >= buffer.length || size <= 0) {
                return;
            }
            System.arraycopy(content, 0, buffer, offset, Math.min(size, buffer.length - offset));
        }

        @Override
        public void run() {
            // Allocated on the worker thread, not in the constructor, so a rejected task never
            // holds the memory.
            buffer = new byte[size];
            readStream(descriptor, size);
            if (failed) {
                return;
            }
            // Delivered only when readStream reached the full size; a short or failed read is
            // dropped silently after it is logged.
            DataModelManager2.getInstance().getCallback().onReceiveBlob(resolveChannelId(channelId), label, buffer);
        }
    }

    /**
     * Streams incoming bytes into a local file, then reports the file's path relative to the root.
     */
    private class FileReceiveTask extends StreamReader implements Runnable {

        private File file;

        private FileOutputStream outputStream;

        private String destPath;

        private long totalSize;

        FileReceiveTask(String channelId, String label, ParcelFileDescriptor fd, Bundle param, File file) {
            super(channelId, label, fd);

            this.file = file;
            this.totalSize = 0;
            this.destPath = "";

            // Without a size the total stays 0, and readStream then reads until end of stream
            // without a completeness check.
            if (param != null && param.containsKey("STEAM_SIZE")) {
                this.totalSize = param.getLong("STEAM_SIZE");
            }
            if (param != null && param.containsKey("DEST_PATH")) {
                // Holds the root-relative path that receiveFile wrote into the Bundle before it
                // created this task.
                this.destPath = param.getString("DEST_PATH");
            }
        }

        @Override
        void onChunk(byte[] content, int offset, int size) throws IOException {
            // The offset is unused because FileOutputStream writes sequentially, in read order.
            outputStream.write(content, 0, size);
        }

        @Override
        public void run() {
            try {
                this.outputStream = new FileOutputStream(file);
                readStream(descriptor, this.totalSize);
            } catch (FileNotFoundException e) {
                LogUtil.error("DataModelCallbackImpl", "File Receive Thread File Not Found");
                return;
            } finally {
                // Both closes run even when the file cannot be opened; by then readStream has
                // already closed the descriptor on the success path.
                FileUtils.closeQuietly(descriptor);
                FileUtils.closeQuietly(outputStream);
            }
            if (failed) {
                return;
            }
            DataModelManager2.getInstance().getCallback().onReceiveFile(resolveChannelId(channelId), label, destPath);
        }
    }

    /**
     * Shared read loop. Subclasses receive each chunk together with the running byte offset and
     * set failed if the stream ended short or errored.
     */
    private abstract static class StreamReader {

        protected ParcelFileDescriptor descriptor;

        protected String channelId;

        protected String label;

        /**
         * Checked by the subclass after readStream returns; when it is true nothing is delivered
         * to the application.
         */
        protected boolean failed;

        StreamReader(String channelId, String label, ParcelFileDescriptor descriptor) {
            this.channelId = channelId;
            this.label = label;
            this.descriptor = descriptor;
        }

        abstract void onChunk(byte[] content, int offset, int size) throws IOException;

        /**
         * Example: with totalSize 20000 the first read gives 16384 bytes at offset 0 and the
         * second gives 3616 at offset 16384. The sum then equals 20000 and the loop stops without
         * waiting for end of stream.
         */
        void readStream(ParcelFileDescriptor descriptor, long totalSize) {
            ParcelFileDescriptor.AutoCloseInputStream autoCloseInputStream = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
            int realSize;
            int sumSize = 0;
            try {
                byte[] buffer = new byte[16384];
                while ((realSize = autoCloseInputStream.read(buffer)) != -1) {

                    onChunk(buffer, sumSize, realSize);

                    sumSize += realSize;
                    // Stops at the announced size so the reader does not block for more data once
                    // the payload is complete.
                    if (sumSize == totalSize) {
                        break;
                    }
                }
                // End of stream before the announced size counts as failure. A total of 0 means no
                // size was given, so the check is skipped.
                if (totalSize > 0 && sumSize < totalSize) {
                    failed = true;
                    LogUtil.error("DataModelCallbackImpl", "read stream ended before expected size");
                }
            } catch (IOException e) {
                failed = true;
                LogUtil.error("DataModelCallbackImpl", "read stream failed IOException");
            } finally {
                // Closing the AutoCloseInputStream also closes the underlying descriptor.
                FileUtils.closeQuietly(autoCloseInputStream);
            }
        }
    }

    @Override
    public long getApiLevel() {
        // Reported to the sending side, which reads it through getApiLevel when it builds its
        // channel.
        return 1L;
    }

    @Override
    public int onRecMsg(String channelId, String label, int count, Bundle extras) {
        // 201 marks invalid input, and the same code is used for a null descriptor or bad stream
        // parameters below.
        if (extras == null) {
            LogUtil.error("DataModelCallbackImpl", "onRecMsg: message is null");
            return 201;
        } else {
            // Sets the class loader so that parcelable values inside the Bundle can be unpacked
            // with this library's classes.
            extras.setClassLoader(this.getClass().getClassLoader());
        }
        // When the channel type is switched off, the message is refused with 204 before any
        // routing.
        if (!DataModelManagerImpl.getInstance().isChannelEnabled(count)) {
            LogUtil.debug("DataModelCallbackImpl", "onRecMsg: message in switch is off" + count);
            return 204;
        }

        // Type 1 goes to the application as a plain message, and types 256 and 512 go to the
        // data-model store for sync. Any other type is rejected with 205.
        switch (count) {
            case 1:
                // In mode 1 the application sees the route path in place of the channel id.
                DataModelManager2.getInstance().getCallback().onReceiveMsg(resolveChannelId(channelId), label, extras);
                break;
            case 256:
            case 512:
                DataModelManagerImpl.getInstance().getDataModelStore().syncDataFromRemote(channelId, label, extras);
                break;
            default:
                LogUtil.error("DataModelCallbackImpl", "unknown message type" + count);
                return 205;
        }
        return 0;
    }

    @Override
    public int onRecMsgList(String channelId, List<ChannelMessage> messages) {
        // Stops at the first message that returns a non-zero status and returns that status.
        // Messages before it have already been delivered, and messages after it are not processed.
        for (ChannelMessage message : messages) {
            int status = onRecMsg(channelId, message.getLabel(), message.getCount(), message.getExtras());
            if (status != 0) {
                return status;
            }
        }
        return 0;
    }

    @Override
    public int onReceiveStream(String channelId, String label, ParcelFileDescriptor fd, Bundle param) {
        // Also returned for an unknown stream type, after the descriptor has been closed in the
        // default branch.
        int result = 201;
        if (param == null || fd == null) {
            LogUtil.error("DataModelCallbackImpl", "onReceiveFile: streamInfo or fd is null");
            FileUtils.closeQuietly(fd);
            return result;
        }

        int type = param.getInt("CHANNEL_TYPE");

        if (!DataModelManagerImpl.getInstance().isChannelEnabled(type)) {
            LogUtil.warn("DataModelCallbackImpl", "checkChannelSwitch :switch is off, channelId:" + ServiceBinder.maskId(channelId) + "type:" + type);
            FileUtils.closeQuietly(fd);
            return 204;
        }

        // Type 4 is an in-memory blob, type 16 is a file and type 64 is a raw stream handed to the
        // application.
        switch (type) {
            case 4:
                result = receiveBigData(channelId, label, fd, param);
                break;
            case 16:
                result = receiveFile(channelId, label, fd, param);
                break;
            case 64:
                result = receiveStream(channelId, label, fd);
                break;
            default:
                FileUtils.closeQuietly(fd);
                break;
        }
        return result;
    }

    private String resolveChannelId(String channelId) {
        if (DataModelManager2.getInstance().getMode() != 1) {
            return channelId;
        }
        return DataModelManager2.getInstance().getRoutePath();
    }

    private int receiveBigData(String channelId, String label, ParcelFileDescriptor descriptor, Bundle param) {
        // The announced byte count must be positive, because it sizes the receive buffer.
        int dataSize = param.getInt("STEAM_SIZE");
        if (dataSize <= 0) {
            LogUtil.error("DataModelCallbackImpl", "onRecBigData: dataSize is invalid");
            FileUtils.closeQuietly(descriptor);
            return 201;
        }
        try {
            // Once the task is accepted it owns the descriptor. If the executor rejects it, the
            // descriptor is closed here and 505 is returned.
            ExecutorHelper.execute(new BlobReceiveTask(channelId, label, descriptor, dataSize), 2);
        } catch (RejectedExecutionException e) {
            LogUtil.error("DataModelCallbackImpl", "onRecBigData, execute thread failed" + e.getLocalizedMessage());
            FileUtils.closeQuietly(descriptor);
            return 505;
        }
        return 0;
    }

    private int receiveStream(String channelId, String label, ParcelFileDescriptor fd) {
        // The application becomes responsible for closing this stream, and closing it also closes
        // fd.
        DescriptorInputStream stream = new DescriptorInputStream(fd);
        try {
            ExecutorHelper.execute(() -> notifyReceiveStream(channelId, label, stream), 2);
        } catch (RejectedExecutionException e) {
            LogUtil.error("DataModelCallbackImpl", "onReceiveStream, execute thread failed" + e.getLocalizedMessage());
            FileUtils.closeQuietly(fd);
            return 505;
        }
        return 0;
    }

    private void notifyReceiveStream(String channelId, String label, DescriptorInputStream stream) {
        channelId = resolveChannelId(channelId);
        DataModelManager2.getInstance().getCallback().onReceiveStream(channelId, label, stream);
    }

    private int receiveFile(String channelId, String label, ParcelFileDescriptor fd, Bundle param) {
        String destpath = param.getString("DEST_PATH");
        int sendFlag = param.getInt("SEND_FLAG");
        // The directory is built from the parent part of the sender's path under the app's
        // storage, and the sender's file name is appended to it.
        String destDirectory = FileUtils.getDirPath(DataModelManager2.getInstance().getContext(), FileUtils.getParentPath(destpath));
        String filename = FileUtils.getFileName(destpath);
        String fullPath = destDirectory + File.separator + filename;
        String rootFilePath = FileUtils.getRootPath(DataModelManager2.getInstance().getContext());
        int result = validateReceiveFile(rootFilePath, destpath, fullPath, sendFlag);
        if (result != 0) {
            FileUtils.closeQuietly(fd);
            return result;
        }
        File file = new File(fullPath);
        // Rewrites DEST_PATH to the path with the root removed. This happens before the task is
        // built, because the task reads DEST_PATH from this Bundle.
        param.putString("DEST_PATH", fullPath.replaceAll(rootFilePath, ""));
        try {
            ExecutorHelper.execute(new FileReceiveTask(channelId, label, fd, param, file), 2);
        } catch (RejectedExecutionException e) {
            LogUtil.error("DataModelCallbackImpl", "onReceiveFile, execute thread failed" + e.getLocalizedMessage());
            FileUtils.closeQuietly(fd);
            return 505;
        }
        return 0;
    }

    /**
     * Codes: 209 when there is no root or the path lies outside the allowed roots; for flag 0, 210
     * when the file cannot be created; for flag 1, 208 when the file already exists; 212 for any
     * other flag.
     */
    private int validateReceiveFile(String rootPath, String destPath, String fullPath, int sendFlag) {
        String rootDirectory = FileUtils.getDirPath(DataModelManager2.getInstance().getContext(), FileUtils.getParentPath(destPath));
        if (FileUtils.isEmpty(rootPath)) {
            return 209;
        }
        if (!FileUtils.isPathInRoots(new File(fullPath), rootDirectory, rootPath)) {
            return 209;
        }

        switch (sendFlag) {
            case 0:
                if (!FileUtils.createFileByPath(fullPath)) {
                    return 210;
                }
                break;
            case 1:
                if (FileUtils.isFilePathExists(fullPath)) {
                    return 208;
                }
                break;
            default:
                LogUtil.debug("DataModelCallbackImpl", "sendFlag not support, flag is " + sendFlag);
                return 212;
        }
        return 0;
    }

}
