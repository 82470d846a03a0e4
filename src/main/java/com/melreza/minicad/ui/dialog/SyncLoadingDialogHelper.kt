/*
 * Shows a full-screen loading dialog with a tip text and closes it later. The dialog is held in a
 * single shared field, so dismiss acts on whichever dialog showDialog created most recently.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.melreza.minicad.R

object SyncLoadingDialogHelper {

    private var dialog: Dialog? = null

    // 显示
    fun showDialog(activity: Activity, tip: String) {
        // A destroyed activity can no longer host a window, so nothing is shown.
        if (activity.isDestroyed) return

        dialog = Dialog(activity, R.style.dialog_defaults)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_sync_loading, null)
        view.findViewById<TextView>(R.id.tv_loading_tip).text = tip
        dialog?.setContentView(view)

        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }

    // 关闭
    fun dismiss() {
        dialog?.dismiss()
    }
}
