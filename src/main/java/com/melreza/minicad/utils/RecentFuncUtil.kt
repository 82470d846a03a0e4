/*
 * Keeps an in-memory list of recently used functions, newest first, backed by a JSON string in
 * SharedPreferences via Gson. initRecentFunc must run before addRecentFunc has any effect, since
 * adding returns early while the list is null; saveRecentFunc writes the current list back. The
 * list is shared state for every caller of this object and is handed out directly by
 * getRecentFunc. getImageByCmd separately maps a FunctionEnum to a drawable id, switching some
 * icons on a flag from TeighaDwgJni.isProColor().
 */
package com.melreza.minicad.utils

import com.melreza.minicad.MyApp
import com.melreza.minicad.R
import com.melreza.minicad.pojo.FunctionEnum
import com.melreza.minicad.pojo.RecentFunction
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.eltalia.android.TeighaDwgJni

object RecentFuncUtil {
    // 最近使用
    private var recentFunctionList : MutableList<RecentFunction>? = null

    /**
     * Loads the stored list, replacing any in-memory entries whenever non-empty JSON is found, so
     * changes made since the last saveRecentFunc are lost on a repeat call.
     */
    fun initRecentFunc() {
        if (recentFunctionList == null) {
            recentFunctionList = ArrayList<RecentFunction>()
        }
        val strOfJson = SharedPreferencesManager.getRecentFunc(MyApp.getApp())
        // An empty or missing string, which saveRecentFunc writes for an empty list, leaves the
        // list as it was, which is empty on the first call.
        if (!strOfJson.isNullOrEmpty()) {
            // The TypeToken keeps the element type RecentFunction, so Gson builds typed objects
            // rather than generic maps.
            val collectionType = object : TypeToken<List<RecentFunction>>() {}.type
            recentFunctionList = Gson().fromJson(strOfJson, collectionType)
        }
    }

    /**
     * Returns the live list itself, so changes made by the caller affect what addRecentFunc and
     * saveRecentFunc see.
     */
    fun getRecentFunc() : MutableList<RecentFunction>? {
        return recentFunctionList
    }

    /**
     * Although it returns a Boolean, it answers whether the list holds at least one entry; a null
     * list counts as size 0 and gives false.
     */
    fun getRecentFuncSize() : Boolean {
        return recentFunctionList?.size ?: 0 > 0
    }

    /**
     * Returns null for a null or empty list; otherwise the index is passed straight to get without
     * a range check, so it must lie within 0 until size.
     */
    fun getRecentFunc(index: Int) : RecentFunction? {
        if (recentFunctionList.isNullOrEmpty() || recentFunctionList?.size == 0)
            return null
        return recentFunctionList?.get(index)
    }

    // 添加最近使用
   fun addRecentFunc(functionEnum: FunctionEnum) {
       // Moves the entry for functionEnum to the front, reusing the existing RecentFunction object
       // if one is found and creating a new one otherwise.
       var tagInfo: RecentFunction? = null
       // If initRecentFunc has not run there is nothing to add to, and the call is ignored.
       if (recentFunctionList == null) {
           return
       }
       // Only the first match is removed, and the loop breaks right after removeAt, so the shifted
       // indices are never read again.
       for (i in 0 until recentFunctionList!!.size) {
           if (recentFunctionList!![i].functionEnum == functionEnum) {
               tagInfo = recentFunctionList!![i]
               recentFunctionList!!.removeAt(i)
               break
           }
       }
       if (tagInfo == null) {
           tagInfo = RecentFunction()
           tagInfo.functionEnum = functionEnum
       }
       // The trim runs before the insert. With 7 entries and a new function, the last is dropped
       // to leave 6 and the insert makes 7; with 6 entries nothing is dropped and the insert also
       // makes 7, so the list settles at seven. A longer list loaded from storage loses only one
       // entry per call.
       if (recentFunctionList!!.size > 6) {
           recentFunctionList!!.removeAt(recentFunctionList!!.size - 1)
       }
       // Index 0 holds the most recently used function.
       recentFunctionList!!.add(0, tagInfo)
   }

