/*
 * Shows a full-height bottom-sheet dialog of drawing settings and reports each change to the
 * caller through the callback lambdas passed to showDialog. The object is a singleton, so its view
 * fields hold only the most recent dialog's views; showDialog fills them, the listeners and the
 * private helpers read them, and the dismiss listener nulls them again. Inside one dialog, a main
 * page and three sub-pages (accuracy, advanced display, snap) swap by visibility, and the title
 * text records which sub-page is open. Snap-mode flags are the only state read from and written to
 * SharedPreferencesManager here; every other value comes in as a parameter and goes out through a
 * callback.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.utils.SharedPreferencesManager
import com.melreza.minicad.utils.TDevice

/**
 * DWG 图纸设置弹窗
 */
object DwgSettingDialogHelper {

    // ========== 成员变量 ==========
    var accuracyType = -1
    /**
     * Last chosen area and length accuracy levels, in the range -1..4 where -1 means automatic.
     * They are seeded from the showDialog arguments and then updated by applyAccuracy, so
     * reopening the accuracy page checks the latest choice rather than the value the dialog opened
     * with.
     */
    private var mAreaAccuracy = -1
    private var mLengthAccuracy = -1

    /**
     * Snap-mode flags. showDialog reloads them from SharedPreferencesManager on every call, and
     * each snap switch writes them back, so these defaults only matter before the first dialog is
     * shown. getMode exposes them in its own fixed order.
     */
    var bEnd = true
    var bMid = true
    var bCen = true
    var bNode = true
    var bQuad = true
    var bIntersec = true
    var bExtend = true
    var bIns = true
    var bPerp = true
    var bTan = true
    var bNear = false

    /**
     * Drag-gesture state for the handle touch listener. startY and lastY are raw screen Y
     * positions, isDownwardMovement is the direction of the most recent move step, and all of them
     * are overwritten on each ACTION_DOWN.
     */
    private var startY = 0f
    private var lastY = 0f
    private var isDownwardMovement = false
    /**
     * Created on ACTION_DOWN and released and nulled on ACTION_UP, so a tracker is only alive
     * while a finger is down on the drag handle.
     */
    private var velocityTracker: VelocityTracker? = null
    /**
     * Height of llRoot captured at ACTION_DOWN. Each move computes the new height from this value,
     * not from the current height, so the resize does not build up across events.
     */
    private var rootHeight = 0

    // ========== 控件引用 ==========
    private var viewDrag: View? = null
    /**
     * View references for the most recent dialog. The listeners and updateTheme all read them
     * through ?. calls, so after clearViews sets them to null those calls do nothing instead of
     * touching a dismissed layout.
     */
    private var llDrag: LinearLayout? = null
    private var tvCoordinate: TextView? = null
    private var llCoordinate: LinearLayout? = null
    private var tvCoordinateTitle: TextView? = null
    private var llOther: LinearLayout? = null
    private var tvOtherSetting: TextView? = null
    private var llRoot: LinearLayout? = null

    private var llAccuracy: LinearLayout? = null
    private var llAccuracyContainer: LinearLayout? = null
    private var llDisplaySettingContainer: LinearLayout? = null
    private var tvAccuracy0: TextView? = null
    private var tvAccuracy1: TextView? = null
    private var tvAccuracy2: TextView? = null
    private var tvAccuracy3: TextView? = null
    private var tvAccuracy4: TextView? = null
    private var tvAccuracy5: TextView? = null
    private var llDisplaySetting: LinearLayout? = null
    private var llCatchSettingContainer: LinearLayout? = null
    private var tvModel: TextView? = null
    private var tvDegrade: TextView? = null
    private var tvLight: TextView? = null
    private var tvQuickCmd: TextView? = null
    private var llOtherSetting: LinearLayout? = null
    private var ivAccuracy0: ImageView? = null
    private var ivAccuracy1: ImageView? = null
    private var ivAccuracy2: ImageView? = null
    private var ivAccuracy3: ImageView? = null
    private var ivAccuracy4: ImageView? = null
    private var ivAccuracy5: ImageView? = null
    private var llCommonLayout: LinearLayout? = null
    private var ivClose: ImageView? = null
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null

    private var tvProColor: TextView? = null
    private var tvOriviewGray: TextView? = null
    private var tvBackgroundOnly: TextView? = null
    private var tvLineWeight: TextView? = null
    private var tvAreaTitle: TextView? = null
    private var llArea: LinearLayout? = null
    private var tvAreaNoUnit: TextView? = null
    private var tvAreaUnit: TextView? = null
    private var tvAreaAccuracyTitle: TextView? = null
    private var tvAreaAccuracy: TextView? = null
    private var tvLengthTitle: TextView? = null
    private var llLength: LinearLayout? = null
    private var tvLengthNoUnit: TextView? = null
    private var tvLengthUnitTitle: TextView? = null
    private var tvLengthAccuracyTitle: TextView? = null
    private var tvLengthAccuracy: TextView? = null

    // 捕捉设置相关
    private var tvCatchSetting: TextView? = null
    private var tvModeEnd: TextView? = null
    private var tvModeMid: TextView? = null
    private var tvModeCen: TextView? = null
    private var tvModeNode: TextView? = null
    private var tvModeQuad: TextView? = null
    private var tvModeIntersec: TextView? = null
    private var tvModeExtend: TextView? = null
    private var tvModeIns: TextView? = null
    private var tvModePerp: TextView? = null
    private var tvModeTan: TextView? = null
    private var tvModeNear: TextView? = null

