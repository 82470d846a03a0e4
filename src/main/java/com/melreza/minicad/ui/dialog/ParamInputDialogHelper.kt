/*
 * Shows a numeric keypad dialog at the bottom of the screen that edits one number shown as text,
 * and passes the final text to a callback when the user confirms. The singleton keeps the open
 * dialog and its display TextView between calls. showDialog builds the views, wires each key to
 * keyInput or to a delete/clear action that rewrites that TextView, and attaches a TextWatcher
 * that shows or hides the clear icon after every change. Calling showDialog while a keypad is
 * already showing does nothing.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.melreza.minicad.R

object ParamInputDialogHelper {

  /**
   * Holds the most recent dialog; showDialog replaces it only after passing its guards, and
   * dismiss acts on it.
   */
  private var dialog: Dialog? = null
  /**
   * Set in showDialog before any key listener exists, so keyInput always finds it initialised when
   * a key is tapped.
   */
  private lateinit var tvContent: TextView

  fun showDialog(activity: Activity, content: String, onConfirm: (String) -> Unit = {}) {
    if (activity.isDestroyed) {
      return
    }
    // Keeps a second keypad from stacking on the first; the callback of the dialog already showing
    // stays in effect.
    if (null != dialog && dialog!!.isShowing) {
      return
    }
    dialog = Dialog(activity, R.style.MyDialog)
    val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_param_input, null)
    tvContent = contentView.findViewById(R.id.tv_content)
    val tv1 = contentView.findViewById<TextView>(R.id.tv_1)
    val tv2 = contentView.findViewById<TextView>(R.id.tv_2)
    val tv3 = contentView.findViewById<TextView>(R.id.tv_3)
    val tv4 = contentView.findViewById<TextView>(R.id.tv_4)
    val tv5 = contentView.findViewById<TextView>(R.id.tv_5)
    val tv6 = contentView.findViewById<TextView>(R.id.tv_6)
    val tv7 = contentView.findViewById<TextView>(R.id.tv_7)
    val tv8 = contentView.findViewById<TextView>(R.id.tv_8)
    val tv9 = contentView.findViewById<TextView>(R.id.tv_9)
    val tv0 = contentView.findViewById<TextView>(R.id.tv_0)
    val tvDot = contentView.findViewById<TextView>(R.id.tv_dot)
    val llDel = contentView.findViewById<LinearLayout>(R.id.ll_del)
    val tvConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)
    val ivClear = contentView.findViewById<ImageView>(R.id.iv_clear)
    val llRoot = contentView.findViewById<LinearLayout>(R.id.root)
    dialog?.setContentView(contentView)
    // Swallow clicks on the keypad root
    llRoot.setOnClickListener { }
    // Added before the initial text is set, so the starting content also decides the clear icon:
    // "0" hides it, "12.5" shows it.
    tvContent.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
      override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
      override fun afterTextChanged(editable: Editable?) {
        val s = editable.toString()
        if (!s.isBlank() && s != "0") {
          ivClear.visibility = View.VISIBLE
        } else {
          ivClear.visibility = View.GONE
        }
      }
    })
    tvContent.text = content
    tv1.setOnClickListener { keyInput("1") }
    tv2.setOnClickListener { keyInput("2") }
    tv3.setOnClickListener { keyInput("3") }
    tv4.setOnClickListener { keyInput("4") }
    tv5.setOnClickListener { keyInput("5") }
    tv6.setOnClickListener { keyInput("6") }
    tv7.setOnClickListener { keyInput("7") }
    tv8.setOnClickListener { keyInput("8") }
    tv9.setOnClickListener { keyInput("9") }
    tv0.setOnClickListener { keyInput("0") }
    tvDot.setOnClickListener { keyInput(".") }
    ivClear.setOnClickListener { tvContent.text = "0" }
    // Removes the last character but never leaves the field empty: "12" becomes "1", and "1"
    // becomes "0".
    llDel.setOnClickListener {
      if (tvContent.text.toString().length > 1) {
        val s = tvContent.text.toString()
        tvContent.text = s.substring(0, tvContent.text.toString().length - 1)
      } else {
        tvContent.text = "0"
      }
    }
    // The callback receives the text exactly as displayed, so "3." is passed as "3.".
    tvConfirm.setOnClickListener {
      onConfirm(tvContent.text.toString())
      dialog?.dismiss()
    }
    dialog?.window?.setGravity(Gravity.BOTTOM)
    dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the activity behind it
    // while the keypad stays open.
    dialog?.window?.setFlags(
      WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
      WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
    )
    // Neither Back nor an outside tap closes the keypad, so only confirm or dismiss() closes it.
    dialog?.setCancelable(false)
    dialog?.setCanceledOnTouchOutside(false)
    dialog?.show()
  }

  /**
   * A lone "0" acts as an empty field: a digit replaces it ("0" then "7" gives "7") and "." is
   * ignored. Any other text gets the key appended ("12" then "." gives "12.").
   */
  private fun keyInput(input: String) {
    if (tvContent.text.toString() == "0") {
      if (input != ".") {
        tvContent.text = input
      }
    } else {
      tvContent.text = tvContent.text.toString() + input
    }
  }

  fun dismiss() {
    dialog?.dismiss()
  }
}
