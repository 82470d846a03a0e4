/*
 * Lets the user pick a file source (recent, local or cloud) or cancel, each choice running its own
 * callback before the dialog closes. It follows the same pattern as the other helpers: inflate,
 * wire the buttons, size the window, then show. Unlike the save prompt, it fills the whole screen
 * and ignores outside taps.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.melreza.minicad.R

object MultOpenSelectFileDialogHelper {
    fun showDialog(
        activity: Activity,
        onRecent: () -> Unit = {},
        onLocal: () -> Unit = {},
        onCloud: () -> Unit = {},
        onCancel: () -> Unit = {}) {
        if (activity.isDestroyed) return
        val dialog = Dialog(activity, R.style.dialog_defaults)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_mult_open_select_file, null)
        val tvRecent=view.findViewById<TextView>(R.id.tv_recent_file)
        val tvLocal=view.findViewById<TextView>(R.id.tv_local_file)
        val tvCloud=view.findViewById<TextView>(R.id.tv_cloud_file)
        // Cancel is a LinearLayout rather than a TextView, so the whole row responds to taps.
        val llCancel=view.findViewById<LinearLayout>(R.id.ll_cancel)
        dialog.setContentView(view)
        tvRecent.setOnClickListener {
            onRecent()
            dialog.dismiss()
        }
        tvLocal.setOnClickListener {
            onLocal()
            dialog.dismiss()
        }
        tvCloud.setOnClickListener {
            onCloud()
            dialog.dismiss()
        }
        llCancel.setOnClickListener {
            onCancel()
            dialog.dismiss()
        }
        dialog.window?.setGravity(Gravity.CENTER)
        // Full height in both dimensions, so outside taps are effectively impossible anyway.
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.setCancelable(true)
        // The back key closes the dialog without invoking onCancel; only tapping the cancel row
        // calls it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

    }
}
