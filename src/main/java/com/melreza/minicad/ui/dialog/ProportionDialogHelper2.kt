/*
 * Shows a full-screen dialog that displays a measured length, rounded to the user's saved
 * precision, and asks for the length it should correspond to. Typing updates a preview that joins
 * the displayed length and the typed value with a colon. Confirm checks the field and passes the
 * unrounded length and the typed value to onConfirm. The proportion row calls onProportion, and
 * cancel calls onCancel. Each of these paths dismisses the dialog. The input field receives focus
 * and the keyboard 300 ms after showing.
 */
package com.melreza.minicad.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.utils.SharedPreferencesManager
import com.melreza.minicad.widget.MyToast
import kotlin.math.abs

/**
 * @description 自定义比例对话框2
 */
object ProportionDialogHelper2 {
    @SuppressLint("SetTextI18n")
    fun showDialog(
        activity: Activity,
        length: Double,
        onProportion: () -> Unit = {},
        onConfirm: (refSize: Double, targetSize: Double) -> Unit = { _, _ -> },
        onCancel: () -> Unit = {}
    ) {
        if (activity.isDestroyed) return
        val dialog = Dialog(activity, R.style.dialog_defaults)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_proportion2, null)
        val tvLength = view.findViewById<TextView>(R.id.tv_length)
        val etLength = view.findViewById<EditText>(R.id.et_length)
        val tvProportion = view.findViewById<TextView>(R.id.tv_proportion)
        val confirm = view.findViewById<TextView>(R.id.tv_confirm)
        val cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val rlProportion = view.findViewById<RelativeLayout>(R.id.rl_proportion)

        // Values 0 to 3 pick that many decimals, and any other value falls back to four; with 2, a
        // length of 12.3456 shows as "12.35".
        val p = SharedPreferencesManager.getPreciseSwitch(activity)
        val precise = when (p) {
            0 -> "%.0f"
            1 -> "%.1f"
            2 -> "%.2f"
            3 -> "%.3f"
            else -> "%.4f"
        }
        tvLength.text = String.format(precise, length)
        dialog.setContentView(view)

        etLength.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            // Empty text and a lone "." clear the preview because neither parses as a number; a
            // value of zero or less leaves the preview as it was.
            override fun afterTextChanged(p0: Editable?) {
                val s = p0.toString()
                if (s.isEmpty() || s == ".") {
                    tvProportion.text = ""
                } else {
                    val d = s.toDouble()
                    if (d > 0) {
                        // Whole numbers drop the fraction, so 5.0 gives "12.3:5" and 2.5 gives
                        // "12.3:2.5" (drawing:real, as the list shows a scale).
                        val p = if (abs(d % 1) < 1e-10) {
                            String.format("%.0f", d)
                        } else {
                            // Double.toString switches to exponent form for small values, so
                            // 0.0001 appears as "1.0E-4".
                            d.toString()
                        }
                        // The left side reuses the rounded displayed text, not the raw length.
                        tvProportion.text = "${tvLength.text}:$p"
                    }
                }
            }
        })

        // The row hands off to onProportion without reading the field.
        rlProportion.setOnClickListener {
            onProportion.invoke()
            dialog.dismiss()
        }

        cancel.setOnClickListener {
            onCancel.invoke()
            dialog.dismiss()
        }

        confirm.setOnClickListener {
            if (etLength.text.toString().isEmpty()) {
                MyToast.showMiddle("请输入期望长度")
                return@setOnClickListener
            }
            // Unparsable text becomes 0.0 here and is rejected along with zero and any value whose
            // magnitude is below 1e-10.
            if (abs(etLength.text.toString().toDoubleOrNull() ?: 0.0) < 1e-10) {
                MyToast.showMiddle("请指定有效长度值")
                return@setOnClickListener
            }
            // Drawing then real length, as ProportionDialogHelper hands them; the measured
            // reference is the unrounded length, not the formatted text shown.
            onConfirm.invoke(length, etLength.text.toString().toDouble())
            dialog.dismiss()
        }
        dialog.window?.setLayout(-1, -1)
        // Back dismisses the dialog without calling onCancel because no cancel listener is set,
        // and outside touches are ignored.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)

        dialog.show()
        //对话框显示完毕后，弹出软键盘
        etLength.postDelayed({
            // The 300 ms delay gives the window time to attach before focus moves here and the
            // keyboard is requested.
            etLength.requestFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etLength, InputMethodManager.SHOW_IMPLICIT)
        }, 300)
    }
}
