/*
 * Gathers app-wide constants in one interface: short string tokens, a debug flag, a port number
 * and a tree of storage folders under one root. String and primitive values are compile-time
 * constants, so Java copies them into each class that reads them. The paths are not constants,
 * because they rest on a runtime call, and are computed once when the interface is first
 * initialized.
 */
package com.melreza.minicad;

import android.os.Environment;

public interface AppConfig {

    /**
     * As a constant it is inlined where read, and javac leaves out blocks guarded by if (DEBUG)
     * while it is false, so classes that read it need recompiling after a change.
     */
    boolean DEBUG = false;

    String Next = "NEXT";
    String Rlogin = "RLOGIN";
    String Rusage = "RUSAGE";
    String ReLoad = "RELOAD";
    String RApplication = "RAPPLICATION";

    String RfVip = "RFVIP";

    String UpdateToken = "UPDATETOKEN";
    String FileUpdateAction = "com.melreza.minicad.action.file_update";
    String SetBg = "SETBG";
    String SetTag = "SETTAG";
    String Accuracy = "ACCURACY";
    String Permissions = "PERMISSIONS";
    String Bitmap = "BITMAP";
    String ImgSave = "IMGSAVE";
    String ImgMark = "IMGMARK";
    String DwgDao = "DWGDAO";
    String Equipment = "EQUIPMENT";
    String DCActivity = "DCACTIVITY";
    String UpdateCatagory = "UPDATECATAGORY";
    String UpdateRadioGroup = "UPDATERADIOGROUP";
    /**
     * MyApp.logout broadcasts the raw text UPRADIOGROUP, the same value as this constant, so
     * changing one without the other separates them.
     */
    String UpRadioGroup = "UPRADIOGROUP";
    String SwitchDeg = "SWITCHDEG";
    String DeepSet = "DEEPSET";
    String HwFeature = "HWFEATURE";
    String CMeeting = "CMEETING";
    String CLOUD = "CLOUD";

    String GalleryData = "GALLERYDATA";
    String GalleryNext = "GALLERYNEXT";
    String GalleryList = "GALLERYLIST";
    String LRefresh = "LREFRESH";
    String UpdateGalleryRadioGroup = "UPDATEGALLERYRADIOGROUP";
    String UpdateCollectCatagory = "UPDATECOLLECTCATAGORY";
    String IMGBlock = "IMGBLOCK";
    String DActivity = "DACTIVITY";
    /**
     * Names and values differ in places, as here where the value is EDACTIBITY, so match on the
     * value, not the name.
     */
    String EDActivity = "EDACTIBITY";
    String LDActivity = "LDACTIVITY";
    String DMActivity = "DMACTIVITY";
    String UpdateImgBlock = "UPDATEIMGBLOCK";
    String CancelAccount = "CANCELACCOUNT";

    String ModifyNickName = "MODIFYNICKNAME";
    String Refresh = "REFRESH";
    String Tfresh = "TFRESH";

    int WEB_SERVER_PORT = 8080;
    //file path
    String ROOT_DIR = Environment.getExternalStorageDirectory() + "/MiniCAD/";
    /**
     * ROOT_DIR is read from external storage once; with a root of /storage/emulated/0 this path
     * becomes /storage/emulated/0/MiniCAD/dwg/. Every derived path ends in a slash except
     * PDWG_FILE, so a file name can be appended directly to the others but needs a separator after
     * PDWG_FILE.
     */
    String DRAWING_FILE = ROOT_DIR + "dwg/";
    String TZ_FILE = ROOT_DIR + "tz/";
    String PDWG_FILE = ROOT_DIR + "pdwg";
    String PDF_FILE = ROOT_DIR + "pdf/";
    String MPDF_FILE = ROOT_DIR + "mpdf/";
    String JPG_FILE = ROOT_DIR + "jpg/";
    String SLIM_FILE = ROOT_DIR + "slim/";
    String BMP_FILE = ROOT_DIR + "bmp/";
    String RAR_FILE = ROOT_DIR + "rar/";
    String COPY_FILE = ROOT_DIR + "copy/";
    String ZIP_FILE = ROOT_DIR + "zip/";
    String DRAWING_MARKET = ROOT_DIR + "market/";
    String GALLERY_MARKET = ROOT_DIR + "gallery/";
    String DRAWING_CLOUD = ROOT_DIR + "cloud/";
    String FONT_FILE = ROOT_DIR + "font/";
    String SHARE_FILE = ROOT_DIR + "share/";
    String TEMP_FILE = ROOT_DIR + "temp/";
    String BACKUP_FILE = ROOT_DIR + "backup/";
    String DXF_FILE = ROOT_DIR + "dxf/";
    String TXT_FILE = ROOT_DIR + "txt/";
    String EXCEL_FILE = ROOT_DIR + "excel/";
    String DOWNLOAD_FILE = ROOT_DIR + "download/";
    String QRCODE = ROOT_DIR + "qrcode/";
    // the root of the user's own folders: the same folder local drawings are moved into
    String ROOT_FOLDER = DRAWING_FILE;
    /**
     * ROOT_FOLDER above is the same string as DRAWING_FILE. This array holds a single bare name
     * with no folder part.
     */
    String[] DEFAULT_FILES = new String[]{
            "sample.dwg",
    };

    String BASE_URL = "http://api.example/minicad/api/";

    /**
     * A bare file name, not a path under ROOT_DIR.
     */
    String DB_NAME = "minicad.db";


    String GetFilePath = "GETFILEPATH";
    String GetFramePath="GETFRAMEPATH";
    String GetEquipmentPath="GETEQUIPMENTPATH";
    String GetTransPath = "GETTRANSPATH";

}
