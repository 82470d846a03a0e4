/*
 * Shows a number entry dialog at the bottom of the screen, prefilled with a value and a label, and
 * passes the edited text to the caller on confirm. A single dialog reference lives in the object,
 * so showDialog ignores new requests while one is visible, and dismiss() closes whichever dialog
 * is current. Touches outside the dialog reach the window behind it, and the keyboard is raised
 * shortly after showing.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.melreza.minicad.R

object NumberInputDialogHelper {

    /**
     * One dialog is shared by all callers. It keeps a reference to the current dialog only
     * until that dialog is dismissed.
     */
    private var dialog: Dialog? = null

    fun showDialog(
        activity: Activity,
        num: String,
        label: String,
        onOk: (String) -> Unit = {},
    ) {

        if (activity.isDestroyed) return
        // While a dialog is showing, this call's num, label and onOk are dropped rather than
        // replacing or stacking on the current one.
        if (dialog?.isShowing == true) return

        // The listener clears the field only if it still points at this dialog, so a late dismiss
        // of an older dialog cannot null out a newer one.
        dialog = Dialog(activity, R.style.MyDialog).also { d ->
            d.setOnDismissListener { if (dialog === d) dialog = null }
        }
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_number_input, null)
        val btnConfirm = dialogView.findViewById<TextView>(R.id.tv_confirm)
        val etInput = dialogView.findViewById<EditText>(R.id.et_input)
        val tvLabel = dialogView.findViewById<TextView>(R.id.tv_label)
        dialog?.setContentView(dialogView)
        etInput.setText(num)
        etInput.setSelection(num.length)
        // selectAll replaces the cursor placed at the end, so the first key typed overwrites the
        // whole value; for example, typing 3 over "12.5" leaves "3".
        etInput.selectAll()
        tvLabel.text = label
        btnConfirm.setOnClickListener {
            // The text is passed as typed, so empty or non-numeric input reaches onOk unchanged.
            onOk(etInput.text.toString())
            dialog?.dismiss()
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 允许对话框外的触摸事件传递到后面的窗口
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        // Neither back nor outside touches close it; only the confirm button or dismiss() does.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()

        // 延迟自动弹出键盘
        etInput.postDelayed({
            // This runs 200 ms after show, once the dialog window is up, so focus and the soft
            // keyboard attach to the visible field.
            etInput.requestFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    /**
     * Does nothing when no dialog is showing; after a dismiss, the listener clears the shared
     * reference.
     */
    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }
}