    /**
     * Builds and shows the settings sheet. The object keeps the view references from the most
     * recent call until that dialog is dismissed, so the helpers below act on the latest dialog.
     * Each change is reported through its callback. The snap modes also persist themselves and
     * only signal onMode.
     */
    fun showDialog(
        activity: Activity,
        proColor: Boolean,
        oriviewGray: Boolean,
        backgroundOnly: Boolean,
        lineWeight: Boolean,
        areaUnit: Boolean,
        areaAccuracy: Int,
        lengthUnit: Boolean,
        lengthAccuracy: Int,
        coordinateSwap: Boolean,
        model: Boolean,
        degrade: Boolean,
        light: Boolean,
        quickCmd: Boolean,
        onProColor: (Boolean) -> Unit = {},
        onOriviewGray: (Boolean) -> Unit = {},
        onBackgroundOnly: (Boolean) -> Unit = {},
        onLineWeight: (Boolean) -> Unit = {},
        onAreaUnit: (Boolean) -> Unit = {},
        onAreaAccuracy: (Int) -> Unit = {},
        onLengthUnit: (Boolean) -> Unit = {},
        onLengthAccuracy: (Int) -> Unit = {},
        onCoordinateSwap: (Boolean) -> Unit = {},
        onModel: (Boolean) -> Unit = {},
        onDegrade: (Boolean) -> Unit = {},
        onLight: (Boolean) -> Unit = {},
        onQuickCmd: (Boolean) -> Unit = {},
        onMode: () -> Unit = {},
    ) {
        // Returns before building anything when the activity is already destroyed, so no dialog
        // gets attached to a dead window.
        if (activity.isDestroyed) return

        // 初始化捕捉模式状态
        bEnd = SharedPreferencesManager.getModeEnd(activity)
        // The switches below are initialized from these values, so they must be read before the
        // switch states are set.
        bMid = SharedPreferencesManager.getModeMid(activity)
        bCen = SharedPreferencesManager.getModeCen(activity)
        bNode = SharedPreferencesManager.getModeNode(activity)
        bQuad = SharedPreferencesManager.getModeQuad(activity)
        bIntersec = SharedPreferencesManager.getModeIntersec(activity)
        bExtend = SharedPreferencesManager.getModeExtend(activity)
        bIns = SharedPreferencesManager.getModeIns(activity)
        bPerp = SharedPreferencesManager.getModePerp(activity)
        bTan = SharedPreferencesManager.getModeTan(activity)
        bNear = SharedPreferencesManager.getModeNear(activity)

        // Copies the incoming accuracy levels so bindAccuracyPanel can show the right checkmark
        // for whichever side (area or length) is opened.
        mAreaAccuracy = areaAccuracy
        mLengthAccuracy = lengthAccuracy

        // The view is inflated with a null parent, so its size comes from the window layout
        // applied near the end of showDialog.
        val dialog = Dialog(activity, R.style.dialog_common)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_dwg_setting, null)

        // ========== 初始化控件 ==========
        viewDrag = view.findViewById(R.id.view_drag)
        llDrag = view.findViewById(R.id.ll_drag)
        llRoot = view.findViewById(R.id.ll_root)
        // Kept as a local and handed to bindAccuracyPanel, which hides it when the accuracy page
        // opens; the back handler shows it again.
        val llMainLayout = view.findViewById<LinearLayout>(R.id.ll_main_layout)
        // Assigns the field declared further down the object; in an object body that is legal
        // because the property exists before this method can run.
        llAccuracyLayout = view.findViewById(R.id.ll_accuracy)
        llDisplaySetting = view.findViewById(R.id.ll_display_setting)
        llAccuracyContainer = view.findViewById(R.id.ll_accuracy_container)
        llDisplaySettingContainer = view.findViewById(R.id.ll_display_setting_container)
        llCatchSettingContainer = view.findViewById(R.id.ll_catch_setting_container)
        ivClose = view.findViewById(R.id.iv_close)
        tvTitle = view.findViewById(R.id.tv_title)

        // 主页面控件
        val switchProColor = view.findViewById<Switch>(R.id.switch_pro_color)
        val switchOriviewGray = view.findViewById<Switch>(R.id.switch_oriview_gray)
        val switchBackgroundOnly = view.findViewById<Switch>(R.id.switch_background_only)
        val switchLineWeight = view.findViewById<Switch>(R.id.switch_line_weight)
        val ivAreaNoUnit = view.findViewById<ImageView>(R.id.iv_area_no_unit)
        val ivAreaUnit = view.findViewById<ImageView>(R.id.iv_area_unit)
        val llAreaNoUnit = view.findViewById<LinearLayout>(R.id.ll_area_no_unit)
        val llAreaUnit = view.findViewById<LinearLayout>(R.id.ll_area_unit)
        val llAreaAccuracy = view.findViewById<LinearLayout>(R.id.ll_area_accuracy)
        val llLengthNoUnit = view.findViewById<LinearLayout>(R.id.ll_length_no_unit)
        val llLengthUnit = view.findViewById<LinearLayout>(R.id.ll_length_unit)
        val llLengthAccuracy = view.findViewById<LinearLayout>(R.id.ll_length_accuracy)
        tvAreaAccuracy = view.findViewById(R.id.tv_area_accuracy)
        val ivLengthNoUnit = view.findViewById<ImageView>(R.id.iv_length_no_unit)
        val ivLengthUnit = view.findViewById<ImageView>(R.id.iv_length_unit)
        tvLengthAccuracy = view.findViewById(R.id.tv_length_accuracy)
        val switchCoordinate = view.findViewById<Switch>(R.id.switch_coordinate)
        llOtherSetting = view.findViewById(R.id.ll_other_setting)
        // Shadows the field with a local copy, so the later click handler binds to this dialog's
        // view even if the field changes afterwards.
        val llOtherSetting = llOtherSetting

