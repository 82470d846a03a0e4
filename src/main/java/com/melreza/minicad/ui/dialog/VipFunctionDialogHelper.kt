/*
 * Shows a one-off confirm dialog for a VIP-only function. When bLogin is true the text and confirm
 * label ask the user to buy membership; otherwise they ask the user to log in. Each button closes
 * the dialog before running its callback.
 */
package com.melreza.minicad.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.melreza.minicad.R

object VipFunctionDialogHelper {

    fun showDialog(context: Context,
                   bLogin: Boolean,
                   content: String,
                   onConfirm: () -> Unit = {},
                   onCancel: () -> Unit = {}) {

        val dialog = Dialog(context, R.style.dialog_common)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_function_light, null)
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        val tvBuy = view.findViewById<TextView>(R.id.tv_confirm)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        dialog.setContentView(view)

        // content is inserted into the description inside corner brackets; only the description
        // and the confirm label differ between the two branches.
        if (bLogin) {
            tvDesc.text = "「${content}」是VIP会员的专属功能，请购买会员后使用"
            tvBuy.text = "去购买"
            tvCancel.text = "取消"
        } else {
            tvDesc.text = "「${content}」需要登录CAD迷你看图VIP账号使用，请先登录"
            tvBuy.text = "登录/注册"
            tvCancel.text = "取消"
        }

        tvBuy.setOnClickListener {
            dialog.dismiss()
            onConfirm.invoke()
        }

        tvCancel.setOnClickListener {
            dialog.dismiss()
            onCancel.invoke()
        }

        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // With back and outside taps both disabled, the two buttons are the only way the dialog
        // closes.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
