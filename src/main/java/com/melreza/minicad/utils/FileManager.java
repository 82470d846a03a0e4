/*
 * Static helpers for the drawing lists. File filters and recursive searches find DWG/DXF, PDF, JPG
 * and archive files on disk, and saveFiles, insert and openDrawing keep the greenDAO Drawing table
 * in step with what was found or opened. The query methods read that table back as all, collected
 * and recent lists, and the sort methods reorder Drawing, File and Cloud lists in place. The
 * remaining methods format sizes, dates and relative times, build names that clash with no
 * existing file or cloud entry, and probe storage paths. dateDesc chooses Chinese or English
 * wording from the locale, which is read once when the class loads.
 */
package com.melreza.minicad.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.DwgActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.greendao.Property;

public class FileManager {
    /**
     * Every directory is accepted, dot-named ones too, so the recursive searches can descend into
     * it; a plain file passes only with a .dwg or .dxf extension.
     */
    public final static FileFilter
            DRAWING_FLITER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            if (pathname.isDirectory()) {
                return true;
            } else {
                return FileManager.isDrawingFile(pathname.getName());
            }
        }
    }, DRAWING_FLITER_IGNORE_HIDE = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // A folder such as ".thumbnails" is rejected, so it is neither listed nor searched;
            // files go only by extension, so a dot-named file ending in .dwg still passes.
            if (pathname.isDirectory() && !pathname.getName().startsWith(".")) {
                return true;
            } else {
                return FileManager.isDrawingFile(pathname.getName());
            }
        }
    },
    DRAWING_FLITER_RAR = new FileFilter() {
       @Override
       public boolean accept(File pathname) {
           if (pathname.isDirectory()) {
               return true;
           } else {
               // Drawings and .rar files pass here, but .zip files do not, unlike the filter that
               // follows.
               return FileManager.isDrawingFile(pathname.getName()) ||
                       FileManager.isRARFile(pathname.getName());
           }
       }
   },DRAWING_FLITER_IGNORE_HIDE_RAR = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            if (pathname.isDirectory() && !pathname.getName().startsWith(".")) {
                return true;
            } else {
                // Drawings, .rar and .zip files pass; this is the filter DRAWING_FILTER refers to.
                return FileManager.isDrawingFile(pathname.getName()) ||
                        FileManager.isRARFile(pathname.getName()) || FileManager.isZIPFile(pathname.getName());
            }
        }
    },PDF_FLITER_IGNORE_HIDE_RAR= new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            if (pathname.isDirectory() && !pathname.getName().startsWith(".")) {
                return true;
            } else {
                // The same as the filter above with PDF in place of drawings: PDF, RAR and ZIP
                // files pass and dot-named folders are dropped.
                return FileManager.isPDFFile(pathname.getName()) ||
                        FileManager.isRARFile(pathname.getName()) || FileManager.isZIPFile(pathname.getName());
            }
        }
    },PDF_FLITER= new FileFilter() {
           @Override
           public boolean accept(File pathname) {
               if (pathname.isDirectory()) {
                   return true;
               } else {
                   return FileManager.isPDFFile(pathname.getName());
               }
           }
       }
            ;
    public final static FileFilter JPG_FLITER= new FileFilter() {
           @Override
           public boolean accept(File pathname) {
               // Directories pass so that searchJPGFile can recurse; only the .jpg extension
               // matches, so .jpeg files are left out.
               if (pathname.isDirectory()) {
                   return true;
               } else {
                   return FileManager.isJPGFile(pathname.getName());
               }
           }
       };
    /**
     * The folder browsers list folders, drawings and the archives they can open (ZIP, RAR);
     * dot-named folders stay hidden.
     */
    public final static FileFilter DRAWING_FILTER = DRAWING_FLITER_IGNORE_HIDE_RAR;
    /**
     * Evaluated once, when the class is first loaded, so MyApp.getApp() must already return the
     * application at that point, and later locale changes do not reach dateDesc.
     */
    private static boolean isZh = isZh();
    /**
     * Shared by newTimeDesc for the minute-precision form.
     */
    private static SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Looks for drawings under /mnt, going at most maxDepth folder levels deep; see searchFile for
     * how the depth counts.
     */
    public static List<File> searchAllFile(int maxDepth) {
        return searchFile(new File("/mnt"), maxDepth);
    }

    /**
     * 保存搜索的文件
     *
     * @param drawingList 现在搜索文件
     *                    返回可能变化的数量，0：新增，1离线
     */
    public static int[] saveFiles(List<Drawing> drawingList) {
        //保存文件变化的部分，增删
        List<Drawing> originDb = getAllFiles();
        // Works as a set difference that relies on Drawing's equals: with rows {A, B} in the table
        // and a scan of {B, C}, offline becomes {A}, newDrawing becomes {C}, C is inserted, A is
        // deleted, and {1, 1} is returned.
        List<Drawing> offline = new ArrayList<>(originDb);
        List<Drawing> newDrawing = new ArrayList<>(drawingList);
        offline.removeAll(drawingList);
        newDrawing.removeAll(originDb);
        DrawingDao drawingDao = DBManager.getInstance().getDaoSession().getDrawingDao();
        drawingDao.insertInTx(newDrawing);
        drawingDao.deleteInTx(offline);
        // Index 0 is the number of rows added and index 1 the number removed.
        return new int[]{newDrawing.size(), offline.size()};
    }

    /**
     * Only rows that have a path are returned, sorted on the given greenDAO property, ascending
     * when asc is true and descending otherwise.
     */
    public static List<Drawing> getAllFiles(Property field,boolean asc) {
        if(asc){
            return DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.Path.isNotNull()).orderAsc(field).list();
        }
        return DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.Path.isNotNull()).orderDesc(field).list();
    }
    public static List<Drawing> getAllFiles() {
        // The default order is by primary key, which saveFiles uses as its baseline.
        return getAllFiles(DrawingDao.Properties.Id,true);
    }

    public static List<Drawing> getCollectFiles() {
        // Only drawings marked collected are returned, earliest collect time first.
        return DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.Collect.eq(true)).orderAsc(DrawingDao.Properties.CollectTime).list();
    }
    public static List<Drawing> getRecentFiles() {
        // A drawing appears here only after openDrawing has set its open time; the most recently
        // opened comes first.
        return DBManager.getInstance().getDaoSession().getDrawingDao()
                .queryBuilder()
                .where(DrawingDao.Properties.OpenTime.isNotNull())
                .orderDesc(DrawingDao.Properties.OpenTime).list();
    }
    /**
     * Recurses with no depth limit through every folder DRAWING_FLITER accepts, dot-named ones
     * included, and returns the files found in directory-listing order.
     */
    public static List<File> searchDrawFile(File dir) {
        List<File> drawings = new ArrayList<>();
        File[] files = dir.listFiles(DRAWING_FLITER);
        // listFiles gives null when dir is not a directory or cannot be read, and that case yields
        // an empty list.
        if (files == null) {
            return Collections.emptyList();
        }
        for (File file : files) {
            if (file.isFile()) {
                drawings.add(file);
            } else {
                // A folder is skipped when its whole path ends with "gallery" or "temp", so a
                // folder named "mytemp" is skipped as well.
                if(file.getPath().endsWith("gallery")||file.getPath().endsWith("temp")){
                }else {
                    drawings.addAll(searchDrawFile(file));
                }
            }
        }
        return drawings;
    }

    /**
     * Same walk as searchDrawFile but for PDFs, and no folder is excluded.
     */
    public static List<File> searchPDFFile(File dir) {
        List<File> drawings = new ArrayList<>();
        File[] files = dir.listFiles(PDF_FLITER);
        if (files == null) {
            return Collections.emptyList();
        }
        for (File file : files) {
            if (file.isFile()) {
                drawings.add(file);
            } else {
                drawings.addAll(searchPDFFile(file));
            }
        }
        return drawings;
    }
    /**
     * Same walk for .jpg files, again with no folder excluded.
     */
    public static List<File> searchJPGFile(File dir) {
        List<File> drawings = new ArrayList<>();
        File[] files = dir.listFiles(JPG_FLITER);
        if (files == null) {
            return Collections.emptyList();
        }
        for (File file : files) {
            if (file.isFile()) {
                drawings.add(file);
            } else {
                drawings.addAll(searchJPGFile(file));
            }
        }
        return drawings;
    }

    /**
     * The depth counts folder levels, including dir itself: with maxDepth 1 only the files
     * directly inside dir are returned, because each subfolder is searched with 0 and yields
     * nothing; with 2, one level of subfolders is also read.
     */
    public static List<File> searchFile(File dir, int maxDepth) {
        if (maxDepth <= 0) {
            return Collections.emptyList();
        } else {
            maxDepth -= 1;
        }
        List<File> drawings = new ArrayList<>();
        File[] files = dir.listFiles(DRAWING_FLITER);
        if (files == null) {
            return Collections.emptyList();
        }
        for (File file : files) {
            if (file.isFile()) {
                drawings.add(file);
            } else {
                drawings.addAll(searchFile(file, maxDepth));
            }
        }
        return drawings;
    }

    /**
     * Returns 0 for a file that does not exist and creates it empty as a side effect;
     * createNewFile throws an IOException if its folder is missing.
     */
    public static long getFileSize(File file) throws Exception {
        FileInputStream fis = null;
        long size = 0;

        if(file.exists()){
            fis = new FileInputStream(file);
            try {
                // The size comes from the stream's available() count, not from File.length().
                size = fis.available();
            } finally {
                fis.close();
            }

        }else{
            file.createNewFile();
        }
        return size;
    }


    /**
     * The name is lower-cased before matching, so "PLAN.DWG" matches; the lazy prefix may be
     * empty, so a name that is just ".dwg" matches too.
     */
    public static boolean isDrawingFile(String name) {
        return name.toLowerCase().matches("^.*?\\.(dwg|dxf)$");
    }

    public static boolean isZIPFile(String name) {
        return name.toLowerCase().matches("^.*?\\.(zip)$");
    }

    public static boolean isRARFile(String name) {
        return name.toLowerCase().matches("^.*?\\.(rar)$");
    }

    public static boolean isPDFFile(String name) {
        return name.toLowerCase().matches("^.*?\\.(pdf)$");
    }

    public static boolean isJPGFile(String name) {
        return name.toLowerCase().matches("^.*?\\.(jpg)$");
    }

    //通过Media Provider API查询 .dwg 文件
    private static List<File> queryFiles(){
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE
        };
        Uri external = Uri.parse("content://media/external/file");
        Cursor cursor = MyApp.getApp().getContentResolver().query(external, projection,projection[1] + " like ?" , new String[]{"%"+".dwg"}, null);
        // moveToFirst is false when the query returns no rows; the cursor is then closed below and
        // an empty list returned.
        if (cursor != null && cursor.moveToFirst()) {
            int pathCindex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int sizeCindex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int _IdIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            List<File> files = new ArrayList<>();
            do{
                String _id = cursor.getString(_IdIndex);
                String path = cursor.getString(pathCindex);
                String size = cursor.getString(sizeCindex);
                File file = new File(path);
                files.add(file);
                String name = path.substring(path.lastIndexOf("/")+1);
            }while(cursor.moveToNext());
            cursor.close();
            return files;
        }
        if (cursor != null) {
            cursor.close();
        }
        return Collections.emptyList();
    }


    /**
     * Splits the external storage path into folder names in getStorageDirectories.
     */
    private final static Pattern DIR_SEPARATOR = Pattern.compile("/");

    /**
     * The thresholds are powers of two and the result keeps two decimals: 1023 gives "1023.00B",
     * 1024 gives "1.00KB" and 1536 gives "1.50KB".
     */
    public static String sizeDesc(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < (1 << 10)) {
            return df.format(size) + "B";
        } else if (size < (1 << 20)) {
            return df.format(size / (1024.0)) + "KB";
        } else if (size < (1 << 30)) {
            return df.format(size / (1024.0 * 1024.0)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024.0 * 1024.0)) + "GB";
        }
    }

    /**
     * ctime is in seconds and is scaled to milliseconds; a string that is not a whole number
     * throws NumberFormatException.
     */
    public static String timeDesc(String ctime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(Long.parseLong(ctime) * 1000L);
    }

    public static String timeDesc(Date ctime) {
        if (ctime == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(ctime);
    }

    /**
     * Copies an asset to the path errFileName once and returns that file, or null when the copy
     * fails.
     */
    public static File copyFromAsserts(Context context, String fileName, String errFileName) {
        File errFile = new File(errFileName);
        // An existing file is returned untouched; its content is not compared with the asset.
        if (errFile.exists()) {
            return errFile;
        } else {
            if(!errFile.getParentFile().exists()){errFile.getParentFile().mkdirs();}
        }
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        FileOutputStream fs = null;
        try {
            is = assetManager.open(fileName);
            fs = new FileOutputStream(errFile);
            int read;
            byte[] buffer = new byte[1024];
            while ((read = is.read(buffer)) != -1) {
                fs.write(buffer, 0, read);
            }
            is.close();
            fs.flush();
            fs.close();
        } catch (Exception e) {
            // A failed copy closes both streams, deletes any partial file and makes the method
            // return null.
            TDevice.closeQuietly(is);
            TDevice.closeQuietly(fs);
            errFile.delete();
            errFile = null;
        }
        return errFile;
    }

    /**
     * The counter starts at 0: if "plan.dwg" exists, "plan(0).dwg" is tried first, then
     * "plan(1).dwg", and so on, in the same folder.
     */
    public static File toNotExitFitle(File dest) {
        if(!dest.exists()){
            return dest;
        }
        File dir = dest.getParentFile();
        String fileName = dest.getName();
        int index = fileName.lastIndexOf(".");
        if (index == -1) {
            // A name without a dot gets the counter at its end, so "notes" becomes "notes(0)".
            index = fileName.length();
        }
        String baseName = fileName.substring(0, index);
        String ext = fileName.substring(index);
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            String name = baseName + "(" + i + ")" + ext;
            File f = new File(dir, name);
            if (!f.exists()) {
                return f;
            }
        }
        return null;
    }

    public static File rename(File src, File dest) {
        // The actual destination may differ from the one requested, because a taken name is
        // replaced by a free numbered one.
        dest = toNotExitFitle(dest);
        if (dest == null) {
            return null;
        }
        if (src.renameTo(dest)) {
            return dest;
        }
        // null here means File.renameTo refused the move, so src is still at its old path.
        return null;
    }

    private static boolean isZh() {
        Resources res = MyApp.getApp().getResources();
        String language = res.getConfiguration().locale.getLanguage();
        // The check is on the locale's language code, so any Chinese variant selects the Chinese
        // wording.
        return language.endsWith("zh");
    }

    /**
     * Rounds down at each unit: a date 9000 seconds old is 150 minutes, which is 2 hours, and
     * gives "2hour(s) ago", with no space between number and word; 45 days gives "1month(s) ago".
     */
    public static String dateDesc(Date date) {
        if (date == null) {
            return "";
        }
        String[] zhStep = new String[]{"刚刚", "分钟前", "小时前", "天前", "月前"};
        String[] enStep = new String[]{"a moment ago", "minute(s) ago", "hour(s) ago", "day(s) ago", "month(s) ago"};
        String[] step = isZh ? zhStep : enStep;
        long now = System.currentTimeMillis();
        Long detla = (now - date.getTime()) / 1000;
        // A date in the future gives a negative delta and so falls into "a moment ago".
        if (detla < 60) {//60秒前
            return step[0];
        } else {
            detla /= 60;
            if (detla < 60) {//60分钟前
                return detla + step[1];
            } else {
                detla /= 60;
                if (detla < 24) {//24小时前
                    return detla + step[2];
                }
                else {
                    detla /= 24;
                    if (detla < 30) {//30天前
                        return detla + step[3];
                    }
                    // A month is counted as 30 days.
                    detla /= 30;//月
                    return detla + step[4];
                }
            }
        }
    }

    public static Bitmap getBitmap(byte[] thumb) {
        // A null array throws NullPointerException from thumb.length; bytes that are not an image
        // give null from BitmapFactory.
        return BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
    }

    public String getInnerSDCardPath() {
            return Environment.getExternalStorageDirectory().getPath();
    }

    // 获取所有的存储设备信息
    public List<String> getStorageDirectories() {
        // Builds the primary storage path from environment variables, then adds any secondary
        // cards and a USB drive, skipping the USB path if it is already in the list.
        List<String> pathList = new ArrayList<>();
        final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
        final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        final String rawSecondaryStorage = System.getenv("SECONDARY_STORAGE");

        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            // Device has physical external storage; use plain paths.
            if (TextUtils.isEmpty(rawExternalStorage)) {
                pathList .add("/storage/sdcard0");
            } else {
                pathList.add(rawExternalStorage);
            }
        } else {
            final String rawUserId;
            // Device has emulated storage; external storage paths should have
            // userId burned into them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rawUserId = "";
            } else {
                // The user id is taken from the last folder of the external storage path when it
                // is a number: "/storage/emulated/0" gives "0", so EMULATED_STORAGE_TARGET + "/0"
                // is added.
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                final String[] folders = DIR_SEPARATOR.split(path);
                final String lastFolder = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (NumberFormatException ignored) {
                }
                rawUserId = isDigit ? lastFolder : "";
            }
            // /storage/emulated/0[1,2,...]
            if (TextUtils.isEmpty(rawUserId)) {
                pathList.add(rawEmulatedStorageTarget);
            } else {
                pathList.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }
// Add all secondary storage
        if (!TextUtils.isEmpty(rawSecondaryStorage)) {
// All Secondary SD-CARDs split into array
            final String[] rawSecondaryStorages = rawSecondaryStorage
                    .split(File.pathSeparator);
            Collections.addAll(pathList, rawSecondaryStorages);
        }
        File file = getUsbDrive();
        if(file!=null && !pathList.contains(file.getPath())){pathList.add(file.getPath());}
        return pathList;
    }

    /**
     * Returns the first entry under /storage whose name contains "usb" in any case and that can be
     * executed (entered), then tries two fixed paths under /mnt/sdcard, otherwise null.
     */
    public File getUsbDrive() {
        File parent = new File("/storage");

        try {
            // listFiles returns null when /storage cannot be listed; the catch below also covers
            // that case, and the fixed paths are then tried.
            for (File f : parent.listFiles()) {
                if (f.exists() && f.getName().toLowerCase().contains("usb")) {
                    if (f.canExecute()) {
                        return f;
                    }
                }
            }
        } catch (Exception e) {}

        File f = new File("/mnt/sdcard/usbStorage");
        if (f.exists() && f.canExecute()) {
            return f;
        }

        f = new File("/mnt/sdcard/usb_storage");
        if (f.exists() && f.canExecute()) {
            return f;
        }

        return null;
    }

    /**
     * Returns false without opening anything when the drawing or its path is null or the file is
     * gone from disk.
     */
    public static boolean openDrawing(Context context,Drawing drawing) {
        if (drawing == null || drawing.getPath() == null) {
            return false;
        }
        File file = new File(drawing.getPath());

        if (!file.exists()) {
            return false;
        }
        if (drawing.getId() == null) {
            // A drawing without an id is matched by path; greenDAO's unique() throws if more than
            // one row has that path, which insert below avoids by deleting duplicates.
            Drawing old = DBManager.getInstance().getDaoSession()
                    .getDrawingDao().queryBuilder()
                    .where(DrawingDao.Properties.Path.eq(drawing.getPath()))
                    .unique();
            if (old == null) {
                drawing.setId(DBManager.getInstance().getDaoSession().insert(drawing));
            }else{
                // The stored row replaces the argument so that its existing id and fields are what
                // get updated below.
                drawing = old;
            }
        }
        if (openDrawing(context,drawing, drawing.getName())){
            // The open time is stamped only after the activity was started, and is what
            // getRecentFiles sorts on.
            drawing.setOpenTime(new Date());
            Intent intent = new Intent("com.melreza.minicad.action.file_update");
            intent.putExtra("type", "recent_open");
            context.sendBroadcast(intent);
            DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
            return true;
        }
        return false;
    }

    /**
     * Hands the path, collect time, size text, collect flag and the Drawing itself to DwgActivity;
     * it returns true once startActivity returns.
     */
    private static boolean openDrawing(Context context,Drawing drawing, String name) {
        Intent intent = new Intent(context, DwgActivity.class);
        intent.putExtra("file", drawing.getPath());
        intent.putExtra("time", drawing.getCollectTime() == null ?  null : drawing.getCollectTime().toString());
        intent.putExtra("size", String.valueOf(drawing.getLength()));
        intent.putExtra("cloud", drawing.getCollect());
        intent.putExtra("drawing", drawing);
        context.startActivity(intent);
        return true;
    }

    /**
     * Keeps the path unique in the table: every row with the same path is deleted before the new
     * row is inserted, and the new row id is written back into drawing.
     */
    public static void insert(Drawing drawing){
        //如果路径重复
        List<Drawing> drawings = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.Path.eq(drawing.getPath())).list();
        //删除重复
        DBManager.getInstance().getDaoSession().getDrawingDao().deleteInTx(drawings);
        drawing.setId(DBManager.getInstance().getDaoSession().insert(drawing));
    }

    // 按修改时间从新到旧排序
    public static List<File> sortByDate(List<File> files){
        // Newest first: a file modified later compares as smaller and goes to the front; the list
        // is sorted in place and returned.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0)
                    return -1;
                else if (diff == 0)
                    return 0;
                else
                    return 1;
            }
        });
        return files;
    }
    public static void orderByDate(List<Cloud> cloudList) {

        // Newest first by mtime read as a number; if either mtime is not a number, the stack trace
        // is printed and the pair is treated as equal.
        Collections.sort(cloudList, new Comparator<Cloud>() {

            @Override
            public int compare(Cloud lhs, Cloud rhs) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd H:m:s");
                long l1 = 0,l2 = 0;
                try {
                    l1 = Long.parseLong(lhs.getMtime());
                    l2 =Long.parseLong(rhs.getMtime());
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
                if(l1>l2){return -1;}
                if(l1<l2){return 1;}
                return 0;
            }
        });
    }

    public static boolean isDXFFile(String name) {
        // Lower-cases before matching, so "A.DXF" passes.
        return name.toLowerCase().matches("^.*?\\.(dxf)$");
    }

    public static boolean isDxfFile(String path) {
        // Takes a path as well as a name, since only the end of the string is matched.
        return isDXFFile(path);
    }

    /**
     * ctime is a count of seconds since the epoch, as in timeDesc(String).
     */
    public static String timeDesc(long ctime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(ctime * 1000L);
    }

    /**
     * The shorter form of timeDesc, to the minute.
     */
    public static String newTimeDesc(Date ctime) {
        if (ctime == null) {
            return "";
        }
        return sf.format(ctime);
    }

    /**
     * Where a drawing came from, for the list rows: the local disk unless it has a cloud type.
     */
    public static String getFrom(Drawing drawing) {
        if (drawing.getCType() == null) {
            return "来自本地";
        }
        if ("flag".equals(drawing.getCType())) {
            return "来自多人协同图纸";
        }
        if ("file".equals(drawing.getCType())) {
            return "来自云盘";
        }
        // Any other cloud type shows the drawing's own cloudFrom text, or an empty string if that
        // is null.
        return drawing.getCloudFrom() == null ? "" : drawing.getCloudFrom();
    }

    /**
     * The kind of file shown in the details dialogs, from the name's extension.
     */
    public static String filterDrawType(String name) {
        if (name == null) {
            return "";
        }
        // Drawings are checked first; after the named kinds, any other extension is upper-cased,
        // so "part.step" gives "STEP文件", and a name without one gives "文件".
        if (isDrawingFile(name)) {
            return isDXFFile(name) ? "DXF图纸" : "DWG图纸";
        } else if (isPDFFile(name)) {
            return "PDF文件";
        } else if (isZIPFile(name)) {
            return "ZIP压缩文件";
        } else if (isRARFile(name)) {
            return "RAR压缩文件";
        } else if (isJPGFile(name)) {
            return "JPG图片";
        }
        String ext = getFileExtension(name);
        return ext.isEmpty() ? "文件" : ext.substring(1).toUpperCase() + "文件";
    }

    /**
     * The name without its last extension: "plan.v2.dwg" gives "plan.v2".
     */
    public static String getFileBaseName(String name) {
        if (name == null) {
            return "";
        }
        int index = name.lastIndexOf(".");
        // A dot at index 0 is not taken as an extension, so ".project" stays ".project".
        return index <= 0 ? name : name.substring(0, index);
    }

    public static String getFileBaseName(File file) {
        return getFileBaseName(file.getName());
    }

    /**
     * The last extension with its dot: "plan.dwg" gives ".dwg", a name without one gives "".
     */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int index = name.lastIndexOf(".");
        // For ".project" the result is "", matching getFileBaseName.
        return index <= 0 ? "" : name.substring(index);
    }

    /**
     * A path that does not exist yet: path itself, or path with "(1)", "(2)", ... appended.
     * Used for folders, so nothing is inserted before a dot.
     */
    public static String getUniqueFileName(String path) {
        if (!new File(path).exists()) {
            return path;
        }
        // "/data/Plans" becomes "/data/Plans(1)", then "/data/Plans(2)"; the path itself is
        // returned if the loop ever runs out.
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            String name = path + "(" + i + ")";
            if (!new File(name).exists()) {
                return name;
            }
        }
        return path;
    }

    /**
     * Like toNotExitFitle, but the first free name is "name(1).ext".
     */
    public static File toNewNotExitFitle(File dest) {
        if (!dest.exists()) {
            return dest;
        }
        // Uses getFileBaseName, so a dot-named file ".cfg" becomes ".cfg(1)", where toNotExitFitle
        // would give "(0).cfg".
        String baseName = getFileBaseName(dest.getName());
        String ext = getFileExtension(dest.getName());
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            File f = new File(dest.getParentFile(), baseName + "(" + i + ")" + ext);
            if (!f.exists()) {
                return f;
            }
        }
        return null;
    }

    /**
     * A name no entry of the cloud folder listing has: name itself, or "(i)" inserted before the
     * extension as toNotExitFitle does on the disk.
     */
    public static String toNotNameFitle(String name, List<Cloud> files) {
        // The check is against names in the listing only: with "a.dwg" and "a(0).dwg" present,
        // "a.dwg" becomes "a(1).dwg".
        List<String> names = new ArrayList<>();
        for (Cloud cloud : files) {
            names.add(cloud.getName());
        }
        if (!names.contains(name)) {
            return name;
        }
        String baseName = getFileBaseName(name);
        String ext = getFileExtension(name);
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            String n = baseName + "(" + i + ")" + ext;
            if (!names.contains(n)) {
                return n;
            }
        }
        return name;
    }

    /**
     * Sorts in place by creation time (a folder's or file's modification time). The flag is the
     * one LocalFileActivity's sort sheet keeps: true puts the oldest first, false the newest.
     */
    public static void sortLocalByTime(List<Drawing> drawings, final boolean asc) {
        Collections.sort(drawings, new Comparator<Drawing>() {
            @Override
            public int compare(Drawing o1, Drawing o2) {
                // A drawing without a creation time counts as time 0, so it sorts as the oldest.
                long t1 = o1.getCreateTime() == null ? 0 : o1.getCreateTime().getTime();
                long t2 = o2.getCreateTime() == null ? 0 : o2.getCreateTime().getTime();
                return asc ? Long.compare(t1, t2) : Long.compare(t2, t1);
            }
        });
    }

    /**
     * true sorts A-Z, false Z-A, ignoring case.
     */
    public static void sortLocalByName(List<Drawing> drawings, final boolean asc) {
        Collections.sort(drawings, new Comparator<Drawing>() {
            @Override
            public int compare(Drawing o1, Drawing o2) {
                // A null name counts as "", so it sorts first A-Z and last Z-A.
                String n1 = o1.getName() == null ? "" : o1.getName();
                String n2 = o2.getName() == null ? "" : o2.getName();
                return asc ? n1.compareToIgnoreCase(n2) : n2.compareToIgnoreCase(n1);
            }
        });
    }

    /**
     * true sorts small to large, false large to small.
     */
    public static void sortLocalByLength(List<Drawing> drawings, final boolean asc) {
        Collections.sort(drawings, new Comparator<Drawing>() {
            @Override
            public int compare(Drawing o1, Drawing o2) {
                // Long.compare avoids the overflow a subtraction of two lengths could cause.
                return asc ? Long.compare(o1.getLength(), o2.getLength()) : Long.compare(o2.getLength(), o1.getLength());
            }
        });
    }
}