        // 精度设置控件
        ivBack = view.findViewById(R.id.iv_back)
        val llAccuracy0 = view.findViewById<LinearLayout>(R.id.ll_accuracy0)
        val llAccuracy1 = view.findViewById<LinearLayout>(R.id.ll_accuracy1)
        val llAccuracy2 = view.findViewById<LinearLayout>(R.id.ll_accuracy2)
        val llAccuracy3 = view.findViewById<LinearLayout>(R.id.ll_accuracy3)
        val llAccuracy4 = view.findViewById<LinearLayout>(R.id.ll_accuracy4)
        val llAccuracy5 = view.findViewById<LinearLayout>(R.id.ll_accuracy5)
        ivAccuracy0 = view.findViewById(R.id.iv_accuracy0)
        ivAccuracy1 = view.findViewById(R.id.iv_accuracy1)
        ivAccuracy2 = view.findViewById(R.id.iv_accuracy2)
        ivAccuracy3 = view.findViewById(R.id.iv_accuracy3)
        ivAccuracy4 = view.findViewById(R.id.iv_accuracy4)
        ivAccuracy5 = view.findViewById(R.id.iv_accuracy5)

        // 显示设置控件
        val switchModel = view.findViewById<Switch>(R.id.switch_model)
        val switchDegrade = view.findViewById<Switch>(R.id.switch_degrade)
        val switchLight = view.findViewById<Switch>(R.id.switch_light)
        val switchQuickCmd = view.findViewById<Switch>(R.id.switch_quick_cmd)

        // 主题相关控件
        llCommonLayout = view.findViewById(R.id.ll_common_layout)
        tvProColor = view.findViewById(R.id.tv_pro_color)
        tvOriviewGray = view.findViewById(R.id.tv_oriview_gray)
        tvBackgroundOnly = view.findViewById(R.id.tv_background_only)
        tvLineWeight = view.findViewById(R.id.tv_line_weight)
        tvAreaTitle = view.findViewById(R.id.tv_area_title)
        llArea = view.findViewById(R.id.ll_area)
        tvAreaNoUnit = view.findViewById(R.id.tv_area_no_unit)
        tvAreaUnit = view.findViewById(R.id.tv_area_unit)
        tvAreaAccuracyTitle = view.findViewById(R.id.tv_area_accuracy_title)
        tvLengthTitle = view.findViewById(R.id.tv_length_title)
        llLength = view.findViewById(R.id.ll_length)
        tvLengthNoUnit = view.findViewById(R.id.tv_length_no_unit)
        tvLengthUnitTitle = view.findViewById(R.id.tv_length_unit_title)
        tvLengthAccuracyTitle = view.findViewById(R.id.tv_length_accuracy_title)
        tvCoordinate = view.findViewById(R.id.tv_coordinate)
        llCoordinate = view.findViewById(R.id.ll_coordinate)
        tvCoordinateTitle = view.findViewById(R.id.tv_coordinate_title)
        llOther = view.findViewById(R.id.ll_other)
        tvOtherSetting = view.findViewById(R.id.tv_other_setting_title)
        tvCatchSetting = view.findViewById(R.id.tv_catch_setting)
        tvAccuracy0 = view.findViewById(R.id.tv_accuracy0)
        tvAccuracy1 = view.findViewById(R.id.tv_accuracy1)
        tvAccuracy2 = view.findViewById(R.id.tv_accuracy2)
        tvAccuracy3 = view.findViewById(R.id.tv_accuracy3)
        tvAccuracy4 = view.findViewById(R.id.tv_accuracy4)
        tvAccuracy5 = view.findViewById(R.id.tv_accuracy5)
        tvModel = view.findViewById(R.id.tv_model)
        tvDegrade = view.findViewById(R.id.tv_degrade)
        tvLight = view.findViewById(R.id.tv_light)
        tvQuickCmd = view.findViewById(R.id.tv_quick_cmd)

