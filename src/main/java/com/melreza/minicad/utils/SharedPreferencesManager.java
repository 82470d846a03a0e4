/*
 * Holds the app's settings and small cached values in one private SharedPreferences file. Each
 * accessor opens that file through getDefault and reads or writes a single key. A setter and its
 * getter are tied only by repeating the same key string, and the getter's default is what callers
 * see until the setter first runs. Changing a key string orphans values saved under the old one.
 * Setters save with apply, which updates memory at once and writes to disk in the background;
 * setAppStart alone uses commit.
 */
package com.melreza.minicad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melreza.minicad.pojo.DwgDownload;

public class SharedPreferencesManager {

  /**
   * The platform caches the SharedPreferences object per file name, so calling this on every
   * access loads the file only once.
   */
  public static SharedPreferences getDefault(Context context) {
    return context.getSharedPreferences("mini_cad", Context.MODE_PRIVATE);
  }

  public static void setLogin(Context context) {
    getDefault(context).edit().putBoolean("is_login", true).apply();
  }

  public static void setVIP(Context context, boolean isVip) {
      getDefault(context).edit().putBoolean("is_vip", isVip).apply();
  }

  /**
   * Returns null, not an empty string, when no token is saved, so callers must null-check it.
   */
  public static String getToken(Context context) {
    return getDefault(context).getString("token", null);
  }

  /**
   * Passing null removes the key, after which getToken returns null again.
   */
  public static void setToken(Context context, String token) {
    getDefault(context).edit().putString("token", token).apply();
  }

  /**
   * Pairs with getUpdateFirstLeft further down under first_left; that getter returns 0 until this
   * runs.
   */
  public static void setUpdateFirstLeft(Context context, int ignore) {
      getDefault(context).edit().putInt("first_left", ignore).apply();
  }

  /**
   * Reads first_one, written by setUpdateFirstOne; the result is 0 before any write.
   */
  public static int getUpdateFirstOne(Context context) {
      return getDefault(context).getInt("first_one", 0);
  }
  public static void setUpdateFirstOne(Context context,int version) {
      getDefault(context).edit().putInt("first_one", version).apply();
  }

  public static int getUpdateFirstLeft(Context context) {
      return getDefault(context).getInt("first_left", 0);
  }

  public static int getVersion(Context context) {
      return getDefault(context).getInt("version", 0);
  }

  public static void setVersion(Context context, int version) {
      getDefault(context).edit().putInt("version", version).apply();
  }

  /**
   * Serializes the object with its toJSON method and stores the text; a null info throws
   * NullPointerException before anything is written.
   */
  public static void setDailyDrawing(Context context, DwgDownload info) {
      getDefault(context).edit().putString("dwg_download", info.toJSON()).apply();
  }

  /**
   * Returns null when nothing is saved. Otherwise it rebuilds a DwgDownload from the stored JSON
   * through its string constructor, creating a new object on each call.
   */
  public static DwgDownload getDailyDrawing(Context context) {
    String info = getDefault(context).getString("dwg_download", null);
    if (info == null)  {
      return null;
    }
    return new DwgDownload(info);
  }

    public static void setDailyPushOpen(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("daily_push_open", isOpen).apply();
    }
    public static void setDeepSet(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("deep_set_open", isOpen).apply();
    }

    public static boolean getDailyPushOpen(Context context) {
        return getDefault(context).getBoolean("daily_push_open", false);
    }

    public static boolean getDeepSet(Context context) {
        return getDefault(context).getBoolean("deep_set_open", false);
    }

    /**
     * line_width_display is a key of its own, separate from switch_line_width and line_width_model
     * used by the other line-width accessors; setting one leaves the others unchanged.
     */
    public static void setLineWidthDisplay(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("line_width_display", isOpen).apply();
    }

    public static boolean isLineWidthDisplay(Context context) {
        return getDefault(context).getBoolean("line_width_display", false);
    }

    public static void setShowAllFont(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("show_all_font", isOpen).apply();
    }

    public static boolean isShowAllFont(Context context) {
        return getDefault(context).getBoolean("show_all_font", false);
    }

    /**
     * Uses commit, unlike every other setter here, so the value is on disk before this returns and
     * the calling thread waits for the write.
     */
    public static void setAppStart(Context context, long startTime) {
        getDefault(context).edit().putLong("app_start", startTime).commit();
    }
    /**
     * 0 means no start time has been stored yet.
     */
    public static long getAppStart(Context context) {
        return getDefault(context).getLong("app_start", 0);
    }

