/*
 * Shows a full-screen confirmation dialog from a layout with cancel and OK buttons, running the
 * caller's callback only when OK is tapped. The view is inflated, its buttons are wired, and then
 * the window is sized before showing.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.melreza.minicad.R

object MoveFileDialogHelper {
    fun showDialog(activity: Activity?, onOk: () -> Unit = {}){
        // A null or destroyed activity cannot host a dialog, so the call silently does nothing.
        if (activity == null||activity.isDestroyed) return
        val dialog = Dialog(activity, R.style.dialog_defaults)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_move_file, null)
        val tvCancel=view.findViewById<TextView>(R.id.tv_cancel)
        val tvOk=view.findViewById<TextView>(R.id.tv_ok)
        dialog.setContentView(view)
        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        // The callback runs before the dialog is dismissed, while the dialog is still showing.
        tvOk.setOnClickListener {
            onOk()
            dialog.dismiss()
        }
        val window = dialog.window
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.setCancelable(true)
        // The back key still closes the dialog, but outside taps are ignored; neither path invokes
        // onOk.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