        // 捕捉设置弹窗控件
        val llCatchSetting = view.findViewById<LinearLayout>(R.id.ll_catch_setting)
        val llCatchSettingItems = view.findViewById<LinearLayout>(R.id.ll_catch_setting_items)
        tvModeEnd = view.findViewById(R.id.tv_mode_end)
        tvModeMid = view.findViewById(R.id.tv_mode_middle)
        tvModeCen = view.findViewById(R.id.tv_mode_center)
        tvModeNode = view.findViewById(R.id.tv_mode_node)
        tvModeQuad = view.findViewById(R.id.tv_mode_quad)
        tvModeIntersec = view.findViewById(R.id.tv_mode_intersec)
        tvModeExtend = view.findViewById(R.id.tv_mode_extend)
        tvModeIns = view.findViewById(R.id.tv_mode_insert)
        tvModePerp = view.findViewById(R.id.tv_mode_perp)
        tvModeTan = view.findViewById(R.id.tv_mode_tan)
        tvModeNear = view.findViewById(R.id.tv_mode_near)
        val switchModeEnd = view.findViewById<Switch>(R.id.switch_mode_end)
        val switchModeMid = view.findViewById<Switch>(R.id.switch_mode_middle)
        val switchModeCen = view.findViewById<Switch>(R.id.switch_mode_center)
        val switchModeNode = view.findViewById<Switch>(R.id.switch_mode_node)
        val switchModeQuad = view.findViewById<Switch>(R.id.switch_mode_quad)
        val switchModeIntersec = view.findViewById<Switch>(R.id.switch_mode_intersec)
        val switchModeExtend = view.findViewById<Switch>(R.id.switch_mode_extend)
        val switchModeIns = view.findViewById<Switch>(R.id.switch_mode_insert)
        val switchModePerp = view.findViewById<Switch>(R.id.switch_mode_perp)
        val switchModeTan = view.findViewById<Switch>(R.id.switch_mode_tan)
        val switchModeNear = view.findViewById<Switch>(R.id.switch_mode_near)

        // ========== 初始化捕捉设置开关状态 ==========
        switchModeEnd.isChecked = bEnd
        // All snap switches get their stored state before any listener is attached. If the order
        // were reversed, this initialization would fire the listeners, write each value back to
        // preferences, and call onMode eleven times.
        switchModeMid.isChecked = bMid
        switchModeCen.isChecked = bCen
        switchModeNode.isChecked = bNode
        switchModeQuad.isChecked = bQuad
        switchModeIntersec.isChecked = bIntersec
        switchModeExtend.isChecked = bExtend
        switchModeIns.isChecked = bIns
        switchModePerp.isChecked = bPerp
        switchModeTan.isChecked = bTan
        switchModeNear.isChecked = bNear

        // ========== 捕捉设置开关监听 ==========
        switchModeEnd.setOnCheckedChangeListener { _, isChecked ->
            bEnd = isChecked
            // Persists immediately, so the next showDialog call reads this value back through
            // getModeEnd. The remaining ten snap listeners follow the same flag, persist, onMode
            // pattern.
            SharedPreferencesManager.setModeEnd(activity, isChecked)
            // onMode takes no argument; the caller is expected to read the new state through
            // getMode or the public flags.
            onMode()
        }
        switchModeMid.setOnCheckedChangeListener { _, isChecked ->
            bMid = isChecked
            SharedPreferencesManager.setModeMid(activity, isChecked)
            onMode()
        }
        switchModeCen.setOnCheckedChangeListener { _, isChecked ->
            bCen = isChecked
            SharedPreferencesManager.setModeCen(activity, isChecked)
            onMode()
        }
        switchModeNode.setOnCheckedChangeListener { _, isChecked ->
            bNode = isChecked
            SharedPreferencesManager.setModeNode(activity, isChecked)
            onMode()
        }
        switchModeQuad.setOnCheckedChangeListener { _, isChecked ->
            bQuad = isChecked
            SharedPreferencesManager.setModeQuad(activity, isChecked)
            onMode()
        }
        switchModeIntersec.setOnCheckedChangeListener { _, isChecked ->
            bIntersec = isChecked
            SharedPreferencesManager.setModeIntersec(activity, isChecked)
            onMode()
        }
        switchModeExtend.setOnCheckedChangeListener { _, isChecked ->
            bExtend = isChecked
            SharedPreferencesManager.setModeExtend(activity, isChecked)
            onMode()
        }
        switchModeIns.setOnCheckedChangeListener { _, isChecked ->
            bIns = isChecked
            SharedPreferencesManager.setModeIns(activity, isChecked)
            onMode()
        }
        switchModePerp.setOnCheckedChangeListener { _, isChecked ->
            bPerp = isChecked
            SharedPreferencesManager.setModePerp(activity, isChecked)
            onMode()
        }
        switchModeTan.setOnCheckedChangeListener { _, isChecked ->
            bTan = isChecked
            SharedPreferencesManager.setModeTan(activity, isChecked)
            onMode()
        }
        switchModeNear.setOnCheckedChangeListener { _, isChecked ->
            bNear = isChecked
            SharedPreferencesManager.setModeNear(activity, isChecked)
            onMode()
        }

        // ========== 捕捉设置入口 ==========
        llCatchSetting.setOnClickListener {
            // The back handler identifies the open sub-page by comparing this title text, so it
            // must match the string checked there exactly.
            tvTitle?.text = "捕捉设置"
            ivClose?.visibility = View.GONE
            ivBack?.visibility = View.VISIBLE
            llMainLayout.visibility = View.GONE
            llCatchSettingItems?.visibility = View.VISIBLE
        }

        // ========== 应用主题 ==========
        updateTheme(proColor, activity)

        // ========== 绑定数据 ==========
        dialog.setContentView(view)
        // Main-page values are set before their listeners are registered below, so filling in the
        // initial state does not call any on* callback.
        switchProColor.isChecked = proColor
        switchOriviewGray.isChecked = oriviewGray
        switchBackgroundOnly.isChecked = backgroundOnly
        switchLineWeight.isChecked = lineWeight

