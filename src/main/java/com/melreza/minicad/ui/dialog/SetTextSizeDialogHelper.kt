/*
 * Shows a centred dialog for choosing how drawing text is sized: adaptive to the screen, or a
 * custom height typed into a field. The two checkboxes are kept mutually exclusive by their
 * listeners. The custom checkbox also enables the field and switches its highlight colours.
 * Confirm checks the field and reports the choice through onOk, while the height-match row hands
 * off to onMatching. Either one closes the dialog, which a touch outside cannot dismiss.
 */
package com.melreza.minicad.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatCheckBox
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.melreza.minicad.R
import com.melreza.minicad.utils.TDevice
import com.melreza.minicad.widget.MyToast

fun showDialog(
    context: Context,
    textHeight: Double,
    onOk: (adaptive: Boolean, height: Double) -> Unit = { adaptive: Boolean, height: Double -> },
    onMatching: () -> Unit = { }
) {
    val dialog = Dialog(context)
    val inflate = LayoutInflater.from(context).inflate(R.layout.popup_measure_set_text_size, null)
    val ckAdaptiveScreen = inflate.findViewById<AppCompatCheckBox>(R.id.ck_adaptive_screen)
    val ckCustomize = inflate.findViewById<AppCompatCheckBox>(R.id.ck_customize)
    val llHeightMatch = inflate.findViewById<LinearLayout>(R.id.ll_height_match)
    val tvHeightMatch = inflate.findViewById<TextView>(R.id.tv_textHeight)
    val ivClose = inflate.findViewById<ImageView>(R.id.iv_close)
    val btnConfirm = inflate.findViewById<TextView>(R.id.btn_confirm)
    val tvHeight = inflate.findViewById<EditText>(R.id.et_height)
    // Each listener sets the other box to the opposite state. The echo back sets a value the box
    // already holds, so the listeners stop after one round.
    ckAdaptiveScreen.setOnCheckedChangeListener { compoundButton, b ->
        ckCustomize.isChecked = !b
    }
    ckCustomize.setOnCheckedChangeListener { compoundButton, b ->
        ckAdaptiveScreen.isChecked = !b
        tvHeight.isEnabled = b
        if (b){
            tvHeightMatch.setTextColor(Color.parseColor("#3478F6"))
            tvHeight.setBackgroundResource(R.drawable.bg_gray_conner4_with_border);
        }else{
            tvHeightMatch.setTextColor(Color.parseColor("#808080"))
            tvHeight.setBackgroundResource(R.drawable.bg_gray_conner4);
        }
    }

    // A positive preset means custom mode. Unchecking adaptive fires its listener only if the box
    // was checked, so the highlight is also applied directly here. The height is shown rounded, so
    // 12.4 becomes "12", and the cursor moves to the end.
    if (textHeight > 0.0) {
        ckAdaptiveScreen.isChecked = false
        tvHeight.setText(String.format("%.0f", textHeight))
        tvHeightMatch.setTextColor(Color.parseColor("#3478F6"))
        tvHeight.setBackgroundResource(R.drawable.bg_gray_conner4_with_border);
        tvHeight.setSelection(tvHeight.text.toString().length)
    }

    dialog.setContentView(inflate)
    // Does nothing unless custom mode is on.
    llHeightMatch.setOnClickListener {
        if (ckCustomize.isChecked) {
            onMatching.invoke()
            dialog.dismiss()
        }
    }
    ivClose.setOnClickListener {
        dialog.dismiss()
    }

    // The first argument to onOk is false with 0.0 in adaptive mode, and true with the parsed
    // height otherwise. Empty, unparsable or non-positive input, such as "abc" or "0", shows a
    // toast and leaves the dialog open.
    btnConfirm.setOnClickListener {
        val adaptive = ckAdaptiveScreen.isChecked
        if (adaptive) {
            onOk.invoke(false, 0.0)
        } else {
            if (tvHeight.text.toString().isNullOrEmpty()) {
                MyToast.showMiddle("字高不能为空")
                return@setOnClickListener
            }

            val height = tvHeight.text.toString().toDoubleOrNull()
            if (height == null || height <= 0.0){
                MyToast.showMiddle("字高不能为0")
                return@setOnClickListener
            }

            onOk.invoke(true, height)
        }
        dialog.dismiss()
    }
    val layoutParams = dialog.window?.attributes
    // Width is four fifths of the screen, so a 1080 px screen gives 864 px.
    layoutParams?.width = (TDevice.getScreenWidth() * 4 / 5).toInt()
    layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
    dialog.window?.setGravity(Gravity.CENTER)
    dialog.window?.setBackgroundDrawable(null)
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
}
