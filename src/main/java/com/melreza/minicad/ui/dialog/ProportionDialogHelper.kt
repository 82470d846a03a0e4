/*
 * Shows a full-screen dialog with two numeric fields and sends the user's choice to one of three
 * callbacks. Tapping the proportion row calls onMeasure, cancel calls onCancel, and confirm checks
 * both fields before passing the first and second values to onConfirm. Each of these paths then
 * dismisses the dialog. After the dialog shows, the second field gets focus and the soft keyboard
 * after a 200 ms delay.
 */
package com.melreza.minicad.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.widget.MyToast
import kotlin.math.abs

/**
 * @description 自定义比例对话框
 */
object ProportionDialogHelper {
    @SuppressLint("SetTextI18n")
    fun showDialog(
        activity: Activity,
        onMeasure: () -> Unit = {},
        onConfirm: (targetSize: Double, refSize: Double) -> Unit = { _, _ -> },
        onCancel: () -> Unit = {}
    ) {
        // On a destroyed activity nothing is built or shown, so no callback ever fires.
        if (activity.isDestroyed) return
        val dialog = Dialog(activity, R.style.dialog_defaults)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_proportion, null)
        val etF = view.findViewById<EditText>(R.id.et_f)
        val etS = view.findViewById<EditText>(R.id.et_s)
        val llProportion = view.findViewById<LinearLayout>(R.id.ll_proportion)
        val confirm = view.findViewById<TextView>(R.id.tv_confirm)
        val cancel = view.findViewById<TextView>(R.id.tv_cancel)
        dialog.setContentView(view)

        llProportion.setOnClickListener {
            onMeasure.invoke()
            dialog.dismiss()
        }

        cancel.setOnClickListener {
            onCancel.invoke()
            dialog.dismiss()
        }

        confirm.setOnClickListener {
            val f = etF.text.toString()
            if (f.isEmpty()) {
                MyToast.showMiddle("请输入比例值")
                return@setOnClickListener
            }
            // Text that does not parse, such as "." or "-", becomes 0.0 and fails the same check
            // as zero, and so does a tiny value like 1e-11; a negative such as -2 passes because
            // abs is taken.
            if (abs(f.toDoubleOrNull() ?: 0.0) < 1e-10) {
                MyToast.showMiddle("请输入正确的比例值")
                return@setOnClickListener
            }
            val s = etS.text.toString()
            if (s.isEmpty()) {
                MyToast.showMiddle("请输入比例值")
                return@setOnClickListener
            }
            if (abs(s.toDoubleOrNull() ?: 0.0) < 1e-10) {
                MyToast.showMiddle("请输入正确的比例值")
                return@setOnClickListener
            }
            onConfirm.invoke(f.toDouble(), s.toDouble())
            dialog.dismiss()
        }
        dialog.window?.setLayout(-1, -1)
        // Back dismisses the dialog without calling onCancel, since no cancel listener is set, and
        // touches outside do nothing.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)

        dialog.show()
        //对话框显示完毕后，弹出软键盘
        etS.postDelayed({
            etS.requestFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etS, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }
}