        // The two icons act as radio checkmarks: exactly one of the unit and no-unit icons is
        // visible, chosen by the areaUnit flag.
        ivAreaNoUnit.visibility = if (areaUnit) View.GONE else View.VISIBLE
        ivAreaUnit.visibility = if (areaUnit) View.VISIBLE else View.GONE
        // getAccuracy turns a level into a digit pattern, for example 2 becomes "0.00".
        tvAreaAccuracy?.text = getAccuracy(areaAccuracy)

        ivLengthNoUnit.visibility = if (lengthUnit) View.GONE else View.VISIBLE
        ivLengthUnit.visibility = if (lengthUnit) View.VISIBLE else View.GONE
        tvLengthAccuracy?.text = getAccuracy(lengthAccuracy)

        switchCoordinate.isChecked = coordinateSwap
        switchModel.isChecked = model
        switchDegrade.isChecked = degrade
        switchLight.isChecked = light
        switchQuickCmd.isChecked = quickCmd

        // ========== 拖拽 ==========
        llDrag?.setOnTouchListener { v, event ->
            when (event.action) {
                // Starts a new gesture. Any tracker left over from an interrupted gesture is
                // recycled before a fresh one is obtained.
                MotionEvent.ACTION_DOWN -> {
                    startY = event.rawY
                    // Captures the sheet's current height as the baseline for this drag.
                    rootHeight = llRoot?.height!!
                    velocityTracker?.recycle()
                    velocityTracker = VelocityTracker.obtain()
                    velocityTracker?.addMovement(event)
                    lastY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val moveY = event.rawY
                    // Only the last step's direction is kept, so a drag that ends with a small
                    // upward move counts as not downward even if most of it went down.
                    isDownwardMovement = moveY - lastY > 0
                    velocityTracker?.addMovement(event)
                    lastY = moveY

                    // Resizing only happens while the finger is above four fifths of the screen
                    // height, computed with integer division: on a 2000 px screen that is 2000 / 5
                    // * 4 = 1600, so moves below y = 1600 leave the size unchanged.
                    if (moveY < TDevice.getScreenHeight().toInt() / 5 * 4) {
                        // The offset is positive when dragging down. Example: rootHeight 1500,
                        // startY 300, moveY 500 gives height 200, so the sheet becomes 1500 - 200
                        // = 1300 px tall; dragging up makes the offset negative and the sheet
                        // taller.
                        val height = moveY - startY
                        val layoutParams = llRoot?.layoutParams
                        layoutParams?.height = (rootHeight - height).toInt()
                        llRoot?.layoutParams = layoutParams
                        // The window is re-laid out at the same height and kept pinned to the
                        // bottom, so the sheet shrinks from its top edge and does not stay
                        // centered.
                        dialog.window?.setGravity(Gravity.BOTTOM)
                        dialog.window?.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            layoutParams?.height!!
                        )
                    }
                }
                // On release the dialog is dismissed only for a fast downward fling; a slow drag
                // leaves the sheet at its dragged height.
                MotionEvent.ACTION_UP -> {
                    val upY = event.rawY
                    Log.d("DragDialog", "upY: $upY")
                    // The argument 1000 sets the units to pixels per second, so the 1500f
                    // threshold below means 1500 px/s, and a positive Y velocity means moving down
                    // the screen.
                    velocityTracker?.computeCurrentVelocity(1000)
                    val velocityY = velocityTracker?.yVelocity ?: 0f
                    Log.d("DragDialog", "velocityY: $velocityY")
                    Log.d("DragDialog", "isDownwardMovement: $isDownwardMovement")
                    // Both conditions are needed. For example, velocity 2000 px/s with a last step
                    // that went up does not dismiss, and neither does velocity 1200 px/s going
                    // down.
                    if (velocityY > 1500f && isDownwardMovement) {
                        dialog.dismiss()
                    }
                    // The tracker is released after every ACTION_UP, whether or not the dialog was
                    // dismissed.
                    velocityTracker?.recycle()
                    velocityTracker = null
                }
            }
            // Consuming every event keeps the DOWN, MOVE and UP sequence coming to this listener,
            // which the tracker and the height baseline depend on.
            true
        }

        // ========== 监听器 ==========

        switchProColor.setOnCheckedChangeListener { _, isChecked ->
            switchProColor.isChecked = isChecked
            // Setting isChecked to the state it already has does not notify again, because
            // CompoundButton only fires its listener on a real change, so this line cannot
            // recurse.
            onProColor(isChecked)
            // Recolors the whole sheet right away, using the same routine that styled it when it
            // opened.
            updateTheme(isChecked, activity)
        }
        switchOriviewGray.setOnCheckedChangeListener { _, isChecked ->
            switchOriviewGray.isChecked = isChecked
            onOriviewGray(isChecked)
        }
        switchBackgroundOnly.setOnCheckedChangeListener { _, isChecked ->
            switchBackgroundOnly.isChecked = isChecked
            onBackgroundOnly(isChecked)
        }
        // 显示线宽
        switchLineWeight.setOnCheckedChangeListener { _, isChecked ->
            switchLineWeight.isChecked = isChecked
            onLineWeight(isChecked)
        }
        // 面积无单位
        llAreaNoUnit.setOnClickListener {
            // The unit and no-unit rows only swap checkmarks and report the choice; nothing about
            // unit is stored in this object, so reopening the dialog shows whatever areaUnit the
            // caller passes next time.
            ivAreaNoUnit.visibility = View.VISIBLE
            ivAreaUnit.visibility = View.GONE
            onAreaUnit(false)
        }
        // 面积有单位
        llAreaUnit.setOnClickListener {
            ivAreaNoUnit.visibility = View.GONE
            ivAreaUnit.visibility = View.VISIBLE
            onAreaUnit(true)
        }
        // 面积精度
        llAreaAccuracy.setOnClickListener { bindAccuracyPanel(llMainLayout, 0) }
        // 长度无单位
        llLengthNoUnit.setOnClickListener {
            // Same radio behavior as the area rows, reported through onLengthUnit.
            ivLengthNoUnit.visibility = View.VISIBLE
            ivLengthUnit.visibility = View.GONE
            onLengthUnit(false)
        }
        // 长度有单位
        llLengthUnit.setOnClickListener {
            ivLengthNoUnit.visibility = View.GONE
            ivLengthUnit.visibility = View.VISIBLE
            onLengthUnit(true)
        }
        // 长度精度
        llLengthAccuracy.setOnClickListener { bindAccuracyPanel(llMainLayout, 1) }
        // 坐标轴交换
        switchCoordinate.setOnCheckedChangeListener { _, isChecked ->
            onCoordinateSwap(isChecked)
        }
        // 返回按钮
        ivBack?.setOnClickListener {
            // The main page is restored first; the branch below hides whichever sub-page the title
            // says is open.
            llMainLayout.visibility = View.VISIBLE
            ivBack?.visibility = View.GONE
            ivClose?.visibility = View.VISIBLE
            // 根据当前标题判断返回哪个子页面
            val currentTitle = tvTitle?.text?.toString() ?: ""
            // Clearing accuracyType here means a stale type cannot leak into the next visit;
            // bindAccuracyPanel sets it again before the page can be used.
            if ("精度设置" == currentTitle) {
                accuracyType = -1
                llAccuracyLayout?.visibility = View.GONE
            } else if ("高级显示设置" == currentTitle) {
                llDisplaySetting?.visibility = View.GONE
            } else if ("捕捉设置" == currentTitle) {
                llCatchSettingItems?.visibility = View.GONE
            }
            // Resets the title so the next back press, or a new sub-page entry, starts from the
            // main-page state.
            tvTitle?.text = "设置"
        }
        // The six rows map to levels -1 through 4, so row index minus one gives the level. For
        // example, the fourth row (llAccuracy3) applies level 2, shown as "0.00".
        llAccuracy0.setOnClickListener { applyAccuracy(-1, onAreaAccuracy, onLengthAccuracy) }
        llAccuracy1.setOnClickListener { applyAccuracy(0, onAreaAccuracy, onLengthAccuracy) }
        llAccuracy2.setOnClickListener { applyAccuracy(1, onAreaAccuracy, onLengthAccuracy) }
        llAccuracy3.setOnClickListener { applyAccuracy(2, onAreaAccuracy, onLengthAccuracy) }
        llAccuracy4.setOnClickListener { applyAccuracy(3, onAreaAccuracy, onLengthAccuracy) }
        llAccuracy5.setOnClickListener { applyAccuracy(4, onAreaAccuracy, onLengthAccuracy) }
        // 其他设置入口
        llOtherSetting?.setOnClickListener {
            // This title must match the string the back handler checks to hide the advanced
            // display page.
            tvTitle?.text = "高级显示设置"
            ivClose?.visibility = View.GONE
            ivBack?.visibility = View.VISIBLE
            llMainLayout.visibility = View.GONE
            llDisplaySetting?.visibility = View.VISIBLE
        }
        switchModel.setOnCheckedChangeListener { _, isChecked ->
            switchModel.isChecked = isChecked
            onModel(isChecked)
        }
        switchDegrade.setOnCheckedChangeListener { _, isChecked ->
            switchDegrade.isChecked = isChecked
            onDegrade(isChecked)
        }
        switchLight.setOnCheckedChangeListener { _, isChecked ->
            switchLight.isChecked = isChecked
            onLight(isChecked)
        }
        // 快速命令
        switchQuickCmd.setOnCheckedChangeListener { _, isChecked ->
            switchQuickCmd.isChecked = isChecked
            onQuickCmd(isChecked)
        }
        // 关闭
        ivClose?.setOnClickListener { dialog.dismiss() }

        // The sheet opens at full screen size pinned to the bottom; the drag handler later changes
        // only its height.
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.setCancelable(true)
        // The system back key can still cancel the dialog, but touches outside it do not.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener {
            // Clears the shared view fields only if they still belong to this dialog. If a newer
            // dialog has already replaced them, dismissing this older one leaves the newer
            // dialog's references in place.
            if (tvTitle === view.findViewById<TextView>(R.id.tv_title)) clearViews()
        }
        dialog.show()
    }

    /**
     * The accuracy sub-page container. It is separate from the llAccuracy field, which is only
     * ever set to null.
     */
    private var llAccuracyLayout: LinearLayout? = null

    /**
     * Opens the accuracy page for one side, where type 0 means area and 1 means length.
     * accuracyType must be set here because applyAccuracy relies on it to decide which value a row
     * tap changes.
     */
    private fun bindAccuracyPanel(llMainLayout: LinearLayout, type: Int) {
        accuracyType = type
        tvTitle?.text = "精度设置"
        ivClose?.visibility = View.GONE
        ivBack?.visibility = View.VISIBLE
        // Picks the stored level for the chosen side, so the checkmark reflects the latest
        // selection. For example, after choosing level 3 for area, reopening the area page checks
        // the fifth row.
        val accuracy = if (type == 0) mAreaAccuracy else mLengthAccuracy
        updateAccuracyShow(accuracy)
        llMainLayout.visibility = View.GONE
        llAccuracyLayout?.visibility = View.VISIBLE
    }

    /**
     * Updates the checkmarks, the stored level, the caller's callback and the main-page label in
     * one step, so all four stay in agreement.
     */
    private fun applyAccuracy(accuracy: Int, areaAccuracy: (Int) -> Unit, lengthAccuracy: (Int) -> Unit) {
        updateAccuracyShow(accuracy)
        // Only type 0 is treated as area; any other accuracyType value, including -1, updates the
        // length setting.
        if (accuracyType == 0) {
            mAreaAccuracy = accuracy
            areaAccuracy(accuracy)
            tvAreaAccuracy?.text = getAccuracy(accuracy)
        } else {
            mLengthAccuracy = accuracy
            lengthAccuracy(accuracy)
            tvLengthAccuracy?.text = getAccuracy(accuracy)
        }
    }

    /**
     * Shows exactly one checkmark for a level in -1..4; any other value hides all six.
     */
    private fun updateAccuracyShow(accuracy: Int) {
        ivAccuracy0?.visibility = if (accuracy == -1) View.VISIBLE else View.GONE
        ivAccuracy1?.visibility = if (accuracy == 0) View.VISIBLE else View.GONE
        ivAccuracy2?.visibility = if (accuracy == 1) View.VISIBLE else View.GONE
        ivAccuracy3?.visibility = if (accuracy == 2) View.VISIBLE else View.GONE
        ivAccuracy4?.visibility = if (accuracy == 3) View.VISIBLE else View.GONE
        ivAccuracy5?.visibility = if (accuracy == 4) View.VISIBLE else View.GONE
    }

    /**
     * Styles every referenced view for one of two color schemes, choosing the *_light resource
     * variants and the first color literal when isProColor is true. Views that are still null are
     * skipped by the ?. calls, so this is safe to call after the fields are filled and again on
     * each toggle.
     */
    private fun updateTheme(isProColor: Boolean, activity: Activity) {
        // Colors are parsed from literals here, while most text colors below come from color
        // resources.
        llRoot?.setBackgroundColor(if (isProColor) Color.parseColor("#ffffff") else Color.parseColor("#151515"))
        viewDrag?.setBackgroundResource(if (isProColor) R.drawable.bg_white_conner4_light else R.drawable.bg_white_conner4)
        tvTitle?.setTextColor(Color.parseColor(if (isProColor) "#111317" else "#ffffff"))
        ivClose?.setImageResource(if (isProColor) R.drawable.icon_titlebar_close_light else R.drawable.icon_titlebar_close)
        llCommonLayout?.setBackgroundResource(if (isProColor) R.drawable.bg_gray_conner10_light else R.drawable.bg_gray_conner10)
        // Labels use the text1 pair and section headers use the text2 pair, and each has a
        // separate _light resource.
        tvProColor?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvOriviewGray?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvBackgroundOnly?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvLineWeight?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvAreaTitle?.setTextColor(if (isProColor) activity.getColor(R.color.text2_light) else activity.getColor(R.color.text2))
        llArea?.setBackgroundResource(if (isProColor) R.drawable.bg_gray_conner10_light else R.drawable.bg_gray_conner10)
        tvAreaNoUnit?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvAreaUnit?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvAreaAccuracyTitle?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvAreaAccuracy?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvLengthTitle?.setTextColor(if (isProColor) activity.getColor(R.color.text2_light) else activity.getColor(R.color.text2))
        llLength?.setBackgroundResource(if (isProColor) R.drawable.bg_gray_conner10_light else R.drawable.bg_gray_conner10)
        tvLengthNoUnit?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvLengthUnitTitle?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvLengthAccuracyTitle?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvCoordinate?.setTextColor(if (isProColor) activity.getColor(R.color.text2_light) else activity.getColor(R.color.text2))
        llCoordinate?.setBackgroundResource(if (isProColor) R.drawable.bg_gray_conner10_light else R.drawable.bg_gray_conner10)
        tvCoordinateTitle?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        llOther?.setBackgroundResource(if (isProColor) R.drawable.bg_gray_conner10_light else R.drawable.bg_gray_conner10)
        tvOtherSetting?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvCatchSetting?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvLengthAccuracy?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvAccuracy0?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvAccuracy1?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvAccuracy2?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvAccuracy3?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvAccuracy4?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvAccuracy5?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvModel?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvDegrade?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvLight?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvQuickCmd?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        // The back arrow switches to its dark icon variant when isProColor is true, while other
        // icons use _light variants.
        ivBack?.setImageResource(if (isProColor) R.drawable.icon_back_dark else R.drawable.icon_back)
        llAccuracyContainer?.setBackgroundResource(if (isProColor) R.drawable.bg_gray_conner10_light else R.drawable.bg_gray_conner10)
        llDisplaySettingContainer?.setBackgroundResource(if (isProColor) R.drawable.bg_gray_conner10_light else R.drawable.bg_gray_conner10)
        llCatchSettingContainer?.setBackgroundResource(if (isProColor) R.drawable.bg_gray_conner10_light else R.drawable.bg_gray_conner10)

        // 捕捉设置文字颜色
        tvModeEnd?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvModeMid?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvModeCen?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvModeNode?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvModeQuad?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvModeIntersec?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvModeExtend?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvModeIns?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvModePerp?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvModeTan?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvModeNear?.setTextColor(if (isProColor) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))

        // 捕捉设置图标
        tvModeEnd?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(if (isProColor) R.drawable.icon_mode_end_light else R.drawable.icon_mode_end), null, null, null)
        // Each snap row's leading icon is replaced together with its text color. Passing null for
        // the other three sides removes any top, right or bottom drawable.
        tvModeMid?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(if (isProColor) R.drawable.icon_mode_mid_light else R.drawable.icon_mode_mid), null, null, null)
        tvModeCen?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(if (isProColor) R.drawable.icon_mode_cen_light else R.drawable.icon_mode_cen), null, null, null)
        tvModeNode?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(if (isProColor) R.drawable.icon_mode_node_light else R.drawable.icon_mode_node), null, null, null)
        tvModeQuad?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(if (isProColor) R.drawable.icon_mode_quad_light else R.drawable.icon_mode_quad), null, null, null)
        tvModeIntersec?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(if (isProColor) R.drawable.icon_mode_intersec_light else R.drawable.icon_mode_intersec), null, null, null)
        tvModeExtend?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(if (isProColor) R.drawable.icon_mode_extend_light else R.drawable.icon_mode_extend), null, null, null)
        tvModeIns?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(if (isProColor) R.drawable.icon_mode_insert_light else R.drawable.icon_mode_insert), null, null, null)
        tvModePerp?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(if (isProColor) R.drawable.icon_mode_perp_light else R.drawable.icon_mode_perp), null, null, null)
        tvModeTan?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(if (isProColor) R.drawable.icon_mode_tan_light else R.drawable.icon_mode_tan), null, null, null)
        tvModeNear?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(if (isProColor) R.drawable.icon_mode_near_light else R.drawable.icon_mode_near), null, null, null)
    }

    /**
     * Drops every view reference so the singleton no longer holds the dismissed dialog's view
     * tree. The snap flags, accuracy levels and drag state are deliberately left as they are.
     */
    private fun clearViews() {
        viewDrag = null; llDrag = null; tvCoordinate = null; llCoordinate = null; tvCoordinateTitle = null
        llOther = null; tvOtherSetting = null; llRoot = null; llAccuracy = null; llAccuracyContainer = null
        llDisplaySettingContainer = null; llDisplaySetting = null; llCatchSettingContainer = null
        tvAccuracy0 = null; tvAccuracy1 = null; tvAccuracy2 = null; tvAccuracy3 = null; tvAccuracy4 = null; tvAccuracy5 = null
        ivAccuracy0 = null; ivAccuracy1 = null; ivAccuracy2 = null; ivAccuracy3 = null; ivAccuracy4 = null; ivAccuracy5 = null
        tvModel = null; tvDegrade = null; tvLight = null; tvQuickCmd = null; llOtherSetting = null
        llCommonLayout = null; ivClose = null; ivBack = null; tvTitle = null; llAccuracyLayout = null
        tvProColor = null; tvOriviewGray = null; tvBackgroundOnly = null; tvLineWeight = null
        tvAreaTitle = null; llArea = null; tvAreaNoUnit = null; tvAreaUnit = null; tvAreaAccuracyTitle = null; tvAreaAccuracy = null
        tvLengthTitle = null; llLength = null; tvLengthNoUnit = null; tvLengthUnitTitle = null; tvLengthAccuracyTitle = null; tvLengthAccuracy = null
        tvCatchSetting = null; tvModeEnd = null; tvModeMid = null; tvModeCen = null; tvModeNode = null; tvModeQuad = null
        tvModeIntersec = null; tvModeExtend = null; tvModeIns = null; tvModePerp = null; tvModeTan = null; tvModeNear = null
    }

    fun getMode(): List<Boolean> {
        // The order differs from the field order: Ins, Perp, Tan and Near come before Extend,
        // which is last. Callers index this list by position, so the order must stay fixed.
        return listOf(bEnd, bMid, bCen, bNode, bQuad, bIntersec, bIns, bPerp, bTan, bNear, bExtend)
    }

    /**
     * Turns an accuracy level into a display pattern of that many decimal places, with -1 meaning
     * automatic. For example, 4 gives "0.0000".
     */
    private fun getAccuracy(type: Int): String {
        return when (type) {
            -1 -> "自动"
            // Level 0 means no decimal places, so the pattern is the bare digit.
            0 -> "0"
            1 -> "0.0"
            2 -> "0.00"
            3 -> "0.000"
            4 -> "0.0000"
            else -> ""
        }
    }
}
