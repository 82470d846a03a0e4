/*
 * Shows a centered, full-width chooser with PDF, PNG and cancel options, building a new Dialog on
 * every call with no shared state. Each option first dismisses the dialog and then runs its
 * callback, so the chooser is already closed when the callback runs.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.melreza.minicad.R

object ExportDialogHelper {

    /**
     * 显示导出选择对话框
     *
     * @param activity  宿主 Activity
     * @param onPdf     选择 PDF 导出回调
     * @param onPng     选择 PNG 导出回调
     * @param onCancel  取消回调
     */
    fun showDialog(
        activity: Activity,
        onPdf: () -> Unit = {},
        onPng: () -> Unit = {},
        onCancel: () -> Unit = {}
    ) {
        // A destroyed activity cannot host the window, so the call does nothing and no callback
        // fires.
        if (activity.isDestroyed) return

        val dialog = Dialog(activity, R.style.dialog_defaults)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_export, null)
        val llPdf = view.findViewById<LinearLayout>(R.id.ll_pdf)
        val llPng = view.findViewById<LinearLayout>(R.id.ll_png)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)

        dialog.setContentView(view)
        llPdf.setOnClickListener {
            dialog.dismiss()
            onPdf()
        }
        llPng.setOnClickListener {
            dialog.dismiss()
            onPng()
        }
        tvCancel.setOnClickListener {
            dialog.dismiss()
            onCancel()
        }
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Back press and outside taps also close the dialog, but only the cancel text calls
        // onCancel.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
}
