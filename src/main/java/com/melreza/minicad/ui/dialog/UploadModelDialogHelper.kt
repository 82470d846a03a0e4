/*
 * Shows a non-cancelable, full-screen dialog with a model's name and formatted size. It is closed
 * either by its close icon, which first runs onClose, or by dismiss, which acts on the latest
 * dialog kept in the shared field.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.utils.FileManager

object UploadModelDialogHelper {

    private var dialog: Dialog? = null

    fun showDialog(activity: Activity, name: String, size: Number, onClose: ()->Unit = {}) {
        if (activity.isDestroyed) return

        dialog = Dialog(activity, R.style.dialog_common)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_upload_model, null)

        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvSize = view.findViewById<TextView>(R.id.tv_size)
        val btnDismiss = view.findViewById<ImageView>(R.id.iv_close)
        tvName.text = name
        // Any Number is truncated to a Long before formatting, so 1536.9 becomes 1536.
        tvSize.text = FileManager.sizeDesc(size.toLong())

        dialog?.setContentView(view)

        // Captured locally so the close icon dismisses the dialog it belongs to, even after a
        // later showDialog has replaced the shared field.
        val ownDialog = dialog
        btnDismiss.setOnClickListener {
            onClose.invoke()
            ownDialog?.dismiss()
        }

        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
