/*
 * Shows a small centered dialog for choosing a region: full drawing, screen window or selection
 * rectangle. The caller's current choice is marked by revealing its icon. Tapping a row runs that
 * row's callback and then closes the dialog, and no reference to the dialog is kept.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.melreza.minicad.R

object SelectRegionDialogHelper {

    /**
     * 显示对话框
     */
    fun showDialog(
        activity: Activity,
        currentType: String,//当前类型
        onFull: () -> Unit = {},//点击全图
        onScreen: () -> Unit = {},//点击屏幕
        onRect: () -> Unit = {},//点击矩形
    ) {
        if (activity.isDestroyed) return
        val dialog = Dialog(activity, R.style.dialog_common)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_region, null)
        val branch_region_all =
            view.findViewById<LinearLayout>(R.id.ll_full)
        val branch_region_screen =
            view.findViewById<LinearLayout>(R.id.ll_screen)
        val branch_region_selecting_frame =
            view.findViewById<LinearLayout>(R.id.ll_rect)
        val iv_select_region_full =
            view.findViewById<ImageView>(R.id.iv_all)
        val iv_select_region_screen =
            view.findViewById<ImageView>(R.id.iv_screen)
        val iv_select_region_selecting_frame =
            view.findViewById<ImageView>(R.id.iv_extent)

        // currentType must equal one of these labels exactly; for example "选框" reveals iv_extent,
        // while any other string leaves every marker icon at its layout visibility.
        when (currentType) {
            "全图" -> {
                iv_select_region_full.visibility = View.VISIBLE
            }

            "屏幕窗口" -> {
                iv_select_region_screen.visibility = View.VISIBLE
            }

            "选框" -> {
                iv_select_region_selecting_frame.visibility = View.VISIBLE
            }

        }

        //全图
        branch_region_all.setOnClickListener {
            onFull()
            dialog.dismiss()
        }
        //屏幕窗口
        branch_region_screen.setOnClickListener {
            onScreen()
            dialog.dismiss()
        }
        //选择框
        branch_region_selecting_frame.setOnClickListener {
            onRect()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.window?.setGravity(Gravity.CENTER)
        // Wrap-content on both axes sizes the window to the row list rather than to the full
        // screen width used by the two save dialogs.
        dialog.window?.setLayout(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Back is not set to cancel here while an outside touch is, and closing either way runs
        // none of the three callbacks.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

}
