/*
 * Shows and tracks a single dialog for counting block matches: it lists block name, layer and
 * count, offers three filter switches and lets the user pick a counting region. showDialog builds
 * the view and saves the dialog and three text views in object fields. setNum, show, dismiss,
 * setChangeVisible and setExtentsStr act on those fields, so they do nothing until showDialog has
 * run. Picking a rectangle region or tapping the change link hides the dialog rather than
 * dismissing it, so the caller can later bring the same dialog back with show.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.melreza.minicad.R

object CountBlockDialogHelper {
    /**
     * Only one dialog is held; showDialog replaces it unless it is currently showing.
     */
    private var dialog: Dialog? = null
    /**
     * Reset on each showDialog and updated only by the full and screen choices; setExtentsStr
     * reads it.
     */
    private var extentsStr: String = ""
    private var tvBlockNum: TextView? = null
    private var tvExtents: TextView? = null
    private var tvChangeExtents: TextView? = null

    fun showDialog(
        activity: Activity,
        blockName: String,
        layerName: String,
        num: Int,
        curLayer: Boolean,
        excludeSamePoint: Boolean,
        excludeCurScale: Boolean,
        onConfig: (Boolean, Boolean, Boolean) -> Unit = { _, _, _ ->
        },
        onFull: () -> Unit = {},
        onScreen: () -> Unit = {},
        onRect: () -> Unit = {},
        onNext: () -> Unit = {},
        onClose: () -> Unit = {},
        onChange: () -> Unit = {}
    ) {
        if (activity.isDestroyed) return
        // A hidden dialog does not count as showing, so calling showDialog after a hide builds a
        // new dialog instead of returning.
        if (dialog?.isShowing == true) return
        // Each call inflates a fresh view, so the saved text-view fields always point into the
        // newest dialog.
        dialog = Dialog(activity, R.style.dialog_common)

        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_count_block, null)
        extentsStr = "全图"
        val tvBlockName = dialogView.findViewById<TextView>(R.id.tv_block_name)
        tvBlockNum = dialogView.findViewById<TextView>(R.id.tv_block_num)
        val ivClose = dialogView.findViewById<ImageView>(R.id.iv_close)
        val llRegion = dialogView.findViewById<LinearLayout>(R.id.ll_region)
        val tvLayerName = dialogView.findViewById<TextView>(R.id.tv_layer_name)
        val switchLayer = dialogView.findViewById<Switch>(R.id.switch_layer)
        val switchPosition = dialogView.findViewById<Switch>(R.id.switch_position)
        val tvScale = dialogView.findViewById<TextView>(R.id.tv_scale)
        val switchScale = dialogView.findViewById<Switch>(R.id.switch_scale)
        tvExtents = dialogView.findViewById<TextView>(R.id.tv_extents)
        val llNext = dialogView.findViewById<LinearLayout>(R.id.ll_next)
        tvChangeExtents = dialogView.findViewById<TextView>(R.id.tv_change_extent)
        // OR-ing the flag adds underlining and keeps the paint's other flags.
        tvChangeExtents?.paint?.apply {
            flags = flags or Paint.UNDERLINE_TEXT_FLAG
        }
        tvBlockName.text = blockName
        tvLayerName.text = layerName
        tvBlockNum?.text = num.toString()
        dialog?.setContentView(dialogView)
        // The switches are set before their listeners are attached, so these starting values do
        // not fire onConfig.
        switchLayer.isChecked = curLayer
        switchPosition.isChecked = excludeSamePoint
        switchScale.isChecked = excludeCurScale

        llRegion.setOnClickListener {
            // The current extents text is passed in along with three callbacks, in the order full,
            // screen, rectangle.
            SelectRegionDialogHelper.showDialog(
                activity,
                tvExtents?.text?.toString() ?: "",
                {
                    tvExtents?.text = "全图"
                    extentsStr = "全图"
                    tvChangeExtents?.visibility = View.GONE
                    onFull()
                },
                {
                    tvExtents?.text = "屏幕窗口"
                    extentsStr = "屏幕窗口"
                    tvChangeExtents?.visibility = View.GONE
                    onScreen()
                },
                {
                    // extentsStr keeps the last full/screen choice so setExtentsStr can restore it
                    tvExtents?.text = "选框"
                    // hide keeps the dialog and its views alive, so show can redisplay it after
                    // the caller's rectangle step.
                    dialog?.hide()
                    onRect()
                })
        }
        tvChangeExtents?.setOnClickListener {
            dialog?.hide()
            onChange()
        }
        // Each listener ignores its own arguments and reads all three switches. For example,
        // turning on only the scale switch sends (curLayer, excludeSamePoint, true).
        switchLayer.setOnCheckedChangeListener { _, _ ->
            onConfig(switchLayer.isChecked, switchPosition.isChecked, switchScale.isChecked)
        }
        switchPosition.setOnCheckedChangeListener { _, _ ->
            onConfig(switchLayer.isChecked, switchPosition.isChecked, switchScale.isChecked)
        }
        switchScale.setOnCheckedChangeListener { _, _ ->
            onConfig(switchLayer.isChecked, switchPosition.isChecked, switchScale.isChecked)
        }
        ivClose.setOnClickListener {
            // After dismiss the dialog is no longer showing, so the next showDialog builds a new
            // one.
            dialog?.dismiss()
            onClose()
        }
        llNext.setOnClickListener {
            dialog?.dismiss()
            onNext()
        }

        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // With both set to false, only the close icon and the next row end the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }

    fun setNum(num: Int) {
        // Leaves the text unchanged when showDialog has not run yet.
        tvBlockNum?.text = num.toString()
    }

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun setChangeVisible(visible: Boolean) {
        // Only true changes the visibility; false leaves the link as it is.
        if (visible) {
            tvChangeExtents?.visibility = View.VISIBLE
        }
    }

    fun setExtentsStr() {
        // The stored label is written back only while the change link is GONE. Once
        // setChangeVisible(true) has shown it, the current text is kept.
        if (tvChangeExtents?.visibility == View.GONE) {
            tvExtents?.text = extentsStr
        }
    }
}
