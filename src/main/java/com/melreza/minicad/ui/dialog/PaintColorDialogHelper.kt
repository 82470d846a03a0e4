/*
 * Shows a modal dialog for picking one of six paint colors by index 0 to 5, and reports the chosen
 * index through onConfirm only when the confirm button is pressed. The current choice lives in a
 * local variable that the click listeners capture. Each swatch listener updates that variable and
 * swaps the icons on all six swatches and the preview to match. The starting index is applied by
 * simulating a click on the matching swatch, so the listeners must be attached before that step.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melreza.minicad.R

object PaintColorDialogHelper {
    fun showDialog(
        activity: Activity,
        colorIndex: Int,
        onConfirm: (Int) -> Unit = { },
        onDismiss: () -> Unit = {}
    ) {
        // When the activity is already destroyed, nothing is shown and neither callback runs.
        if (activity.isDestroyed) {
            return
        }
        // Holds the latest pick. It starts at the passed index, so confirming without touching a
        // swatch returns the original value unchanged, even one outside 0 to 5 such as 7.
        var countIndex = colorIndex
        val dialog = Dialog(activity, R.style.dialog_defaults)
        val dialogView: View =
            LayoutInflater.from(activity).inflate(R.layout.dialog_line_color, null)
        val btnConfirm = dialogView.findViewById<TextView>(R.id.tv_confirm)
        val btnCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        val btnClose = dialogView.findViewById<ImageView>(R.id.iv_close)
        val color1 = dialogView.findViewById<LinearLayout>(R.id.bt_color1)
        val color2 = dialogView.findViewById<LinearLayout>(R.id.bt_color2)
        val color3 = dialogView.findViewById<LinearLayout>(R.id.bt_color3)
        val color4 = dialogView.findViewById<LinearLayout>(R.id.bt_color4)
        val color5 = dialogView.findViewById<LinearLayout>(R.id.bt_color5)
        val color6 = dialogView.findViewById<LinearLayout>(R.id.bt_color6)
        val colorPic1 = dialogView.findViewById<ImageView>(R.id.iv_color1)
        val colorPic2 = dialogView.findViewById<ImageView>(R.id.iv_color2)
        val colorPic3 = dialogView.findViewById<ImageView>(R.id.iv_color3)
        val colorPic4 = dialogView.findViewById<ImageView>(R.id.iv_color4)
        val colorPic5 = dialogView.findViewById<ImageView>(R.id.iv_color5)
        val colorPic6 = dialogView.findViewById<ImageView>(R.id.iv_color6)
        val colorPic = dialogView.findViewById<ImageView>(R.id.iv_color)
        dialog.setContentView(dialogView)
        //确定
        btnConfirm.setOnClickListener {
            // Confirming also closes the dialog, so onDismiss runs through the listener set
            // further down as well as onConfirm.
            dialog.dismiss()
            onConfirm(countIndex)
        }
        //取消
        btnCancel.setOnClickListener { dialog.dismiss() }
        //第一个色
        color1.setOnClickListener {
            // Every swatch block sets exactly one of the six icons to its select variant and the
            // rest to normal, then copies the selected icon to the preview. Adding or reordering a
            // color means editing all six blocks so they stay consistent.
            countIndex = 0
            colorPic1.setImageResource(R.drawable.icon_white_select)
            colorPic2.setImageResource(R.drawable.icon_cyan_normal)
            colorPic3.setImageResource(R.drawable.icon_purple_normal)
            colorPic4.setImageResource(R.drawable.icon_green_normal)
            colorPic5.setImageResource(R.drawable.icon_red_normal)
            colorPic6.setImageResource(R.drawable.icon_blue_normal)
            colorPic.setImageResource(R.drawable.icon_white_select)
        }
        //第二个色
        color2.setOnClickListener {
            countIndex = 1
            colorPic1.setImageResource(R.drawable.icon_white_normal)
            colorPic2.setImageResource(R.drawable.icon_cyan_select)
            colorPic3.setImageResource(R.drawable.icon_purple_normal)
            colorPic4.setImageResource(R.drawable.icon_green_normal)
            colorPic5.setImageResource(R.drawable.icon_red_normal)
            colorPic6.setImageResource(R.drawable.icon_blue_normal)
            colorPic.setImageResource(R.drawable.icon_cyan_select)
        }
        /*第三个色*/
        color3.setOnClickListener {
            countIndex = 2
            colorPic1.setImageResource(R.drawable.icon_white_normal)
            colorPic2.setImageResource(R.drawable.icon_cyan_normal)
            colorPic3.setImageResource(R.drawable.icon_purple_select)
            colorPic4.setImageResource(R.drawable.icon_green_normal)
            colorPic5.setImageResource(R.drawable.icon_red_normal)
            colorPic6.setImageResource(R.drawable.icon_blue_normal)
            colorPic.setImageResource(R.drawable.icon_purple_select)
        }
        /*第四个色*/
        color4.setOnClickListener {
            countIndex = 3
            colorPic1.setImageResource(R.drawable.icon_white_normal)
            colorPic2.setImageResource(R.drawable.icon_cyan_normal)
            colorPic3.setImageResource(R.drawable.icon_purple_normal)
            colorPic4.setImageResource(R.drawable.icon_green_select)
            colorPic5.setImageResource(R.drawable.icon_red_normal)
            colorPic6.setImageResource(R.drawable.icon_blue_normal)
            colorPic.setImageResource(R.drawable.icon_green_select)
        }
        /*第五个色*/
        color5.setOnClickListener {
            countIndex = 4
            colorPic1.setImageResource(R.drawable.icon_white_normal)
            colorPic2.setImageResource(R.drawable.icon_cyan_normal)
            colorPic3.setImageResource(R.drawable.icon_purple_normal)
            colorPic4.setImageResource(R.drawable.icon_green_normal)
            colorPic5.setImageResource(R.drawable.icon_red_select)
            colorPic6.setImageResource(R.drawable.icon_blue_normal)
            colorPic.setImageResource(R.drawable.icon_red_select)
        }
        /*第六个色*/
        color6.setOnClickListener {
            countIndex = 5
            colorPic1.setImageResource(R.drawable.icon_white_normal)
            colorPic2.setImageResource(R.drawable.icon_cyan_normal)
            colorPic3.setImageResource(R.drawable.icon_purple_normal)
            colorPic4.setImageResource(R.drawable.icon_green_normal)
            colorPic5.setImageResource(R.drawable.icon_red_normal)
            colorPic6.setImageResource(R.drawable.icon_blue_select)
            colorPic.setImageResource(R.drawable.icon_blue_select)
        }

        //默认颜色样式设置
        when (colorIndex) {
            0 -> {
                color1.performClick()
            }

            1 -> {
                color2.performClick()
            }

            2 -> {
                color3.performClick()
            }

            3 -> {
                color4.performClick()
            }

            4 -> {
                color5.performClick()
            }

            5 -> {
                color6.performClick()
            }
        }

        //取消
        btnClose.setOnClickListener { dialog.dismiss() }
        // Fires on every way the dialog closes: confirm, cancel, the close icon, or the back key.
        dialog.setOnDismissListener { onDismiss() }
        dialog.window?.setGravity(Gravity.CENTER)
        // -1 is the MATCH_PARENT layout value for both width and height, so the dialog window
        // fills the screen.
        dialog.window?.setLayout(-1, -1)
        // The back key can dismiss the dialog, but the next line stops a touch outside its content
        // from doing so.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        // Must come last so the gravity, size and cancel settings already apply when the window
        // first appears.
        dialog.show()
    }
}
