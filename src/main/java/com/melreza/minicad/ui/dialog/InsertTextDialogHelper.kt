/*
 * Shows a full-screen dialog where the user types text and picks one of six colour slots, then
 * hands the text and a stored position back through callbacks. A single shared object keeps the
 * latest dialog, its input field and its six swatch icons in fields, so showDialog fills them in,
 * selectColor restyles them, and dismiss and isShow read the dialog. Callers call showDialog
 * first, and the other methods then act on whatever dialog it last built.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.widget.MyToast

object InsertTextDialogHelper {

    /**
     * Still holds the last dialog after it is dismissed, so dismiss and isShow must check
     * isShowing as well as null.
     */
    private var dialog: Dialog? = null
    private var ivColor1: ImageView? = null
    private var ivColor2: ImageView? = null
    private var ivColor3: ImageView? = null
    private var ivColor4: ImageView? = null
    private var ivColor5: ImageView? = null
    private var ivColor6: ImageView? = null
    private var etInput: EditText? = null
    /**
     * Colour slot index 0 to 5, shared across every dialog; showDialog overwrites it with its
     * color argument and each swatch tap updates it.
     */
    var currentColor = 4

    fun showDialog(
        activity: Activity,
        isLight: Boolean,
        color: Int,
        x: Float,
        y: Float,
        onColor: (color: Int) -> Unit = { _ -> },
        onConfirm: (content: String, x: Float, y: Float) -> Unit = { _, _, _ -> },
        onBack: () -> Unit = {},
        onCancel: () -> Unit = {}
    ) {
        // Building a Dialog on a destroyed activity cannot be shown, so the call returns without
        // touching any state.
        if (activity.isDestroyed) return
        // Keeps one dialog on screen: a second call while one is showing returns early, and none
        // of its callbacks are ever invoked.
        if (dialog?.isShowing == true) return
        dialog = Dialog(activity, R.style.dialog_common)
        val contentView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_insert_text, null)

        etInput = contentView.findViewById(R.id.et_text)
        ivColor1 = contentView.findViewById(R.id.iv_color1)
        ivColor2 = contentView.findViewById(R.id.iv_color2)
        ivColor3 = contentView.findViewById(R.id.iv_color3)
        ivColor4 = contentView.findViewById(R.id.iv_color4)
        ivColor5 = contentView.findViewById(R.id.iv_color5)
        ivColor6 = contentView.findViewById(R.id.iv_color6)

        val btnConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)
        val btnQuit = contentView.findViewById<TextView>(R.id.tv_quit)
        val llColor = contentView.findViewById<LinearLayout>(R.id.ll_color)
        val llColor1 = contentView.findViewById<LinearLayout>(R.id.ll_color1)
        val llColor2 = contentView.findViewById<LinearLayout>(R.id.ll_color2)
        val llColor3 = contentView.findViewById<LinearLayout>(R.id.ll_color3)
        val llColor4 = contentView.findViewById<LinearLayout>(R.id.ll_color4)
        val llColor5 = contentView.findViewById<LinearLayout>(R.id.ll_color5)
        val llColor6 = contentView.findViewById<LinearLayout>(R.id.ll_color6)
        val divider = contentView.findViewById<View>(R.id.view_divider)

        btnQuit.setBackgroundResource(if (isLight) R.drawable.bg_text_button2_light else R.drawable.bg_text_button2)
        btnQuit.setTextColor(
            activity.getColor(
                if (isLight) R.color.text1_light else R.color.text1
            )
        )
        llColor.setBackgroundResource(
            if (isLight) R.drawable.bg_text_tools_light else R.drawable.bg_text_tools
        )
        divider.setBackgroundColor(
            activity.getColor(
                if (isLight) R.color.divider2_light else R.color.divider2
            )
        )

        // Selection runs before setContentView; the swatch views already exist from the inflation
        // above, so their icons and the text colour are set before the first draw.
        currentColor = color
        selectColor(color, isLight)
        dialog?.setContentView(contentView)

        // Each row maps to a fixed index matching a branch of selectColor; tapping llColor3, for
        // example, sets currentColor to 2, swaps in icon_purple_select, recolours the text and
        // calls onColor(2).
        llColor1.setOnClickListener {
            currentColor = 0
            selectColor(currentColor, isLight)
            onColor.invoke(currentColor)
        }
        llColor2.setOnClickListener {
            currentColor = 1
            onColor.invoke(1)
            selectColor(currentColor, isLight)
        }
        llColor3.setOnClickListener {
            currentColor = 2
            selectColor(currentColor, isLight)
            onColor.invoke(currentColor)
        }
        llColor4.setOnClickListener {
            currentColor = 3
            selectColor(currentColor, isLight)
            onColor.invoke(currentColor)
        }
        llColor5.setOnClickListener {
            currentColor = 4
            selectColor(currentColor, isLight)
            onColor.invoke(currentColor)
        }
        llColor6.setOnClickListener {
            currentColor = 5
            selectColor(currentColor, isLight)
            onColor.invoke(currentColor)
        }

        // Dismisses before calling onBack, so the callback sees the dialog already closed.
        btnQuit.setOnClickListener {
            dialog?.dismiss()
            onBack.invoke()
        }
        // Null, empty or whitespace-only text shows a toast and keeps the dialog open; otherwise
        // onConfirm gets the raw text plus the x and y passed to showDialog, unchanged.
        btnConfirm.setOnClickListener {
            if (etInput?.text.isNullOrBlank()) {
                MyToast.showMiddle("内容不能为空")
                return@setOnClickListener
            } else {
                onConfirm.invoke(etInput?.text.toString(), x, y)
                dialog?.dismiss()
            }
        }

        dialog?.window?.setGravity(Gravity.CENTER)
        // Fills the whole window, so the layout's own background covers the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The back key cancels the dialog but outside taps do not; no cancel listener is set here,
        // so a back-key cancel runs none of the callbacks.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        // Show the soft keyboard once the dialog is laid out
        etInput?.postDelayed({
            // The 200 ms delay gives the window time to gain focus, because showSoftInput has no
            // effect on a view that is not yet focused and attached.
            etInput?.requestFocus()
            val imm =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    /**
     * Resets all six icons to their normal drawable, then marks only the chosen one and recolours
     * the input text; an index outside 0 to 5 leaves every icon normal and the text colour
     * unchanged. isLight only changes the icon for index 0.
     */
    fun selectColor(index: Int, isLight: Boolean) {
        ivColor1?.setImageResource(R.drawable.icon_white_normal)
        ivColor2?.setImageResource(R.drawable.icon_cyan_normal)
        ivColor3?.setImageResource(R.drawable.icon_purple_normal)
        ivColor4?.setImageResource(R.drawable.icon_green_normal)
        ivColor5?.setImageResource(R.drawable.icon_red_normal)
        ivColor6?.setImageResource(R.drawable.icon_blue_normal)
        if (index == 0) {
            ivColor1?.setImageResource(if (isLight) R.drawable.icon_white_select_light else R.drawable.icon_white_select)
            etInput?.setTextColor(Color.parseColor("#ffffff"))
        } else if (index == 1) {
            ivColor2?.setImageResource(R.drawable.icon_cyan_select)
            etInput?.setTextColor(Color.parseColor("#00F6FF"))
        } else if (index == 2) {
            ivColor3?.setImageResource(R.drawable.icon_purple_select)
            etInput?.setTextColor(Color.parseColor("#EE46D3"))
        } else if (index == 3) {
            ivColor4?.setImageResource(R.drawable.icon_green_select)
            etInput?.setTextColor(Color.parseColor("#6BF549"))
        } else if (index == 4) {
            ivColor5?.setImageResource(R.drawable.icon_red_select)
            etInput?.setTextColor(Color.parseColor("#FF481F"))
        } else if (index == 5) {
            ivColor6?.setImageResource(R.drawable.icon_blue_select)
            etInput?.setTextColor(Color.parseColor("#3B90FF"))
        }
    }

    /**
     * Does nothing if no dialog was ever created or if the last one is already hidden.
     */
    fun dismiss() {
        if (dialog == null) return
        if (dialog?.isShowing == true) dialog?.dismiss()
    }

    /**
     * 是否在显示
     */
    fun isShow(): Boolean {
        return if (dialog == null) false else dialog?.isShowing == true
    }
}
