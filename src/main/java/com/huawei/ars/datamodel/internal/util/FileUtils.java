package com.huawei.ars.datamodel.internal.util;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class FileUtils {
    private static final String TAG = "DataModelFileUtils";

    /**
     * get root file dir path
     * @param context context
     * @return return file path
     */
    @Nullable
    public static String getRootPath(Context context) {
        String rootPath = "";
        if (context == null) {
            LogUtil.debug(TAG, "context is null");
            return null;
        }
        try {
            File fileNames = context.getExternalFilesDir(null);
            if (fileNames == null) {
                return null;
            }
            rootPath = fileNames.getCanonicalPath();
        } catch (IOException e) {
            LogUtil.error(TAG, "getRootPath IOException" + e.getLocalizedMessage());
        }

        return rootPath;
    }

    /**
     * get file dir path, creating it if missing
     * @param context context
     * @param subPath file sub path
     * @return return file path
     */
    @Nullable
    public static String getDirPath(Context context, String subPath) {
        String rootPath = "";
        if (context == null) {
            LogUtil.debug(TAG, "context is null");
            return null;
        }
        try {
            File fileNames = context.getExternalFilesDir(subPath);
            if (fileNames == null) {
                return null;
            }
            rootPath = fileNames.getCanonicalPath();
            File file = new File(rootPath);
            if (!file.exists() && !file.isDirectory()) {
                LogUtil.debug(TAG, "file path create");
                boolean dirCreate = file.mkdir();
                if (dirCreate) {
                    LogUtil.debug(TAG, "mkdir");
                }
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "getRealPath IOException" + e.getLocalizedMessage());
        }
        return rootPath;
    }

    /**
     * file close
     *
     * @param closeable IO abstract class
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtil.error(TAG, "closeQuietly : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * check file exists
     *
     * @param file file
     * @return boolean
     */
    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * check file path legality
     *
     * @param file file
     * @param rootPath rootPath
     * @param path path
     * @return boolean
     */
    public static boolean isPathInRoots(File file, String rootPath, String path) {
        try {
            if (isEmpty(rootPath) || isEmpty(path) || file == null) {
                LogUtil.error(TAG, "file, file path or root path is null");
                return false;
            }
            String canonicalPath = file.getCanonicalPath();
            if (!canonicalPath.startsWith(rootPath + File.separator)) {
                return false;
            }
            if (!canonicalPath.startsWith(path + File.separator)) {
                return false;
            }
        } catch (IOException e) {
            LogUtil.error("TAG", "Check file path fail" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * check string empty
     *
     * @param str string
     * @return boolean
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().equals("");
    }

    /**
     * check regular file
     *
     * @param file file
     * @return boolean
     */
    public static boolean isRegularFile(File file) {
        if (file == null) {
            return false;
        }
        return fileExists(file) ? file.isFile() : false;
    }

    /**
     * check file existed
     *
     * @param path string
     * @return boolean
     */
    public static boolean isFilePathExists(String path) {
        return fileExists(toFile(path));
    }

    /**
     * check path existed
     *
     * @param file file
     * @return boolean
     */
    public static boolean ensureDirectory(File file) {
        return file != null ? (file.exists() ? file.isDirectory() : file.mkdirs()) : false;
    }

    /**
     * new file create
     *
     * @param path path
     * @return boolean
     */
    public static boolean createFileByPath(String path) {
        return createFile(toFile(path));
    }

    /**
     * get only file name
     *
     * @param filePath file absolute path
     * @return String file name
     */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            LogUtil.error(TAG, "filePath is null!");
            return "";
        }
        int separatorIndex = filePath.lastIndexOf(92);
        String fileName = filePath;
        if (separatorIndex == -1) {
            separatorIndex = filePath.lastIndexOf(File.separatorChar);
        }

        if (separatorIndex != -1) {
            try {
                fileName = filePath.substring(separatorIndex + 1);
            } catch (StringIndexOutOfBoundsException e) {
                LogUtil.error(TAG, "getFileNameByPath: e:" + e.getLocalizedMessage());
            }
        }
        return fileName;
    }

    /**
     * new file create
     *
     * @param filePath path
     * @return boolean
     */
    public static boolean createFile(File filePath) {
        if (filePath == null) {
            return false;
        }
        if (filePath.exists() && filePath.isFile() && !filePath.delete()) {
            return false;
        } else if (!ensureDirectory(filePath.getParentFile())) {
            return false;
        } else {
            try {
                return filePath.createNewFile();
            } catch (IOException e) {
                LogUtil.error(TAG, "createFile : " + e.getLocalizedMessage());
                return false;
            }
        }
    }

    /**
     * get file path
     *
     * @param filePath path
     * @return parent file path
     */
    public static String getParentPath(String filePath) {
        String parentPath = "";
        if (filePath == null) {
            LogUtil.error(TAG, "filePath is null!");
            return "";
        }

        int separatorIndex = filePath.lastIndexOf(92);

        if (separatorIndex == -1) {
            separatorIndex = filePath.lastIndexOf(File.separatorChar);
        }

        if (separatorIndex != -1) {
            try {
                parentPath = filePath.substring(0, separatorIndex + 1);
            } catch (StringIndexOutOfBoundsException e) {
                LogUtil.error(TAG, "getFilePath: e:" + e.getLocalizedMessage());
                parentPath = filePath;
            }
        }
        return parentPath;
    }

    @Nullable
    private static File toFile(String path) {
        return isEmpty(path) ? null : new File(path);
    }
}