    public static void setAppDraw(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("app_draw", isOpen).apply();
    }

    public static boolean getAppDraw(Context context) {
        return getDefault(context).getBoolean("app_draw", false);
    }

    public static void setFillSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("switch_fill", isOpen).apply();
    }

    public static boolean getFillSwitch(Context context) {
        return getDefault(context).getBoolean("switch_fill", false);
    }

    public static void setDrawLineWidthSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("switch_line_width", isOpen).apply();
    }

    public static boolean getDrawLineWidthSwitch(Context context) {
        return getDefault(context).getBoolean("switch_line_width", false);
    }

    public static void setModelSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("switch_model", isOpen).apply();
    }

    /**
     * Defaults to true, like the deg, texure, single view, line and bg switches below, so each
     * reads as on until false is stored.
     */
    public static boolean getModelSwitch(Context context) {
        return getDefault(context).getBoolean("switch_model", true);
    }
    public static void setDegSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("deg_model", isOpen).apply();
    }

    public static boolean getDegSwitch(Context context) {
        return getDefault(context).getBoolean("deg_model", true);
    }
    public static void setTexureSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("texure_model", isOpen).apply();
    }

    public static boolean getTexureSwitch(Context context) {
        return getDefault(context).getBoolean("texure_model", true);
    }
    public static void setSingleViewSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("single_view_model", isOpen).apply();
    }

    public static boolean getSingleViewSwitch(Context context) {
        return getDefault(context).getBoolean("single_view_model", true);
    }

    public static void setLineSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("line_model", isOpen).apply();
    }

    public static boolean getLineSwitch(Context context) {
        return getDefault(context).getBoolean("line_model", true);
    }

    public static void setBgSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("bg_model", isOpen).apply();
    }

    public static boolean getBgSwitch(Context context) {
        return getDefault(context).getBoolean("bg_model", true);
    }

    /**
     * Stores an int rather than a boolean under precise_model; getPreciseSwitch returns 0 until
     * set.
     */
    public static void setPreciseSwitch(Context context, int isOpen) {
        getDefault(context).edit().putInt("precise_model", isOpen).apply();
    }

    public static int getPreciseSwitch(Context context) {
        return getDefault(context).getInt("precise_model", 0);
    }
    /**
     * The tag, tag text, catch and guide values are ints whose getters default to 3, 0, 2 and 3;
     * that default is returned until the matching setter runs.
     */
    public static void setTagColor(Context context, int isOpen) {
        getDefault(context).edit().putInt("tag_model", isOpen).apply();
    }

    public static int getTagColor(Context context) {
        return getDefault(context).getInt("tag_model", 3);
    }
    public static void setTagTextColor(Context context, int isOpen) {
        getDefault(context).edit().putInt("tag_text_model", isOpen).apply();
    }

    public static int getTagTextColor(Context context) {
        return getDefault(context).getInt("tag_text_model", 0);
    }

    public static void setCatchColor(Context context, int isOpen) {
        getDefault(context).edit().putInt("catch_model", isOpen).apply();
    }

    public static int getCatchColor(Context context) {
        return getDefault(context).getInt("catch_model", 2);
    }

    public static void setGuideColor(Context context, int isOpen) {
        getDefault(context).edit().putInt("guide_model", isOpen).apply();
    }

    public static int getGuideColor(Context context) {
        return getDefault(context).getInt("guide_model", 3);
    }
    /**
     * trans_model and line_color_model are ints whose getters default to 0.
     */
    public static void setTransBgSwitch(Context context, int isOpen) {
        getDefault(context).edit().putInt("trans_model", isOpen).apply();
    }

    public static int getTransBgSwitch(Context context) {
        return getDefault(context).getInt("trans_model", 0);
    }

    public static void setLineColorSwitch(Context context, int isOpen) {
        getDefault(context).edit().putInt("line_color_model", isOpen).apply();
    }

    public static int getLineColorSwitch(Context context) {
        return getDefault(context).getInt("line_color_model", 0);
    }

    public static void setTypefaceSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("typeface_model", isOpen).apply();
    }

    public static boolean getTypefaceSwitch(Context context) {
        return getDefault(context).getBoolean("typeface_model", true);
    }

    /**
     * line_width_model is separate from switch_line_width and line_width_display; each of the
     * three keeps its own value.
     */
    public static void setLineWidthSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("line_width_model", isOpen).apply();
    }

    public static boolean getLineWidthSwitch(Context context) {
        return getDefault(context).getBoolean("line_width_model", false);
    }

    public static void setDiscernSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("discern_model", isOpen).apply();
    }

    public static boolean getDiscernSwitch(Context context) {
        return getDefault(context).getBoolean("discern_model", false);
    }

    public static void setLibrarySwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("switch_library", isOpen).apply();
    }

    /**
     * Defaults to true until false is stored.
     */
    public static boolean getLibrarySwitch(Context context) {
        return getDefault(context).getBoolean("switch_library", true);
    }
    /**
     * The key is spelled gallery_firtst, and tip_firtst below likewise; setter and getter must
     * keep those exact strings or saved values stop being read. Both getters default to true.
     */
    public static void setGalleryFirst(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("gallery_firtst", isOpen).apply();
    }

    public static boolean getGalleryFirst(Context context) {
        return getDefault(context).getBoolean("gallery_firtst", true);
    }
    public static void setTipFirst(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("tip_firtst", isOpen).apply();
    }

    public static boolean getTipFirst(Context context) {
        return getDefault(context).getBoolean("tip_firtst", true);
    }

    public static void setAgreeSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("agree_model", isOpen).apply();
    }

    /**
     * Defaults to false, as does getStartSwitch and getRulerOutSwitch below, until true is stored.
     */
    public static boolean getAgreeSwitch(Context context) {
        return getDefault(context).getBoolean("agree_model", false);
    }

    public static void setStartSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("start_model", isOpen).apply();
    }

    public static boolean getStartSwitch(Context context) {
        return getDefault(context).getBoolean("start_model", false);
    }

    public static void setRulerOutSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("out_model", isOpen).apply();
    }

    public static boolean getRulerOutSwitch(Context context) {
        return getDefault(context).getBoolean("out_model", false);
    }

    public static void setLightSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("light_model", isOpen).apply();
    }

    /**
     * Light and look switches both default to true.
     */
    public static boolean getLightSwitch(Context context) {
        return getDefault(context).getBoolean("light_model", true);
    }

    public static void setLookSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("look_model", isOpen).apply();
    }

    public static boolean getLookSwitch(Context context) {
        return getDefault(context).getBoolean("look_model", true);
    }

    /**
     * area_model is an int whose getter defaults to 1.
     */
    public static void setAreaUnitSwitch(Context context, int isOpen) {
        getDefault(context).edit().putInt("area_model", isOpen).apply();
    }

    public static int getAreaUnitSwitch(Context context) {
        return getDefault(context).getInt("area_model", 1);
    }

    /**
     * Stores the JSON text unchanged; nothing here checks that it parses, and getWatermark returns
     * it exactly as written.
     */
    public static void setWatermark(Context context, String json) {
        getDefault(context).edit().putString("watermark", json).apply();
    }

    public static String getWatermark(Context context) {
        // The watermark templates as a JSON list; no template is stored until the camera seeds one.
        return getDefault(context).getString("watermark", "[]");
    }

    public static void setWatermarkInit(Context context, boolean isInit) {
        getDefault(context).edit().putBoolean("watermark_init", isInit).apply();
    }

    /**
     * False until true is stored.
     */
    public static boolean getWatermarkInit(Context context) {
        return getDefault(context).getBoolean("watermark_init", false);
    }

    public static void setCameraPermissionSwitch(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("camera_permission", isOpen).apply();
    }

    public static boolean getCameraPermissionSwitch(Context context) {
        // True until the user has once denied the camera permission.
        return getDefault(context).getBoolean("camera_permission", true);
    }

    /**
     * Writes cad_to_cad_model, read back by getCADtoCADSwitch with a default of 0.
     */
    public static void setCADtoCADSwitch(Context context, int version) {
        getDefault(context).edit().putInt("cad_to_cad_model", version).apply();
    }

    /**
     * The save-as DWG version index, 0 (R14) to 6 (R2018-R2019), as the save-as version dialog
     * stores it.
     */
    public static int getCADtoCADSwitch(Context context) {
        return getDefault(context).getInt("cad_to_cad_model", 0);
    }

    public static int getAreaUnitShowSwitch(Context context) {
        // 1 shows the perimeter under the area readout.
        return getDefault(context).getInt("area_unit_show_model", 1);
    }

    public static void setDrawIsOpen(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("draw_is_open", isOpen).apply();
    }

    /**
     * draw_is_open reads false until set.
     */
    public static boolean getDrawIsOpen(Context context) {
        return getDefault(context).getBoolean("draw_is_open", false);
    }

    /**
     * The height is kept as text, not a number, and getElevationHeight returns null until set, so
     * a reader must null-check and parse it.
     */
    public static void setElevationHeight(Context context, String height) {
        getDefault(context).edit().putString("elevation_height", height).apply();
    }

    public static String getElevationHeight(Context context) {
        return getDefault(context).getString("elevation_height", null);
    }

    /**
     * Replaces the whole stored JSON text in one write; no merging with earlier entries happens
     * here.
     */
    public static void setProportion(Context context, String json) {
        getDefault(context).edit().putString("proportion", json).apply();
    }

    public static String getProportion(Context context) {
        // The saved scales as a JSON list.
        return getDefault(context).getString("proportion", "[]");
    }

    public static void setRecentFunc(Context context, String json) {
        getDefault(context).edit().putString("recent_func", json).apply();
    }

    /**
     * Unlike getWatermark and getProportion, which default to "[]", this returns null when nothing
     * is saved, so a caller parsing it must handle null first.
     */
    public static String getRecentFunc(Context context) {
        return getDefault(context).getString("recent_func", null);
    }

    public static int getShareDays(Context context) {
        // Days a short-term share link stays valid.
        return getDefault(context).getInt("share_days", 7);
    }

    public static int getShareDaysYj(Context context) {
        // The day count sent for a permanent share link; 0 means no expiry.
        return getDefault(context).getInt("share_days_yj", 0);
    }

    public static boolean getSyncOpen(Context context) {
        // Whether co-editing (sync) drawings are listed.
        return getDefault(context).getBoolean("sync_open", true);
    }

    /**
     * getSyncOpen as the cloud file-list requests send it: "1" lists co-editing drawings too.
     */
    public static String getSyncStatus(Context context) {
        return getSyncOpen(context) ? "1" : "0";
    }

    /**
     * One boolean key per mode, from mode_end to mode_near, each with its own setter and getter.
     */
    public static void setModeEnd(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("mode_end", isOpen).apply();
    }

    public static boolean getModeEnd(Context context) {
        return getDefault(context).getBoolean("mode_end", true);
    }

    public static void setModeMid(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("mode_mid", isOpen).apply();
    }

    public static boolean getModeMid(Context context) {
        return getDefault(context).getBoolean("mode_mid", true);
    }

    public static void setModeCen(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("mode_cen", isOpen).apply();
    }

    public static boolean getModeCen(Context context) {
        return getDefault(context).getBoolean("mode_cen", true);
    }

    public static void setModeNode(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("mode_node", isOpen).apply();
    }

    public static boolean getModeNode(Context context) {
        return getDefault(context).getBoolean("mode_node", true);
    }

    public static void setModeQuad(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("mode_quad", isOpen).apply();
    }

    public static boolean getModeQuad(Context context) {
        return getDefault(context).getBoolean("mode_quad", true);
    }

    public static void setModeIntersec(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("mode_intersec", isOpen).apply();
    }

    public static boolean getModeIntersec(Context context) {
        return getDefault(context).getBoolean("mode_intersec", true);
    }

    public static void setModeExtend(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("mode_extend", isOpen).apply();
    }

    public static boolean getModeExtend(Context context) {
        return getDefault(context).getBoolean("mode_extend", true);
    }

    public static void setModeIns(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("mode_ins", isOpen).apply();
    }

    public static boolean getModeIns(Context context) {
        return getDefault(context).getBoolean("mode_ins", true);
    }

    public static void setModePerp(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("mode_perp", isOpen).apply();
    }

    public static boolean getModePerp(Context context) {
        return getDefault(context).getBoolean("mode_perp", true);
    }

    public static void setModeTan(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("mode_tan", isOpen).apply();
    }

    public static boolean getModeTan(Context context) {
        return getDefault(context).getBoolean("mode_tan", true);
    }

    public static void setModeNear(Context context, boolean isOpen) {
        getDefault(context).edit().putBoolean("mode_near", isOpen).apply();
    }

    /**
     * The only mode flag whose default is false; every other mode getter above defaults to true.
     */
    public static boolean getModeNear(Context context) {
        return getDefault(context).getBoolean("mode_near", false);
    }
}
