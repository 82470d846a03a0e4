/*
 * Renders the first page of a PDF into a bitmap of the caller's width and height, from either an
 * app asset or a filesystem path, and shows it in an ImageView. Each load method starts a new
 * thread that calls the matching generate method, then posts the result back with imageView.post,
 * so the view and any listener are touched only on the view's UI thread. An asset is first copied
 * into a temp file in the cache directory, because PdfRenderer reads from a ParcelFileDescriptor
 * rather than from a stream. The generate methods can also be called directly, but they block on
 * file I/O and rendering.
 */
package com.melreza.minicad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PdfThumbnailLoader {

    /**
     * 异步加载PDF缩略图
     */
    public static void loadPdfThumbnailFromAssets(Context context, String assetPath,
                                                  final ImageView imageView,
                                                  final int width, final int height) {
        // Passes a null listener, so a failure is only printed and the view keeps whatever image
        // it had.
        loadPdfThumbnailFromAssets(context, assetPath, imageView, width, height, null);
    }

    /**
     * 异步加载PDF缩略图，带回调
     */
    public static void loadPdfThumbnailFromAssets(final Context context, final String assetPath,
                                                  final ImageView imageView,
                                                  final int width, final int height,
                                                  final OnPdfThumbnailLoadedListener listener) {

        // Each call gets its own new thread. Several loads into the same view can finish in any
        // order, and whichever posts last sets the image.
        new Thread(() -> {
            try {
                final Bitmap thumbnail = generatePdfThumbnailFromAssets(context, assetPath, width, height);

                // With a listener, the view is set first and onThumbnailLoaded then runs in the
                // same posted task, so the listener sees the image already shown.
                if (listener != null) {
                    imageView.post(() -> {
                        imageView.setImageBitmap(thumbnail);
                        listener.onThumbnailLoaded(thumbnail);
                    });
                } else {
                    imageView.post(() -> {
                        imageView.setImageBitmap(thumbnail);
                    });
                }

            } catch (final Exception e) {
                // Any Exception is caught here, including runtime errors from createBitmap or
                // rendering, so the worker thread never ends with an uncaught error. onError is
                // posted only when a listener exists.
                e.printStackTrace();
                if (listener != null) {
                    imageView.post(() -> listener.onError(e));
                }
            }
        }).start();
    }

    /**
     * 生成PDF缩略图
     */
    public static Bitmap generatePdfThumbnailFromAssets(Context context, String assetPath,
                                                        int width, int height) throws IOException {
        // These locals start as null so the finally block can tell which resources were actually
        // opened when a step fails partway through.
        Bitmap bitmap = null;
        PdfRenderer pdfRenderer = null;
        PdfRenderer.Page page = null;
        ParcelFileDescriptor fileDescriptor = null;
        File tempFile = null;

        try {
            // 将Assets中的PDF复制到临时文件
            tempFile = copyAssetsToTempFile(context, assetPath);

            // 打开PDF文件
            fileDescriptor = ParcelFileDescriptor.open(
                    tempFile, ParcelFileDescriptor.MODE_READ_ONLY);

            // 创建PdfRenderer
            pdfRenderer = new PdfRenderer(fileDescriptor);

            // 获取第一页
            if (pdfRenderer.getPageCount() > 0) {
                // Only page 0 is rendered. Width and height go unchanged to createBitmap, which
                // throws IllegalArgumentException if either is zero or negative.
                page = pdfRenderer.openPage(0);

                // 创建Bitmap存储渲染结果
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // 渲染PDF页到Bitmap
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // The return still runs the finally block, so the page, renderer and descriptor
                // are closed before the caller gets the bitmap, which keeps its own pixels.
                return bitmap;
            } else {
                // A document with zero pages is reported as an IOException, like any other read
                // failure.
                throw new IOException("PDF 文件没有页面");
            }

        } finally {
            // 清理资源
            if (page != null) {
                // Resources are closed in the reverse order of opening: the page belongs to the
                // renderer, and the renderer reads through the descriptor.
                page.close();
            }
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
            // The copy is deleted only after the descriptor is closed, so every render, whether it
            // succeeds or fails, removes its own temp file.
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    /**
     * 将Assets中的文件复制到临时文件
     */
    private static File copyAssetsToTempFile(Context context, String assetPath) throws IOException {
        // Copies the asset byte for byte into a new file in the app's cache directory.
        // createTempFile adds a unique part after "pdf_thumbnail_", so two loads of the same asset
        // never share a file.
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = context.getAssets().open(assetPath);

            File tempFile = File.createTempFile("pdf_thumbnail_", ".tmp",
                    context.getCacheDir());
            tempFile.deleteOnExit();

            outputStream = new FileOutputStream(tempFile);
            // The data moves in chunks of up to 4096 bytes, and each write uses the count that
            // read actually returned. For example, a 10000-byte asset may arrive as 4096, 4096 and
            // 1808 bytes. read returns -1 only at end of stream.
            byte[] buffer = new byte[4096];
            int length;

            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            return tempFile;

        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    // ==================== 加载文件系统中的PDF ====================

    /**
     * 加载文件系统中的PDF
     */
    public static void loadPdfThumbnail(Context context, String filePath,
                                        final ImageView imageView,
                                        final int width, final int height) {
        loadPdfThumbnail(context, filePath, imageView, width, height, null);
    }

    /**
     * 加载文件系统中的PDF，带回调
     */
    public static void loadPdfThumbnail(final Context context, final String filePath,
                                        final ImageView imageView,
                                        final int width, final int height,
                                        final OnPdfThumbnailLoadedListener listener) {

        // Unlike the asset loader, when a listener is given the bitmap goes only to
        // onThumbnailLoaded and the ImageView is not set. In that case the view serves only as the
        // handle for post.
        new Thread(() -> {
            try {
                final Bitmap thumbnail = generatePdfThumbnail(context, filePath, width, height);

                if (listener != null) {
                    imageView.post(() -> listener.onThumbnailLoaded(thumbnail));
                } else {
                    imageView.post(() -> imageView.setImageBitmap(thumbnail));
                }

            } catch (final Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    imageView.post(() -> listener.onError(e));
                }
            }
        }).start();
    }

    /**
     * 生成PDF缩略图
     */
    public static Bitmap generatePdfThumbnail(Context context, String filePath,
                                              int width, int height) throws IOException {
        PdfRenderer pdfRenderer = null;
        PdfRenderer.Page page = null;
        ParcelFileDescriptor fileDescriptor = null;

        try {
            // 检查文件是否存在
            File file = new File(filePath);
            // Checking existence here gives an error message that names the path, before
            // ParcelFileDescriptor.open could fail with its own FileNotFoundException.
            if (!file.exists()) {
                throw new IOException("PDF 文件不存在：" + filePath);
            }

            // 打开PDF文件
            fileDescriptor = ParcelFileDescriptor.open(
                    file, ParcelFileDescriptor.MODE_READ_ONLY);

            // 创建PdfRenderer
            pdfRenderer = new PdfRenderer(fileDescriptor);

            // 获取第一页
            if (pdfRenderer.getPageCount() > 0) {
                // Renders the same first page as the asset path, but reads the file in place, so
                // nothing is copied or deleted.
                page = pdfRenderer.openPage(0);

                // 创建Bitmap存储渲染结果
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // 渲染PDF页到Bitmap
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            } else {
                throw new IOException("PDF 文件没有页面");
            }

        } finally {
            // 清理资源
            if (page != null) {
                page.close();
            }
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        }
    }

    // ==================== 回调接口 ====================

    public interface OnPdfThumbnailLoadedListener {
        /**
         * Both callbacks run on the ImageView's UI thread through post, never on the worker
         * thread.
         */
        void onThumbnailLoaded(Bitmap thumbnail);
        void onError(Exception e);
    }
}
