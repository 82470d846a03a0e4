/*
 * Shows a full-width confirm and cancel dialog over the given activity and reports the choice
 * through callbacks. Each button runs its callback before dismissing. Back presses and outside
 * taps also close the dialog, but then neither callback runs.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.Constraints

import com.melreza.minicad.R

object AbortMeasureDialogHelper {

    fun showDialog(
        activity: Activity,
        onConfirm: () -> Unit = {},
        onCancel: () -> Unit = {},
    ) {
        // A destroyed activity cannot host the dialog window, so the method returns without
        // showing anything or calling either callback.
        if (activity.isDestroyed) {
            return
        }
        val builderDialog = Dialog(activity, R.style.dialog_defaults)
        val infalter = LayoutInflater.from(activity)
        val v = infalter.inflate(R.layout.dialog_abort_measure, null)
        val tvConfirm = v.findViewById<TextView>(R.id.tv_confirm)
        val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
        builderDialog.setContentView(v)
        tvCancel.setOnClickListener {
            onCancel()
            builderDialog.dismiss()
        }
        tvConfirm.setOnClickListener {
            onConfirm()
            builderDialog.dismiss()
        }
        // The layout is set after setContentView so the dialog spans the full width instead of
        // wrapping its content.
        builderDialog.window?.setLayout(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.WRAP_CONTENT)
        builderDialog.setCancelable(true)
        builderDialog.setCanceledOnTouchOutside(true)
        builderDialog.show()
    }
}
