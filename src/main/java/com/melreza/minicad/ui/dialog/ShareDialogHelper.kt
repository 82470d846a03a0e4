/*
 * Shows a full-width sheet at the bottom of the screen with one row per share target. The flag
 * from TeighaDwgJni.isProColor is read once per call and picks light or default variants of the
 * text colours, backgrounds and close icon. Each row, and the close icon, dismisses the sheet
 * before invoking its own callback, so the caller decides what each target does. The arguments can
 * hide the screenshot and DXF rows.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.melreza.minicad.R
import com.eltalia.android.TeighaDwgJni

object ShareDialogHelper {
    fun showDialog(
        activity: Activity,
        imgGone: Int = View.VISIBLE,
        isLogin: Boolean = false,
        isVip: Boolean = false,
        isImgVip: Boolean = false,
        isDxf: Boolean = false,
        onWx: () -> Unit = {},
        onQq: () -> Unit = {},
        onQw: () -> Unit = {},
        onFile: () -> Unit = {},
        onPdf: () -> Unit = {},
        onDxf: () -> Unit = {},
        onCut: () -> Unit = {},
        onClose: () -> Unit = {},

        ) {
        // Returns before building anything when the activity is destroyed, so no dialog is created
        // and no callback runs.
        if (activity.isDestroyed) {
            return
        }
        val pro = TeighaDwgJni.isProColor()
        val dialog = Dialog(activity, R.style.dialog_common)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null)

        val llWx = view.findViewById<LinearLayout>(R.id.ll_wx)
        val llSendFile = view.findViewById<LinearLayout>(R.id.ll_send_file)
        val llSendPdf = view.findViewById<LinearLayout>(R.id.ll_send_pdf)
        val llSendCut = view.findViewById<LinearLayout>(R.id.ll_send_cut)
        val llSendDxf = view.findViewById<LinearLayout>(R.id.ll_send_dxf)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val llRoot = view.findViewById<LinearLayout>(R.id.ll_root)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvTips = view.findViewById<TextView>(R.id.tv_tips)
        val llShare = view.findViewById<LinearLayout>(R.id.ll_share)
        val tvWx = view.findViewById<TextView>(R.id.tv_wx)
        val ivArrowWx = view.findViewById<ImageView>(R.id.iv_arrow_wx)
        val tvMore = view.findViewById<TextView>(R.id.tv_more)
        val llSend = view.findViewById<LinearLayout>(R.id.ll_send)
        val tvSendFile = view.findViewById<TextView>(R.id.tv_send_file)
        val tvSendPdf = view.findViewById<TextView>(R.id.tv_send_pdf)
        val tvSendCut = view.findViewById<TextView>(R.id.tv_send_cut)
        val ivFile = view.findViewById<ImageView>(R.id.iv_arrow_file)
        val ivPdf = view.findViewById<ImageView>(R.id.iv_arrow_pdf)
        val ivCut = view.findViewById<ImageView>(R.id.iv_arrow_cut)

        // Each themed view takes its _light resource when pro is true. The first row's arrow keeps
        // one icon in both themes.
        tvTitle.setTextColor(if (pro) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        llRoot.setBackgroundResource(if (pro) R.drawable.bg_card_bottom_light else R.drawable.bg_card_bottom)
        ivClose.setImageResource(if (pro) R.drawable.icon_titlebar_close_light else R.drawable.icon_titlebar_close)
        tvTips.setTextColor(if (pro) activity.getColor(R.color.text2_light) else activity.getColor(R.color.text2))
        llShare.setBackgroundResource(if (pro) R.drawable.bg_card_light else R.drawable.bg_card)
        tvWx.setTextColor(if (pro) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        ivArrowWx.setImageResource(R.drawable.icon_arrow24)
        tvMore.setTextColor(if (pro) activity.getColor(R.color.text2_light) else activity.getColor(R.color.text2))
        llSend.setBackgroundResource(if (pro) R.drawable.bg_card_light else R.drawable.bg_card)
        tvSendFile.setTextColor(if (pro) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvSendPdf.setTextColor(if (pro) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        tvSendCut.setTextColor(if (pro) activity.getColor(R.color.text1_light) else activity.getColor(R.color.text1))
        dialog.setContentView(view)
        // Dismissing first means the sheet is already gone when the callback runs. onClose fires
        // only from this icon, not when the back key cancels the sheet.
        ivClose.setOnClickListener {
            dialog.dismiss()
            onClose.invoke()
        }
        // The rows follow the same pattern: dismiss, then call the matching callback. Because the
        // defaults are empty lambdas, a target the caller leaves unset just closes the sheet.
        llWx.setOnClickListener {
            dialog.dismiss()
            onWx.invoke()
        }
        llSendFile.setOnClickListener {
            dialog.dismiss()
            onFile.invoke()
        }
        llSendPdf.setOnClickListener {
            dialog.dismiss()
            onPdf.invoke()
        }
        llSendCut.setOnClickListener {
            dialog.dismiss()
            onCut.invoke()
        }
        // The screenshot row shows as the caller asks; a DXF drawing is not offered as DXF again.
        llSendCut.visibility = imgGone
        // For a DXF drawing the row is removed with GONE, so it leaves no gap.
        llSendDxf.visibility = if (isDxf) View.GONE else View.VISIBLE
        llSendDxf.setOnClickListener {
            dialog.dismiss()
            onDxf.invoke()
        }
        // 设置Dialog从屏幕底部弹出  
        dialog.window?.setGravity(Gravity.BOTTOM)

        // 设置Dialog宽度为窗口宽度  
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // The back key cancels the sheet, but a touch outside it does not. Neither path calls any
        // of the callbacks.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        // 显示Dialog  
        dialog.show()
    }
}
