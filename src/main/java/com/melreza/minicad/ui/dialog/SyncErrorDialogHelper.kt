/*
 * Shows a full-screen error dialog when a collaborative drawing fails to open, with the text
 * chosen from alertType and msg. The dialog is kept in mDialogSyncError, so a call made while one
 * is still showing returns without building another. After dismissal, the next call replaces it.
 * Confirm and cancel each run their callback and then dismiss.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.melreza.minicad.R

object SyncErrorDialogHelper {
    private var mDialogSyncError: Dialog? = null

    /**
     * alertType = 0：未能打开协同图纸，提示重新打开图纸
     * alertType = 1：因未知原因未能打开协同图纸，提示联系客服
     */
    fun showDialog(
        activity: Activity,
        alertType: Int,
        msg: String,
        onConfirm: () -> Unit = {},
        onCancel: () -> Unit = {}
    ) {
        if (activity.isDestroyed) {
            return
        }
        // Only a dialog that is currently showing blocks a new one; a dismissed one is simply
        // overwritten below.
        if (mDialogSyncError != null && mDialogSyncError!!.isShowing) {
            return
        }
        mDialogSyncError = Dialog(activity, R.style.dialog_common)
        val layoutInflater = LayoutInflater.from(activity)
        val view: View = layoutInflater.inflate(R.layout.dialog_sync_error, null)
        val button = view.findViewById<Button>(R.id.bt_confirm)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvTip = view.findViewById<TextView>(R.id.tv_tip)

        // Type 0 changes only the tip text. Values other than 0 and 1 keep the layout's default
        // tip, button text and cancel visibility.
        if (alertType == 0) {
            tvTip.text = "未能打开协同图纸，重新打开图纸"
        } else if (alertType == 1) {
            // msg is added in full-width parentheses only when it is non-empty; an empty msg gives
            // the plain contact-support text.
            if (msg.isEmpty()) {
                tvTip.text = "因未知原因未能打开协同图纸，请联系迷你CAD客服"
            } else {
                tvTip.text = "因未知原因未能打开协同图纸（$msg），请联系迷你CAD客服"
            }
            button.text = "联系客服"
            // The cancel text is made visible only for type 1.
            tvCancel.visibility = View.VISIBLE
        }

        mDialogSyncError?.setContentView(view)
        button.setOnClickListener {
            onConfirm()
            mDialogSyncError?.dismiss()
        }
        tvCancel.setOnClickListener {
            onCancel()
            mDialogSyncError?.dismiss()
        }

        val dialogWindow: Window? = mDialogSyncError?.window
        dialogWindow?.setGravity(Gravity.CENTER)
        dialogWindow?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        // Back press or an outside tap closes the dialog without running onConfirm or onCancel.
        mDialogSyncError?.setCancelable(true)
        mDialogSyncError?.setCanceledOnTouchOutside(true)
        mDialogSyncError?.show()
    }
}
