/*
 * Shows a centered, full-width, cancelable dialog with two find-setting switches prefilled from
 * allSame and cmpCase. Each toggle goes straight to onSame or onCase, so the caller keeps the
 * state, and the confirm view closes the dialog and calls onConfirm.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Switch
import android.widget.TextView
import com.melreza.minicad.R

object FindSettingDialogHelper {

    fun showDialog(
        activity: Activity,
        allSame: Boolean,
        cmpCase: Boolean,
        onSame: (Boolean) -> Unit = {},
        onCase: (Boolean) -> Unit = {},
        onConfirm: () -> Unit = {}
    ) {
        // Returns without showing anything once the activity is destroyed, since a dialog cannot
        // be attached to it then.
        if (activity.isDestroyed) return
        val dialog = Dialog(activity, R.style.dialog_defaults)
        val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_find_setting, null)
        val sameSwitch = view.findViewById<Switch>(R.id.same_switch)
        val cmpCaseSwitch = view.findViewById<Switch>(R.id.cmpcase_switch)
        val confirmView = view.findViewById<TextView>(R.id.tv_confirm)
        dialog.setContentView(view)
        // Initial values are set before the listeners are attached, so prefilling does not fire
        // onSame or onCase.
        sameSwitch.isChecked = allSame
        cmpCaseSwitch.isChecked = cmpCase
        sameSwitch.setOnCheckedChangeListener { _, b: Boolean ->
            onSame(b)
        }
        cmpCaseSwitch.setOnCheckedChangeListener { _, b: Boolean ->
            onCase(b)
        }
        // Confirm dismisses and then calls onConfirm; each switch change has already been reported
        // through its callback.
        confirmView.setOnClickListener {
            dialog.dismiss()
            onConfirm()
        }
        dialog.window?.run {
            setGravity(Gravity.CENTER)
        }
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)
        // Back or an outside tap closes the dialog without calling onConfirm.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
}
