/*
 * Shows a bottom dialog whose text field is prefilled with a distance and fully selected.
 * Confirming parses the text as a Double and passes it to onOk. The object keeps the most recently
 * shown dialog in a field so that dismiss() can close it from elsewhere. A lifecycle callback
 * clears that field when the owning activity is destroyed. The window is not touch-modal and
 * cannot be cancelled, so the screen behind stays usable while the dialog is open.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Bundle
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.melreza.minicad.R

object LineLengthInputDialogHelper {
    /**
     * This field references only the latest dialog, because each showDialog call overwrites it.
     */
    private var dialog: Dialog? = null
    fun showDialog(activity: Activity, distance: String,
                   onOk: (length: Double) -> Unit = {},
                   onCancel: () -> Unit = {}) {
        if (activity.isDestroyed) return
        dialog = Dialog(activity, R.style.MyDialog)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_line_length_input, null)
        val confirm = view.findViewById<TextView>(R.id.tv_confirm)
        val et = view.findViewById<EditText>(R.id.et_input)
        dialog?.setContentView(view)
        et.setText(distance)
        et.setSelection(distance.length)
        // Selecting the whole prefilled text, for example "12.5", means the first keystroke
        // replaces it.
        et.selectAll()
        confirm.setOnClickListener {
            // Text that does not parse, such as "" or "abc", gives null. The click then does
            // nothing and the dialog stays open. "1e3" becomes 1000.0.
            val length = et.text.toString().toDoubleOrNull() ?: return@setOnClickListener
            onOk(length)
            dialog?.dismiss()
        }
        
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This flag lets touches outside the dialog reach the activity underneath.
        dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // Back presses and outside taps cannot close the dialog. A valid confirm or dismiss()
        // closes it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        // This captures the dialog from this call, so a later showDialog's dialog is not cleared
        // by this callback.
        val shown = dialog
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                // The callback receives events from every activity in the app, so events from any
                // other activity are ignored.
                if (a !== activity) return
                a.application.unregisterActivityLifecycleCallbacks(this)
                if (dialog === shown) dialog = null
            }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        })
        
        // The delay lets the window appear before focus is requested and the keyboard is shown.
        et.postDelayed({
            et.requestFocus()
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(et, 1)
        }, 200)
    }
    
    /**
     * This does nothing when there is no dialog or it is already closed. It does not clear the
     * field.
     */
    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }
}
