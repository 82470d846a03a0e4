/*
 * Shows a save-and-quit, quit or cancel dialog and keeps the most recently shown dialog in a
 * shared field, so dismiss can close it from elsewhere. Each showDialog call replaces that field,
 * and the view's detach listener clears it only when it still points at that same dialog.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melreza.minicad.R

object SaveDialogHelper {
    /**
     * Null when no dialog from this helper is attached; a later showDialog overwrites it without
     * closing the earlier one.
     */
    private var dialog: Dialog? = null

    /**
     * 显示对话框
     */
    fun showDialog(
        activity: Activity,
        onSaveQuit: () -> Unit = {},//点击保存并退出
        onQuit: () -> Unit = {},//点击退出
        onCancel: () -> Unit = {},//点击取消
    ) {
        if (activity.isDestroyed) return
        val current = Dialog(activity, R.style.dialog_defaults)
        dialog = current
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_save, null)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                // The identity check keeps an older dialog's detach from wiping the reference to a
                // newer one.
                if (dialog === current) dialog = null
            }
        })
        val tvSaveQuit = view.findViewById<TextView>(R.id.tv_save_and_quit)
        val tvQuit = view.findViewById<TextView>(R.id.tv_quit)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        dialog?.setContentView(view)

        // Dismissed before the callback, so the dialog is already closing when save or quit work
        // starts; cancel does the reverse.
        tvSaveQuit.setOnClickListener {
            current.dismiss()
            onSaveQuit()//点击保存并退出
        }
        tvQuit.setOnClickListener {
            current.dismiss()
            onQuit()//点击退出
        }
        tvCancel.setOnClickListener {
            onCancel()//点击取消
            current.dismiss()
        }

        dialog?.window?.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        dialog?.setCancelable(true) // 点击dialog以外的地方是否dismiss
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.show()
    }

    /**
     * Closes only the latest dialog shown and does nothing if none is attached.
     */
    fun dismiss(){
        dialog?.dismiss()
    }
}
