/*
 * Shows a centered confirmation dialog that fills the width and wraps its height, with confirm and
 * cancel rows. Either row dismisses the dialog first and then invokes its callback. Back press and
 * outside taps cannot close it.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.melreza.minicad.R

object Convert3DDialogHelper {
    
    fun showDialog(
        activity: Activity,
        onConfirm: () -> Unit = {},
        onCancel: () -> Unit = {}
    ) {
        // A destroyed activity gets no dialog, and neither callback fires.
        if (activity.isDestroyed) return
        
        val dialog = Dialog(activity, R.style.dialog_common)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_convert_3d, null)
        
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        
        dialog.setContentView(view)
        
        tvConfirm.setOnClickListener {
            // Dismissing before the callback means anything the callback opens appears after this
            // dialog is gone.
            dialog.dismiss()
            onConfirm()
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
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