    // 根据功能获取对应图片
    fun getImageByCmd(functionEnum: FunctionEnum) : Int {
        // 0 is not a valid resource id, and it is returned for any FunctionEnum not matched below.
        var id = 0

        // Read once per call. When true, the paired measure icons switch to their _light variants
        // and the tool and right-menu icons to their _dark variants, while entries without a pair
        // ignore it.
        val isLightLine = TeighaDwgJni.isProColor()
        when (functionEnum) {
            // 圈阅命令
            FunctionEnum.ANN_SKETCH -> {
                id = R.drawable.icon_annotation_sketch
            }
            FunctionEnum.ANN_REV_CLOUD -> {
                id = R.drawable.icon_annotation_revcloud
            }
            FunctionEnum.ANN_ARROW -> {
                id = R.drawable.icon_annotation_arrow
            }
            FunctionEnum.ANN_TEXT -> {
                id = R.drawable.icon_annotation_text
            }
            FunctionEnum.ANN_RECTANGLE -> {
                id = R.drawable.icon_annotation_rectangle
            }
            FunctionEnum.ANN_ELLIPSE -> {
                id = R.drawable.icon_annotation_ellipse
            }

            // 画图命令
            FunctionEnum.DRAW_POLYLINE -> {
                id = R.drawable.icon_draw_polyline
            }
            FunctionEnum.DRAW_LINE -> {
                id = R.drawable.icon_draw_line
            }
            FunctionEnum.DRAW_TEXT -> {
                id = R.drawable.icon_draw_text
            }
            FunctionEnum.DRAW_CIRCLE -> {
                id = R.drawable.icon_draw_circle
            }
            FunctionEnum.DRAW_RECTANGLE -> {
                id = R.drawable.icon_draw_rectangle
            }
            FunctionEnum.DRAW_SKETCH -> {
                id = R.drawable.icon_draw_sketch
            }
            FunctionEnum.DRAW_CLOUD -> {
                id = R.drawable.icon_draw_revcloud
            }

            FunctionEnum.SELECT-> {
                id = R.drawable.icon_draw_select
            }

            // 图层命令
            FunctionEnum.LAYER_CLOSE -> {
                id = R.drawable.icon_layer_close
            }
            FunctionEnum.LAYER_CLOSE_OTHER -> {
                id = R.drawable.icon_layer_close_other
            }
            FunctionEnum.LAYER_LAST -> {
                id = R.drawable.icon_layer_back
            }
            FunctionEnum.LAYER_OPEN_ALL -> {
                id = R.drawable.icon_layer_open_all
            }

            // 测量命令
            FunctionEnum.MEASURE_LENGTH -> {
                id = if (isLightLine) R.drawable.icon_measure_distance_light else R.drawable.icon_measure_distance
            }
            FunctionEnum.MEASURE_LENGTH_CONTINUE -> {
                id = if (isLightLine) R.drawable.icon_measure_continue_light else R.drawable.icon_measure_continue
            }
            FunctionEnum.MEASURE_RULER -> {
                id = R.drawable.icon_measure_ruler
            }
            FunctionEnum.MEASURE_AREA -> {
                id = if (isLightLine) R.drawable.icon_measure_area_light else R.drawable.icon_measure_area
            }
            FunctionEnum.MEASURE_RECT -> {
                id = if (isLightLine) R.drawable.icon_measure_rect_light else R.drawable.icon_measure_rect
            }
            FunctionEnum.MEASURE_RADIUS -> {
                id = if (isLightLine) R.drawable.icon_measure_radius_light else R.drawable.icon_measure_radius
            }
            FunctionEnum.MEASURE_COORDINATE -> {
                id = if (isLightLine) R.drawable.icon_measure_coordinate_light else R.drawable.icon_measure_coordinate
            }
            FunctionEnum.MEASURE_ARC -> {
                id = if (isLightLine) R.drawable.icon_measure_arc_light else R.drawable.icon_measure_arc
            }
            FunctionEnum.MEASURE_ANGLE -> {
                id = if (isLightLine) R.drawable.icon_measure_angle_light else R.drawable.icon_measure_angle
            }
            FunctionEnum.MEASURE_PROPORTION -> {
                id = if (isLightLine) R.drawable.icon_measure_scale_light else R.drawable.icon_measure_scale
            }
            // Result, accuracy, elevation, entity and ruler icons have a single version regardless
            // of the flag.
            FunctionEnum.MEASURE_RESULT -> {
                id = R.drawable.icon_measure_result
            }
            FunctionEnum.MEASURE_ACCURACY -> {
                id = R.drawable.icon_measure_precision
            }
            FunctionEnum.MEASURE_ELEVATION -> {
                id = R.drawable.icon_measure_elevation
            }
            FunctionEnum.MEASURE_ENTITY -> {
                id = R.drawable.icon_measure_entity
            }
            FunctionEnum.MEASURE_COUNT -> {
                id = if (isLightLine) R.drawable.icon_measure_result_count_light else R.drawable.icon_measure_result_count
            }
            FunctionEnum.MEASURE_QUICK -> {
                id = if (isLightLine) R.drawable.icon_measure_quick_light else R.drawable.icon_measure_quick
            }
            // 工具命令
            FunctionEnum.TEXT_NUMBER -> {
                id = R.drawable.icon_tool_numbering
            }
            FunctionEnum.INSERT_BLOCK -> {
                id = R.drawable.icon_tool_insert_block
            }
            FunctionEnum.TO_PDF -> {
                id = R.drawable.icon_tool_pdf
            }
            FunctionEnum.COUNT_BLOCK -> {
                id = if (isLightLine) R.drawable.icon_block_statistics_dark else R.drawable.icon_block_statistics
            }
            FunctionEnum.GRAPHIC_STATISTIC -> {
                id = if (isLightLine) R.drawable.icon_graphic_statistics_dark else R.drawable.icon_graphic_statistics
            }
            FunctionEnum.PAINT -> {
                id = if (isLightLine) R.drawable.icon_paint_normal_dark else R.drawable.icon_paint_normal
            }
            FunctionEnum.TEXT -> {
                id = if (isLightLine) R.drawable.icon_text_normal_dark else R.drawable.icon_text_normal
            }
            FunctionEnum.TAG -> {
                id = if (isLightLine) R.drawable.icon_label_normal_dark else R.drawable.icon_label_normal
            }
            FunctionEnum.PHOTO -> {
                id = if (isLightLine) R.drawable.icon_camera_normal_dark else R.drawable.icon_camera_normal
            }
            FunctionEnum.LINE -> {
                id = if (isLightLine) R.drawable.icon_line_normal_dark else R.drawable.icon_line_normal
            }
            FunctionEnum.CUT -> {
                id = if (isLightLine) R.drawable.icon_screen_cut_normal_dark else R.drawable.icon_screen_cut_normal
            }

            // 右盘菜单命令
            FunctionEnum.RETURN_ALL -> {
                id = if (isLightLine) R.drawable.icon_right_menu_all_dark else R.drawable.icon_right_menu_all
            }
            FunctionEnum.FIND_TEXT -> {
                id = if (isLightLine) R.drawable.icon_right_menu_search_dark else R.drawable.icon_right_menu_search
            }
            FunctionEnum.LAYER_LIST -> {
                id = if (isLightLine) R.drawable.icon_right_menu_layer_dark else R.drawable.icon_right_menu_layer
            }
            FunctionEnum.LAYOUT -> {
                id = if (isLightLine) R.drawable.icon_right_menu_layout_dark else R.drawable.icon_right_menu_layout
            }
            FunctionEnum.HIDE -> {
                id = if (isLightLine) R.drawable.icon_right_menu_hide_dark else R.drawable.icon_right_menu_hide
            }
            FunctionEnum.WORDS -> {
                id = if (isLightLine) R.drawable.icon_right_menu_words_dark else R.drawable.icon_right_menu_words
            }
            FunctionEnum.ZOOM -> {
                id = if (isLightLine) R.drawable.dwg_full_screen_dark else R.drawable.dwg_full_screen
            }
            FunctionEnum.MUILTY_OPEN -> {
                id = if (isLightLine) R.drawable.icon_right_menu_muilt_open_dark else R.drawable.icon_right_menu_muilt_open
            }
            FunctionEnum.REFRESH -> {
                id = if (isLightLine) R.drawable.icon_right_menu_refresh_dark else R.drawable.icon_right_menu_refresh
            }
            FunctionEnum.DELETE_ANNODIM -> {
                id = if (isLightLine) R.drawable.icon_right_menu_delete_dark else R.drawable.icon_right_menu_delete
            }
            FunctionEnum.HIGHLIGHT -> {
                id = if (isLightLine) R.drawable.icon_right_menu_highlight_dark else R.drawable.icon_right_menu_highlight
            }
            else -> {}
        }
        return id
    }

    // 保存最近使用
    fun saveRecentFunc() {
        // Nothing is written while the list is null, so a save before initRecentFunc leaves stored
        // data untouched.
        if (recentFunctionList != null) {
            // An empty list is stored as an empty string rather than as a JSON array, and
            // initRecentFunc treats that as no data.
            if (recentFunctionList!!.size == 0) {
                SharedPreferencesManager.setRecentFunc(MyApp.getApp(), "")
            } else {
                // Gson serializes the list to a JSON array that initRecentFunc can parse back with
                // the same element type.
                val objList = Gson().toJson(recentFunctionList)
                SharedPreferencesManager.setRecentFunc(MyApp.getApp(), objList)
            }
        }
    }
}
