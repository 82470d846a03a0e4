/*
 * Shows a centered dialog where the user chooses between a downloadable share (perm 1) and a
 * read-only share (perm 0), along with the stored share days. The two rows swap which icon looks
 * selected and write the choice into the object-level perm field. Confirm passes perm to onOk, and
 * cancel calls onCancel. Every dialog built here shares perm, so onOk gets the value from the last
 * row tap or from the last opening's reset.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.utils.SharedPreferencesManager

object SharePermDialogHelper {

    /**
     * Holds the current choice, 1 for downloadable and 0 for read-only. It lives on the singleton,
     * not on each dialog.
     */
    private var perm = 1

    fun showDialog(
        activity: Activity,
        onOk: (Int) -> Unit = {},
        onCancel: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity, R.style.dialog_defaults)
        val layoutInflater = LayoutInflater.from(activity)
        val view: View = layoutInflater.inflate(R.layout.dialog_share_perm, null)
        val ll_can_download = view.findViewById<LinearLayout>(R.id.ll_can_download)
        val ll_only_read = view.findViewById<LinearLayout>(R.id.ll_only_read)
        val iv_can_download = view.findViewById<ImageView>(R.id.iv_can_download)
        val iv_only_read = view.findViewById<ImageView>(R.id.iv_only_read)
        val tv_confirm = view.findViewById<TextView>(R.id.tv_confirm)
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tv_share_days = view.findViewById<TextView>(R.id.tv_share_days)
        // Shows the stored day count followed by the day unit, so a stored 7 displays as 7天.
        tv_share_days.text = "${SharedPreferencesManager.getShareDays(activity)}天"

        // Each opening starts on downloadable, matching the value passed to onOk.
        perm = 1
        iv_can_download.setImageResource(R.drawable.icon_select)
        iv_only_read.setImageResource(R.drawable.icon_select_normal)

        ll_can_download.setOnClickListener {
            iv_can_download.setImageResource(R.drawable.icon_select)
            iv_only_read.setImageResource(R.drawable.icon_select_normal)
            perm = 1
        }
        ll_only_read.setOnClickListener {
            iv_can_download.setImageResource(R.drawable.icon_select_normal)
            iv_only_read.setImageResource(R.drawable.icon_select)
            perm = 0
        }
        tv_confirm.setOnClickListener {
            // onOk runs before dismiss. It receives 1 unless the read-only row was tapped after
            // the last downloadable tap or opening.
            onOk(perm)
            dialog.dismiss()
        }
        tv_cancel.setOnClickListener {
            onCancel()
            dialog.dismiss()
        }

        dialog.setContentView(view)
        val dialogWindow: Window? = dialog.window
        dialogWindow?.setGravity(Gravity.CENTER)
        dialogWindow?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        dialog.setCancelable(true)
        // Outside taps don't close the dialog, but back press does, and then neither onOk nor
        // onCancel runs.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
