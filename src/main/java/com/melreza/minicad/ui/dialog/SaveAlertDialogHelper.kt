/*
 * Builds and shows a centered, full-width confirmation dialog with a description and up to three
 * text buttons. Each button runs its caller-supplied callback and then closes the dialog. No
 * reference to the dialog is kept, so each call stands alone and the caller can only react through
 * the callbacks.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melreza.minicad.R

object SaveAlertDialogHelper {

    /**
     * 显示对话框
     */
    fun showDialog(
        activity: Activity,
        desc: String,//描述
        confirm: String,//确定文案
        funcDesc: String,//功能按钮文案，为空时不显示
        cancel: String,//取消文案
        onConfirm: () -> Unit = {},//点击确定
        onFun: () -> Unit = {},
        onCancel: () -> Unit = {},//点击取消
    ) {
        // A destroyed activity can no longer host a window, so nothing is shown and no callback
        // will ever run.
        if (activity.isDestroyed) return
        val dialog = Dialog(activity, R.style.dialog_defaults)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_save_alert, null)
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

        val tvFunc = view.findViewById<TextView>(R.id.tv_func)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        tvDesc.text = desc
        tvConfirm.text = confirm
        tvFunc.text = funcDesc
        tvCancel.text = cancel

        // The function button is only made visible for non-empty text; an empty string leaves it
        // at whatever visibility the inflated layout gives it.
        if (funcDesc.isNotEmpty()){
            tvFunc.visibility = View.VISIBLE
        }


        dialog.setContentView(view)
        // Each callback runs before dismiss, so it executes while the dialog is still showing.
        tvConfirm.setOnClickListener {
            onConfirm()
            dialog.dismiss()
        }

        tvFunc.setOnClickListener {
            onFun()
            dialog.dismiss()
        }
        tvCancel.setOnClickListener {
            onCancel()
            dialog.dismiss()
        }

        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // 点击dialog以外的地方是否dismiss
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // Closing by back or an outside touch runs none of the three callbacks.
        dialog.show()


    }

}
