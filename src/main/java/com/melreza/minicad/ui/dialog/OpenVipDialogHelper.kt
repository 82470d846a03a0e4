/*
 * Shows a centered, wrap-content prompt with an image that confirms and a text button that
 * cancels; each one closes the dialog and then notifies the caller. A fresh Dialog is built on
 * each call, and no state is kept.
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

object OpenVipDialogHelper {

    fun showDialog(
        activity: Activity,
        onConfirm: () -> Unit = {},
        onCancel: () -> Unit = {},
    ) {
        if (activity.isDestroyed) return

        val dialog = Dialog(activity, R.style.dialog_common)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_open_vip, null)
        val btnConfirm = dialogView.findViewById<ImageView>(R.id.iv_open_vip)
        val btnCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        dialog.setContentView(dialogView)
        // Dismissal is requested before onConfirm runs, so anything the callback opens is not
        // stacked under this prompt.
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirm()
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
            onCancel()
        }
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back or an outside tap also closes the prompt, but neither of these calls onCancel.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
}
