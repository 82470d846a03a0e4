/*
 * Shows a full-screen dialog for picking one of six annotation color codes (100 to 105) and
 * reports the picked code through callbacks. The selection is held in a local variable that the
 * click handlers update. Each handler also redraws the swatch checkmarks and a preview. The dialog
 * first reflects the incoming color by simulating a click on the matching swatch. It returns the
 * selection only when confirmed, while every way of closing it runs onDismiss.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.melreza.minicad.R

object LineColorHelperDialog {
    fun showDialog(activity: Activity, annotationColor: Int, onConfirm: (Int) -> Unit = {}, onDismiss: () -> Unit = {}) {
        // Returns without showing anything when the activity is already destroyed, since no window
        // can be attached to it; neither callback runs in that case.
        if (activity.isDestroyed) return
        // Captured and mutated by the click lambdas below; it is handed to onConfirm only, so
        // closing via the close icon or back discards the pending choice.
        var mAnnotationColor = annotationColor
        val dialog = Dialog(activity, R.style.dialog_defaults)
        // Inflated with a null parent, so the root's layout params are not applied; the window
        // size is set explicitly with setLayout further down.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_line_color, null)
        val llConfirm = view.findViewById<LinearLayout>(R.id.ll_confirm)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val btColor1 = view.findViewById<LinearLayout>(R.id.bt_color1)
        val btColor2 = view.findViewById<LinearLayout>(R.id.bt_color2)
        val btColor3 = view.findViewById<LinearLayout>(R.id.bt_color3)
        val btColor4 = view.findViewById<LinearLayout>(R.id.bt_color4)
        val btColor5 = view.findViewById<LinearLayout>(R.id.bt_color5)
        val btColor6 = view.findViewById<LinearLayout>(R.id.bt_color6)
        val ivColor1 = view.findViewById<ImageView>(R.id.iv_color1)
        val ivColor2 = view.findViewById<ImageView>(R.id.iv_color2)
        val ivColor3 = view.findViewById<ImageView>(R.id.iv_color3)
        val ivColor4 = view.findViewById<ImageView>(R.id.iv_color4)
        val ivColor5 = view.findViewById<ImageView>(R.id.iv_color5)
        val ivColor6 = view.findViewById<ImageView>(R.id.iv_color6)
        val llColor = view.findViewById<LinearLayout>(R.id.ll_color)
        val ivColor = view.findViewById<ImageView>(R.id.iv_color)
        dialog.setContentView(view)

        // Confirm dismisses the dialog and passes the current selection, so both onConfirm and
        // onDismiss fire on this path.
        llConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirm(mAnnotationColor)
        }
        // Color codes 100..105 map to the six color buttons in order
        btColor1.setOnClickListener {
            mAnnotationColor = 100
            // Every handler follows the same pattern: only the tapped swatch gets a checkmark, and
            // resource id 0 clears the other five so exactly one mark is visible.
            ivColor1.setImageResource(R.drawable.icon_color_fork_blue)
            ivColor2.setImageResource(0)
            ivColor3.setImageResource(0)
            ivColor4.setImageResource(0)
            ivColor5.setImageResource(0)
            ivColor6.setImageResource(0)

            // The preview's background shows the chosen color; its checkmark is blue on the white
            // and yellow backgrounds and white on the rest.
            llColor.setBackgroundResource(R.drawable.bg_color_white)
            ivColor.setImageResource(R.drawable.icon_color_fork_blue)
        }
        btColor2.setOnClickListener {
            mAnnotationColor = 101
            ivColor1.setImageResource(0)
            ivColor2.setImageResource(R.drawable.icon_color_fork_white)
            ivColor3.setImageResource(0)
            ivColor4.setImageResource(0)
            ivColor5.setImageResource(0)
            ivColor6.setImageResource(0)

            llColor.setBackgroundResource(R.drawable.bg_color_black)
            ivColor.setImageResource(R.drawable.icon_color_fork_white)
        }
        btColor3.setOnClickListener {
            mAnnotationColor = 102
            ivColor1.setImageResource(0)
            ivColor2.setImageResource(0)
            ivColor3.setImageResource(R.drawable.icon_color_fork_white)
            ivColor4.setImageResource(0)
            ivColor5.setImageResource(0)
            ivColor6.setImageResource(0)

            llColor.setBackgroundResource(R.drawable.bg_color_red)
            ivColor.setImageResource(R.drawable.icon_color_fork_white)
        }
        btColor4.setOnClickListener {
            mAnnotationColor = 103
            ivColor1.setImageResource(0)
            ivColor2.setImageResource(0)
            ivColor3.setImageResource(0)
            ivColor4.setImageResource(R.drawable.icon_color_fork_blue)
            ivColor5.setImageResource(0)
            ivColor6.setImageResource(0)

            llColor.setBackgroundResource(R.drawable.bg_color_yellow)
            ivColor.setImageResource(R.drawable.icon_color_fork_blue)
        }
        btColor5.setOnClickListener {
            mAnnotationColor = 104
            ivColor1.setImageResource(0)
            ivColor2.setImageResource(0)
            ivColor3.setImageResource(0)
            ivColor4.setImageResource(0)
            ivColor5.setImageResource(R.drawable.icon_color_fork_white)
            ivColor6.setImageResource(0)

            llColor.setBackgroundResource(R.drawable.bg_color_green)
            ivColor.setImageResource(R.drawable.icon_color_fork_white)
        }
        btColor6.setOnClickListener {
            mAnnotationColor = 105
            ivColor1.setImageResource(0)
            ivColor2.setImageResource(0)
            ivColor3.setImageResource(0)
            ivColor4.setImageResource(0)
            ivColor5.setImageResource(0)
            ivColor6.setImageResource(R.drawable.icon_color_fork_white)

            llColor.setBackgroundResource(R.drawable.bg_color_blue)
            ivColor.setImageResource(R.drawable.icon_color_fork_white)
        }
        // Runs after the listeners are attached so performClick updates the selection and the
        // views together; for example, 103 clicks the fourth swatch and shows the yellow preview.
        // A code outside 100..105 marks no swatch and stays in mAnnotationColor, so an immediate
        // confirm returns it unchanged.
        when (annotationColor) {
            100 -> {
                btColor1.performClick()
            }
            101 -> {
                btColor2.performClick()
            }
            102 -> {
                btColor3.performClick()
            }
            103 -> {
                btColor4.performClick()
            }
            104 -> {
                btColor5.performClick()
            }
            105 -> {
                btColor6.performClick()
            }
        }
        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        // Fires for confirm, the close icon and back-press alike, since all of them end in a
        // dismiss.
        dialog.setOnDismissListener {
            onDismiss()
        }
        dialog.window?.setGravity(Gravity.CENTER)
        // Window fills the screen; the centered gravity only matters if the content is smaller
        // than the window.
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // Back-press cancels and dismisses the dialog, but touching outside the content does not.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
