/*
 * Builds and drives a single bottom-anchored, non-modal dialog where the user enters a length and
 * a height, multiplies them into an area, and reports each step to caller-supplied callbacks.
 * showDialog inflates the layout, stores the needed views in this object's fields and wires every
 * control. The other public methods read or write those stored views, so showDialog must have
 * completed once before any of them, or the lateinit fields throw. A built-in numeric keypad edits
 * tvContent, and index records which field a confirm writes to. The confirmed height is saved
 * through SharedPreferencesManager and restored on the next showDialog.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.AppCompatCheckBox
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.melreza.minicad.R
import com.melreza.minicad.utils.CommonUtils
import com.melreza.minicad.utils.SharedPreferencesManager

object ElevationDialogHelper {
    private lateinit var tvElevationDist:TextView
    private lateinit var tvElevationHeight:TextView
    private lateinit var tvCalc:TextView
    /**
     * 0 means the keypad is editing the length field, 1 the height field; tapping either field
     * sets it, and confirm reads it to choose the target.
     */
    var index = 0
    private lateinit var llKeyboard:LinearLayout
    private lateinit var tvArea:TextView
    /**
     * Nullable, so hide, show and dismiss do nothing when showDialog has never built a dialog.
     */
    private var dialog: Dialog? = null
    private lateinit var mActivity: Activity
    /**
     * Decimal accuracy passed to CommonUtils.strFormat when formatting the length and the area.
     */
    private var mAccuracy = 0
    private lateinit var ivColor: ImageView
    private lateinit var root: LinearLayout
    private lateinit var tvContent:TextView
    fun showDialog(
        activity: Activity,
        measureColor: Int,
        accuracy: Int,
        onAppend: (isChecked: Boolean) -> Unit = {},
        onHeight: (value: Double) -> Unit = {},
        onDist: () -> Unit = {},
        onArea: (value: Double) -> Unit = {},
        onProportion: () -> Unit = {},
        onColor: () -> Unit = {},
        onSize: () -> Unit = {},
        onSet: () -> Unit = {},
        onClose: () -> Unit = {},
        onOk: () -> Unit = {},
        onShow: () -> Unit={},
        onLayoutChange:()->Unit = {},
        onPrecision:()->Unit = {}
    ) {
        // Returns before touching any field, so views from an earlier call stay in place, or stay
        // uninitialized if there was none.
        if (activity.isDestroyed) {
            return
        }
        mActivity = activity
        mAccuracy = accuracy
        dialog = Dialog(activity, R.style.MyDialog)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_elevation, null)
        tvElevationDist = view.findViewById(R.id.tv_elevation_dist)
        tvElevationHeight = view.findViewById(R.id.tv_elevation_height)
        tvCalc = view.findViewById(R.id.tv_elevation_calc)
        llKeyboard = view.findViewById(R.id.ll_keyboard)
        tvArea = view.findViewById(R.id.tv_elevation_area)
        val tvAppend = view.findViewById<TextView>(R.id.tv_append)
        val ckAppend = view.findViewById<AppCompatCheckBox>(R.id.ck_elevation_measure_append)
        ivColor = view.findViewById(R.id.iv_elevation_measure_color)
        val ivSize = view.findViewById<ImageView>(R.id.iv_elevation_measure_text_size)
        val ivProportion = view.findViewById<ImageView>(R.id.iv_elevation_measure_proportion)
        val ivPrecision = view.findViewById<ImageView>(R.id.iv_elevation_measure_precision)
        val ivSet = view.findViewById<ImageView>(R.id.iv_elevation_measure_set)
        val ivCancel = view.findViewById<ImageView>(R.id.iv_elevation_measure_cancel)
        val ivFinish = view.findViewById<ImageView>(R.id.iv_elevation_measure_finish)
        root = view.findViewById(R.id.root)
        tvContent = view.findViewById(R.id.tv_content)
        // Restores the last confirmed height; a null or blank value keeps the layout's default
        // text.
        val elevationHeight = SharedPreferencesManager.getElevationHeight(activity)
        if (!elevationHeight.isNullOrBlank()){
            tvElevationHeight.text = elevationHeight
        }
        val tv1 = view.findViewById<TextView>(R.id.tv_1)
        val tv2 = view.findViewById<TextView>(R.id.tv_2)
        val tv3 = view.findViewById<TextView>(R.id.tv_3)
        val tv4 = view.findViewById<TextView>(R.id.tv_4)
        val tv5 = view.findViewById<TextView>(R.id.tv_5)
        val tv6 = view.findViewById<TextView>(R.id.tv_6)
        val tv7 = view.findViewById<TextView>(R.id.tv_7)
        val tv8 = view.findViewById<TextView>(R.id.tv_8)
        val tv9 = view.findViewById<TextView>(R.id.tv_9)
        val tv0 = view.findViewById<TextView>(R.id.tv_0)
        val tvDot = view.findViewById<TextView>(R.id.tv_dot)
        val llDel = view.findViewById<LinearLayout>(R.id.ll_del)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val tvType = view.findViewById<TextView>(R.id.tv_type)
        val ivClear = view.findViewById<ImageView>(R.id.iv_clear)
        val root1 = view.findViewById<FrameLayout>(R.id.root1)
        // Codes 200 to 205 select a swatch drawable; any other code leaves the image as inflated.
        // setColor repeats the same mapping.
        when (measureColor) {
            200 -> ivColor.setImageResource(R.drawable.bg_color_white)
            201 -> ivColor.setImageResource(R.drawable.bg_color_black)
            202 -> ivColor.setImageResource(R.drawable.bg_color_red)
            203 -> ivColor.setImageResource(R.drawable.bg_color_yellow)
            204 -> ivColor.setImageResource(R.drawable.bg_color_green)
            205 -> ivColor.setImageResource(R.drawable.bg_color_blue)
        }
        dialog?.setContentView(view)
        // An empty listener still makes root1 clickable, so taps on its blank areas are consumed
        // there.
        root1.setOnClickListener {  }
        // Tapping the label toggles the checkbox, which in turn fires onAppend through the
        // listener below.
        tvAppend.setOnClickListener {
            ckAppend.isChecked = !ckAppend.isChecked
        }
        ckAppend.setOnCheckedChangeListener { _, isChecked ->
            onAppend(isChecked)
        }
        ivColor.setOnClickListener {
            onColor()
        }
        ivSize.setOnClickListener {
            onSize()
        }
        ivSet.setOnClickListener {
            onSet()
        }
        ivCancel.setOnClickListener {
            onClose()
        }
        ivFinish.setOnClickListener {
            onOk()
        }
        ivPrecision.setOnClickListener {
            onPrecision()
        }
        tvContent.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The clear icon shows only for text that is neither blank nor exactly "0".
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                if (str.isNotBlank()&&str!="0"){
                    ivClear.visibility = View.VISIBLE
                    var num = 0
                    str.forEach {
                        if (it=='.'){
                            num++
                        }
                    }
                    // Only one decimal point allowed: drop the newly typed one
                    if (num>1){
                        // For "1.2." the last dot is at position 3, so the text becomes "1.2";
                        // editing s runs this watcher again, which now finds one dot and changes
                        // nothing.
                        val lastIndexOf = str.lastIndexOf('.')
                        val substring = str.substring(0,lastIndexOf)
                        s?.clear()
                        s?.append(substring)
                    }
                }else{
                    ivClear.visibility = View.GONE
                }
            }

        })
        ivClear.setOnClickListener {
            // Setting "0" hides the clear icon through the watcher and lets keyInput replace it
            // with the next digit.
            tvContent.text = "0"

        }
        llKeyboard.setOnClickListener {  }
        // Loads the length into the keypad display and targets it with index 0; posting waits for
        // the layout pass, so onLayoutChange sees the keypad's new size.
        tvElevationDist.setOnClickListener {
            tvContent.text = tvElevationDist.text.toString()
            llKeyboard.visibility = View.VISIBLE
            tvType.text = "总长："
            index = 0
            llKeyboard.post {
                onLayoutChange()
            }
        }
        tvElevationHeight.setOnClickListener {
            tvContent.text = tvElevationHeight.text.toString()
            llKeyboard.visibility = View.VISIBLE
            tvType.text = "高度："
            index = 1
            llKeyboard.post {
                onLayoutChange()
            }
        }
        ivProportion.setOnClickListener {
                onProportion()
        }
        tvCalc.setOnClickListener {
            // Area is length times height. When the area unit switch is 0 the product is divided
            // by 1,000,000, so 2500 by 3000 gives 7,500,000 and then 7.5. The text shows the value
            // formatted with mAccuracy, while onArea receives the unrounded double.
            val disc = tvElevationDist.text.toString().toDouble()
            val height = tvElevationHeight.text.toString().toDouble()
            var dist = disc*height
            val areaUnitSwitch = SharedPreferencesManager.getAreaUnitSwitch(mActivity)
            if (areaUnitSwitch ==0){
                dist/=1000000
            }
            tvArea.text = CommonUtils.strFormat(mAccuracy,dist)
            onArea(dist)
        }
        // Every digit key and the dot key go through keyInput, which applies the leading-zero
        // rule.
        tv1.setOnClickListener {
            keyInput("1")
        }
        tv2.setOnClickListener {
            keyInput("2")
        }
        tv3.setOnClickListener {
            keyInput("3")
        }
        tv4.setOnClickListener {
            keyInput("4")
        }
        tv5.setOnClickListener {
            keyInput("5")
        }
        tv6.setOnClickListener {
            keyInput("6")
        }
        tv7.setOnClickListener {
            keyInput("7")
        }
        tv8.setOnClickListener {
            keyInput("8")
        }
        tv9.setOnClickListener {
            keyInput("9")
        }
        tv0.setOnClickListener {
            keyInput("0")
        }
        tvDot.setOnClickListener {
            keyInput(".")
        }
        llDel.setOnClickListener {
            // Removes the last character; a single character, or an empty text, becomes "0", so
            // "12" goes to "1" and then to "0".
            if (tvContent.text.toString().length>1){
                tvContent.text = tvContent.text.toString().substring(0, tvContent.text.toString().length-1)
            }else{
                tvContent.text = "0"
            }
        }
        tvConfirm.setOnClickListener {
            var content = tvContent.text.toString()
            if (content.isNotBlank()){
                // A trailing dot is trimmed, so "3." is committed as "3".
                if (content.endsWith(".")){
                    content = content.substring(0,content.length-1)
                }
            }
            // Length only fires onDist with no value. Height is also saved to preferences, and
            // onHeight gets the parsed value only when the text is non-blank.
            if (index == 0){
                tvElevationDist.text = content
                onDist()
            }else{
                tvElevationHeight.text  = content
                SharedPreferencesManager.setElevationHeight(activity, content)
                if (content.isNotBlank()){
                    onHeight(content.toDouble())
                }
            }
            // Re-checks whether both fields are filled, then hides the keypad and reports the
            // layout change after the next layout pass.
            updateCalcState()
            llKeyboard.visibility = View.GONE
            llKeyboard.post {
                onLayoutChange()
            }
        }

        // Anchored at the bottom with MATCH_PARENT width (-1) and WRAP_CONTENT height (-2).
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(-1, -2)
        // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the windows behind it; with
        // cancelling disabled, the dialog stays open while the user works behind it.
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        // Posted so onShow runs after root1 has been laid out.
        root1.post {
            onShow()
        }
    }

    /**
     * Formats the length with the stored accuracy and refreshes the calculate button.
     */
    fun setDist(dist: Double) {
        tvElevationDist.text = CommonUtils.strFormat(mAccuracy,dist)
        updateCalcState()
    }

    /**
     * Calculation is enabled only when both length and height text are non-blank; when disabled
     * the button is dimmed to half alpha.
     */
    private fun updateCalcState() {
        if (tvElevationDist.text.toString().isNotBlank()&&tvElevationHeight.text.toString().isNotBlank()){
            tvCalc.isEnabled = true
            tvCalc.alpha = 1f
        }else{
            tvCalc.isEnabled = false
            tvCalc.alpha = .5f
        }
    }

    /**
     * While the display is "0", a digit replaces it and a dot is ignored; otherwise the key is
     * appended. For example "0" then "7" gives "7", and then "." gives "7.". A second dot is
     * removed by the watcher.
     */
    private fun keyInput(str: String) {
        val current = tvContent.text.toString()
        if (current == "0"){
            if (str!="."){
                tvContent.text = str
            }
        }else{
            tvContent.text = "${tvContent.text}$str"
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Hides the window but keeps the dialog and its views, so show can bring it back with the same
     * state.
     */
    fun hide() {
        dialog?.hide()
    }

    fun show() {
        dialog?.show()
    }

    /**
     * Clears the length and the area and disables calculation; the height stays, since it is
     * persisted and restored.
     */
    fun reset() {
        tvElevationDist.text = ""
        tvArea.text = "0"
        tvCalc.isEnabled = false
        tvCalc.alpha = .5f
    }

    fun setColor(color: Int) {
        when (color) {
            200 ->
                ivColor.setImageResource(R.drawable.bg_color_white)
            201 ->
                ivColor.setImageResource(R.drawable.bg_color_black)
            202 ->
                ivColor.setImageResource(R.drawable.bg_color_red)
            203 ->
                ivColor.setImageResource(R.drawable.bg_color_yellow)
            204 ->
                ivColor.setImageResource(R.drawable.bg_color_green)
            205 ->
                ivColor.setImageResource(R.drawable.bg_color_blue)
        }
    }

    fun resetArea() {
        tvArea.text = "0"
    }

    /**
     * Returns the raw displayed text, which is blank after reset.
     */
    fun getDist() = tvElevationDist.text.toString()

    fun getArea() = tvArea.text.toString()

    /**
     * Returns the keypad's pixel height while it is visible, otherwise the root's height; both are
     * 0 until layout, so callers read it from the posted onLayoutChange or onShow.
     */
    fun getHeight(): Int {
        val height=
        if (llKeyboard.visibility==View.VISIBLE)
        llKeyboard.height else root.height
        return height
    }
}
