/*
 * Shows a non-cancellable error dialog whose title, tip text and buttons depend on a negative
 * error code. The dialog is kept in a singleton field so dismiss can close it from elsewhere.
 * Codes -1 through -4 each override some layout defaults, and any other code leaves the layout as
 * inflated. Confirm and quit both dismiss before running their callbacks.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melreza.minicad.R

object ConvertTipDialogHelper {
    
    /**
     * Holds only the dialog most recently created by showDialog.
     */
    private var dialog: Dialog? = null
    
    fun showDialog(
        activity: Activity,
        error: Int,
        onConfirm: () -> Unit = {},
        onQuit: () -> Unit = {}
    ) {
        if (activity.isDestroyed) return
        
        dialog = Dialog(activity, R.style.dialog_common)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_convert_tip, null)
        
        val tvTip = view.findViewById<TextView>(R.id.tv_tip)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val tvQuit = view.findViewById<TextView>(R.id.tv_quit)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        
        // Each branch changes only what it needs. For example, -2 shows the tip, relabels confirm
        // and reveals quit, while -3 only relabels confirm and keeps the tip at its layout
        // visibility.
        when (error) {
            -1 -> {
                tvTip.text = "请检查网络连接后重试"
                tvTip.visibility = View.VISIBLE
                tvConfirm.text = "我知道了"
            }
            -2 -> {
                tvTip.text = "请重试或退出操作"
                tvTip.visibility = View.VISIBLE
                tvConfirm.text = "重试"
                tvQuit.visibility = View.VISIBLE
            }
            -3 -> {
                tvConfirm.text = "我知道了"
            }
            -4 -> {
                // -4 is the only code that replaces the title.
                tvTitle.text = "转换失败，无法打开"
                tvTip.visibility = View.VISIBLE
                tvTip.text = "三维模型转换失败，无法打开，请删除"
                tvConfirm.text = "删除"
            }
        }
        
        tvConfirm.setOnClickListener {
            dialog?.dismiss()
            onConfirm()
        }
        
        // The quit listener is attached for every code, but only -2 makes the quit row visible
        // here.
        tvQuit.setOnClickListener {
            dialog?.dismiss()
            onQuit()
        }
        
        dialog?.setContentView(view)
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Neither back press nor outside taps close it, so only the confirm or quit rows, or
        // dismiss, can.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }
    
    /**
     * Does nothing if no dialog is stored; otherwise it closes the dialog and clears the field.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
