package com.melreza.minicad.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melreza.minicad.AppConfig;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.pojo.FeedbackMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Device, file and small storage helpers used across the app. init must run once with any context
 * before the methods that need one (version, network, share, thumbnails).
 */
public class TDevice {

    /** getNetworkType: no connection. */
    public static final int NETTYPE_NONE = 0;
    /** getNetworkType: a mobile data connection. */
    public static final int NETTYPE_MOBILE = 1;
    /** getNetworkType: wifi. */
    public static final int NETTYPE_WIFI = 2;
    /** getNetworkType: any other unmetered link, such as ethernet. */
    public static final int NETTYPE_OTHER = 3;

    /** Key of the stored customer-service message list (FeedbackMessage JSON). */
    private static final String CUSTOM_MSG = "CUSTOM_MSG";

    private static Context sContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sThumbExecutor = Executors.newFixedThreadPool(2);

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static DisplayMetrics getDisplayMetrics() {
        Resources res = sContext != null ? sContext.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static float getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static float dpToPixel(float dp) {
        return dp * getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    /**
     * Local mirror of the cloud disk (AppConfig.DRAWING_CLOUD). The folder is created if missing.
     * Cloud paths start with "/", so getCloudDir() + path lands inside it.
     */
    public static File getCloudDir() {
        File dir = new File(AppConfig.DRAWING_CLOUD);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Drops a trailing ".dwg" from a gallery file name: "plan.dwg" gives "plan".
     */
    public static String SpliceText(String text) {
        if (text == null) return "";
        if (text.endsWith(".dwg")) {
            return text.substring(0, text.length() - 4);
        }
        return text;
    }

    /**
     * True when the package is installed on the device.
     */
    public static boolean isAPPAlive(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, 32 characters.
     */
    public static String string2MD5(String inStr) {
        if (inStr == null) inStr = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(inStr.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                int val = b & 0xff;
                if (val < 16) hex.append('0');
                hex.append(Integer.toHexString(val));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Deletes a folder with everything in it (a plain file is deleted too). False when the path
     * does not exist or something could not be removed.
     */
    public static boolean deleteDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) return false;
        return deleteRecursive(file);
    }

    private static boolean deleteRecursive(File file) {
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= deleteRecursive(child);
                }
            }
        }
        return file.delete() && ok;
    }

    /**
     * Moves a file or folder. A rename is tried first; across storage volumes, where a rename
     * fails, it is copied and the source deleted.
     */
    public static boolean moveFileCompat(File from, File to) {
        if (from == null || to == null || !from.exists()) return false;
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        if (from.renameTo(to)) return true;
        if (copyRecursive(from, to)) {
            deleteRecursive(from);
            return true;
        }
        return false;
    }

    /**
     * Copies a file (or a folder with its contents) to the target path.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        File from = new File(oldPath);
        if (!from.exists()) return false;
        File parent = new File(newPath).getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        return copyRecursive(from, new File(newPath));
    }

    private static boolean copyRecursive(File from, File to) {
        if (from.isDirectory()) {
            if (!to.exists() && !to.mkdirs()) return false;
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copyRecursive(child, new File(to, child.getName()))) return false;
                }
            }
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Stops emoji and the characters a file name cannot hold (\ / : * ? " &lt; &gt; |) from being
     * typed or pasted into the field. Filters already on the field stay.
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    boolean bad = "\\/:*?\"<>|".indexOf(c) >= 0
                            || Character.isSurrogate(c)
                            || Character.getType(c) == Character.OTHER_SYMBOL;
                    if (bad) {
                        if (kept == null) kept = new StringBuilder(source.subSequence(start, i));
                    } else if (kept != null) {
                        kept.append(c);
                    }
                }
                // null keeps the input as typed
                return kept == null ? null : kept.toString();
            }
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    /**
     * Shares a gallery drawing that is not on the device: its name and download address go out as
     * text through the system share sheet.
     */
    public static void shareFile(String name, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, name + "\n" + url);
        Intent chooser = Intent.createChooser(intent, "分享图纸");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            sContext.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a list as JSON in the app preferences under the given key, replacing what was there.
     */
    public static <T> void setDataList(Context context, String tag, List<T> datalist) {
        String json = new Gson().toJson(datalist == null ? new ArrayList<T>() : datalist);
        SharedPreferencesManager.getDefault(context).edit().putString(tag, json).apply();
    }

    /**
     * Reads a list stored by setDataList. An empty, changeable list when nothing is stored.
     */
    public static <T> List<T> getDataList(Context context, String tag, Class<T> cls) {
        List<T> list = new ArrayList<>();
        String json = SharedPreferencesManager.getDefault(context).getString(tag, null);
        if (json == null || json.isEmpty()) return list;
        try {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The stored customer-service messages (answers to the user's feedback), oldest first.
     */
    public static List<FeedbackMessage> getCustomMsg(Context context) {
        return getDataList(context, CUSTOM_MSG, FeedbackMessage.class);
    }

    /**
     * Stores a customer-service message after the others.
     */
    public static void addCustomMsg(Context context, FeedbackMessage msg) {
        List<FeedbackMessage> list = getCustomMsg(context);
        list.add(msg);
        setDataList(context, CUSTOM_MSG, list);
    }

    /**
     * Removes a customer-service message from the stored message list by its id.
     */
    public static void deleteCustomMsg(Context context, String msgid) {
        List<FeedbackMessage> list = getDataList(context, CUSTOM_MSG, FeedbackMessage.class);
        List<FeedbackMessage> kept = new ArrayList<>();
        for (FeedbackMessage msg : list) {
            if (msgid == null || !msgid.equals(msg.getMsgid())) {
                kept.add(msg);
            }
        }
        if (kept.size() != list.size()) {
            setDataList(context, CUSTOM_MSG, kept);
        }
    }

    /**
     * NETTYPE_NONE, NETTYPE_MOBILE, NETTYPE_WIFI or NETTYPE_OTHER for the active connection.
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NETTYPE_NONE;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETTYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_WIMAX:
                return NETTYPE_MOBILE;
            default:
                return NETTYPE_OTHER;
        }
    }

    public static boolean hasInternet() {
        return getNetworkType() != NETTYPE_NONE;
    }

    /**
     * Percent-encodes the characters of a URL outside ASCII (Chinese file names) and spaces, and
     * keeps the rest, so "http://h/图纸 1.dwg" becomes "http://h/%E5%9B%BE%E7%BA%B8%201.dwg".
     */
    public static String encodeUrlForChn(String url) {
        if (url == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == ' ') {
                sb.append("%20");
            } else if (c > 0x7f) {
                int cp = url.codePointAt(i);
                String s = new String(Character.toChars(cp));
                try {
                    sb.append(URLEncoder.encode(s, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(s);
                }
                i += Character.charCount(cp) - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String getVersionName() {
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Wifi MAC address as "aa:bb:cc:dd:ee:ff". Android 6 and later hide it, and then
     * "02:00:00:00:00:00" comes back.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * File-system path behind a file:// or content:// Uri, or null when the provider gives none.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String data = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index > -1) data = cursor.getString(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return data;
    }

    /**
     * The screen thumbnail of a drawing: AppConfig.BMP_FILE + MD5(path) + ".png". The drawing
     * screen saves it there (TeighaDwgJni.getScreenBMP(AppConfig.BMP_FILE, name)); the file may
     * not exist yet.
     */
    public static File getScreenThumb(String path) {
        return new File(AppConfig.BMP_FILE, string2MD5(path) + ".png");
    }

    /**
     * Shows a drawing's thumbnail in the holder's ImageView: the saved screen thumbnail, or else
     * the preview picture stored inside a .dwg file. False when neither exists, so the caller can
     * show a fixed icon.
     */
    public static boolean getScreenThumb(String path, BaseViewHolder holder, int viewId, Context context) {
        ImageView imageView = holder.getView(viewId);
        File thumb = getScreenThumb(path);
        if (thumb.exists()) {
            Glide.with(context).load(Uri.fromFile(thumb)).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return true;
        }
        Bitmap preview = readDwgPreview(new File(path));
        if (preview != null) {
            imageView.setImageBitmap(preview);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return true;
        }
        return false;
    }

    /**
     * Thumbnail of a gallery drawing. The drawing is kept under AppConfig.GALLERY_MARKET by the
     * given name (the same cache the gallery details page reads); it is downloaded first when
     * missing, then the preview stored inside it is shown. The placeholder stays until then.
     */
    public static void getThumb(final String name, final String url, BaseViewHolder holder, int viewId, Context context) {
        final ImageView imageView = holder.getView(viewId);
        imageView.setTag(R.id.tag_thumb_name, name);
        imageView.setImageResource(R.drawable.gallery_no_thumbnails);
        sThumbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(AppConfig.GALLERY_MARKET, name);
                if (!file.exists() && url != null && !url.isEmpty()) {
                    download(encodeUrlForChn(url), file);
                }
                final Bitmap preview = file.exists() ? readDwgPreview(file) : null;
                if (preview == null) return;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // the row may have been reused for another drawing meanwhile
                        if (name.equals(imageView.getTag(R.id.tag_thumb_name))) {
                            imageView.setImageBitmap(preview);
                        }
                    }
                });
            }
        });
    }

    private static void download(String url, File file) {
        File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            Response<ResponseBody> response = Api.service().downloadFile(url).execute();
            if (!response.isSuccessful() || response.body() == null) return;
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            in = response.body().byteStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            out = null;
            tmp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (tmp.exists()) tmp.delete();
        }
    }

    /** Sentinel that opens the preview section of a DWG file (R13 and later). */
    private static final byte[] DWG_IMAGE_SENTINEL = {
            0x1F, 0x25, 0x6D, 0x07, (byte) 0xD4, 0x36, 0x28, 0x28,
            (byte) 0x9D, 0x57, (byte) 0xCA, 0x3F, (byte) 0x9D, 0x44, 0x10, 0x2B};

    /**
     * Reads the preview picture a DWG file (R13 and later) carries: the file header holds its
     * address at 0x0D; the section lists BMP (code 2) and PNG (code 6) entries. Null for other
     * files or when there is no preview.
     */
    private static Bitmap readDwgPreview(File file) {
        if (!file.isFile() || !file.getName().toLowerCase().endsWith(".dwg")) return null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            byte[] version = new byte[6];
            raf.readFully(version);
            if (version[0] != 'A' || version[1] != 'C') return null;
            raf.seek(0x0D);
            long address = readIntLE(raf) & 0xffffffffL;
            if (address <= 0 || address + 21 > raf.length()) return null;
            raf.seek(address);
            byte[] sentinel = new byte[16];
            raf.readFully(sentinel);
            for (int i = 0; i < 16; i++) {
                if (sentinel[i] != DWG_IMAGE_SENTINEL[i]) return null;
            }
            readIntLE(raf); // overall size
            int count = raf.read();
            long bmpStart = -1, bmpSize = 0, pngStart = -1, pngSize = 0;
            for (int i = 0; i < count; i++) {
                int code = raf.read();
                long start = readIntLE(raf) & 0xffffffffL;
                long size = readIntLE(raf) & 0xffffffffL;
                if (code == 2) {
                    bmpStart = start;
                    bmpSize = size;
                } else if (code == 6) {
                    pngStart = start;
                    pngSize = size;
                }
            }
            if (pngStart > 0 && pngSize > 0 && pngStart + pngSize <= raf.length()) {
                byte[] png = new byte[(int) pngSize];
                raf.seek(pngStart);
                raf.readFully(png);
                return BitmapFactory.decodeByteArray(png, 0, png.length);
            }
            if (bmpStart > 0 && bmpSize > 40 && bmpStart + bmpSize <= raf.length()) {
                byte[] dib = new byte[(int) bmpSize];
                raf.seek(bmpStart);
                raf.readFully(dib);
                return decodeDib(dib);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(raf);
        }
        return null;
    }

    /**
     * The BMP entry is a bare DIB (info header, palette, pixels); a 14-byte file header is put in
     * front so BitmapFactory can read it.
     */
    private static Bitmap decodeDib(byte[] dib) {
        int headerSize = le32(dib, 0);
        int bitCount = (dib[14] & 0xff) | ((dib[15] & 0xff) << 8);
        int colorsUsed = le32(dib, 32);
        int paletteSize = bitCount <= 8 ? (colorsUsed != 0 ? colorsUsed : 1 << bitCount) * 4 : 0;
        int fileSize = 14 + dib.length;
        int offset = 14 + headerSize + paletteSize;
        byte[] bmp = new byte[fileSize];
        bmp[0] = 'B';
        bmp[1] = 'M';
        putLe32(bmp, 2, fileSize);
        putLe32(bmp, 10, offset);
        System.arraycopy(dib, 0, bmp, 14, dib.length);
        return BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
    }

    private static int readIntLE(RandomAccessFile raf) throws IOException {
        byte[] b = new byte[4];
        raf.readFully(b);
        return le32(b, 0);
    }

    private static int le32(byte[] b, int off) {
        return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
    }

    private static void putLe32(byte[] b, int off, int value) {
        b[off] = (byte) value;
        b[off + 1] = (byte) (value >> 8);
        b[off + 2] = (byte) (value >> 16);
        b[off + 3] = (byte) (value >> 24);
    }
}
