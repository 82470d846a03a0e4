/*
 * Asks whether to save before continuing, using three buttons that each run their own callback and
 * then close the dialog. The dialog is centered and stretched to full width but only as tall as
 * its content, and it can be dismissed without any choice.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.melreza.minicad.R

object MultOpenSaveDialogHelper {
    fun showDialog(activity: Activity, onSave: () -> Unit = {},onNotSave:()->Unit={},onCancel: () -> Unit = {}) {
        if (activity.isDestroyed) return
        val dialog = Dialog(activity, R.style.dialog_common)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_mult_open_save, null)
        val tvSave=view.findViewById<TextView>(R.id.tv_save)
        val tvNotSave=view.findViewById<TextView>(R.id.tv_not_save)
        val tvCancel=view.findViewById<TextView>(R.id.tv_cancel)
        dialog.setContentView(view)
        // Each handler calls its callback first and then dismisses, so the callback runs while the
        // dialog is still on screen.
        tvSave.setOnClickListener {
            onSave()
            dialog.dismiss()
        }
        tvNotSave.setOnClickListener {
            onNotSave()
            dialog.dismiss()
        }
        tvCancel.setOnClickListener {
            onCancel()
            dialog.dismiss()
        }
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)
        // Closing by back key or outside tap dismisses without calling onCancel; only the cancel
        // button triggers it.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
}
