/*
 * Shows a full-screen tip dialog with an animated GIF, confirm and cancel buttons and a check box,
 * and reports the user's choices through caller-supplied callbacks. Each call builds a new Dialog,
 * and nothing is kept between calls.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.melreza.minicad.R
import pl.droidsonroids.gif.GifImageView

object MultOpenTipDialogHelper {

    fun showDialog(
        activity: Activity,
        onConfirm: () -> Unit = {},
        onCancel: () -> Unit = {},
        onTip: (Boolean) -> Unit = {},
    ) {
        // Returns before building anything when the activity is destroyed, so no callback runs in
        // that case.
        if (activity.isDestroyed) return

        val dialog = Dialog(activity, R.style.dialog_defaults)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_mult_open_tip, null)
        val btnConfirm = dialogView.findViewById<TextView>(R.id.tv_confirm)
        val btnCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        val ivGif = dialogView.findViewById<GifImageView>(R.id.iv_gif)
        val ckTip = dialogView.findViewById<CheckBox>(R.id.ck_tip)
        ivGif.setImageResource(R.drawable.gif_mult_open)
        dialog.setContentView(dialogView)
        // Each button runs its callback before dismissing, so the callback runs while the dialog
        // is still showing.
        btnConfirm.setOnClickListener {
            onConfirm()
            dialog.dismiss()
        }
        btnCancel.setOnClickListener {
            onCancel()
            dialog.dismiss()
        }
        // onTip fires on every toggle, so checking and then unchecking reports true and then
        // false, whichever button later closes the dialog.
        ckTip.setOnCheckedChangeListener { _, isChecked ->
            onTip(isChecked)
        }
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The back key can close the dialog without calling onCancel, while touches outside it are
        // ignored.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
