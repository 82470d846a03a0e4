/*
 * Shows a full-width sheet at the bottom of the screen with four share targets and a cancel
 * option. Tapping a target runs the callback the caller passed in, then closes the dialog. No
 * state is kept between calls, so each call inflates and shows a new dialog.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.melreza.minicad.R

object ShareFileUrlDialogHelper {
    fun showDialog(
        activity: Activity,
        onWx: () -> Unit = {},
        onDd: () -> Unit = {},
        onQq: () -> Unit = {},
        onLink: () -> Unit = {},
    ) {
        // On a destroyed activity the method returns at once, so no dialog appears and no callback
        // runs.
        if (activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity, R.style.dialog_common)
        val layoutInflater = LayoutInflater.from(activity)
        val view: View = layoutInflater.inflate(R.layout.dialog_invite_draw2, null)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvWx = view.findViewById<TextView>(R.id.tv_wx)
        val tvDd = view.findViewById<TextView>(R.id.tv_dd)
        val tvQq = view.findViewById<TextView>(R.id.tv_qq)
        val tvLink = view.findViewById<TextView>(R.id.tv_link)

        dialog.setContentView(view)
        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        tvWx.setOnClickListener {
            // Each target's callback runs before dismiss, so it runs while the sheet is still
            // showing. Cancel has no callback and only dismisses.
            onWx()
            dialog.dismiss()
        }
        tvDd.setOnClickListener {
            onDd()
            dialog.dismiss()
        }
        tvQq.setOnClickListener {
            onQq()
            dialog.dismiss()
        }
        tvLink.setOnClickListener {
            onLink()
            dialog.dismiss()
        }

        val dialogWindow: Window? = dialog.window
        // Bottom gravity with a MATCH_PARENT width and WRAP_CONTENT height spans the screen width
        // and sizes the sheet to its content. If the window is null, these settings are skipped.
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        // Back press and outside taps close the sheet without running any callback.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
}
