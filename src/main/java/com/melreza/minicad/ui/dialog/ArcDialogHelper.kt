/*
 * Shows a panel at the bottom of the screen that reports radius, angle, arc length and chord
 * length, and callers update these values while it stays open. The dialog and its text views live
 * in singleton fields, so showDialog must run before setData, resetData or getHeight. The two
 * setters return quietly if no view was ever inflated, while getHeight throws. Each showDialog
 * replaces the previous dialog and rebinds the fields, and only the close icon or dismiss closes
 * the panel.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Constraints

import com.melreza.minicad.R
import com.melreza.minicad.utils.CommonUtils

object ArcDialogHelper {
    /**
     * Holds the latest dialog and is kept after dismissal, so it stays non-null once any dialog
     * has been shown.
     */
    var dialog: Dialog? = null

    /**
     * These are rebound on every showDialog, so after a replacement, updates go only to the newest
     * dialog's views.
     */
    lateinit var root:LinearLayout
    lateinit var tvRadius:TextView
    lateinit var tvAngle:TextView
    lateinit var tvArcLength:TextView
    lateinit var tvChordLength:TextView

    fun showDialog(
        activity: Activity,
        onClose: () -> Unit = {},
        onShow: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }
        // A dialog whose activity was destroyed is already gone from the window manager, and
        // dismissing it again would throw.
        if (dialog?.window?.peekDecorView()?.isAttachedToWindow == true) dialog?.dismiss()
        dialog = Dialog(activity, R.style.MyDialog)
        val inflater = LayoutInflater.from(activity)
        val v = inflater.inflate(R.layout.dialog_arc, null)

        root = v.findViewById(R.id.root)
        tvRadius = v.findViewById(R.id.tv_radius)
        tvAngle = v.findViewById(R.id.tv_angle)
        tvArcLength = v.findViewById(R.id.tv_arc_length)
        tvChordLength = v.findViewById(R.id.tv_chord_length)

        val ivClose = v.findViewById<ImageView>(R.id.iv_close)

        dialog?.setContentView(v)

        // Only the close icon runs onClose. The dismiss method closes the dialog without calling
        // it.
        ivClose.setOnClickListener {
            dialog?.dismiss()
            onClose()
        }
        dialog?.window?.setGravity(Gravity.BOTTOM) //可以设置显示的位置
        dialog?.window?.setLayout(
            Constraints.LayoutParams.MATCH_PARENT,
            Constraints.LayoutParams.WRAP_CONTENT
        )
        // FLAG_NOT_TOUCH_MODAL lets touches outside the panel pass to the activity beneath, so the
        // activity stays usable while the panel is open.
        dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Back presses and outside taps cannot close the panel.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        // Posting to root runs onShow after layout, when getHeight reports the measured height
        // rather than 0.
        root.post {
            onShow()
        }
    }

    /**
     * The fields stay bound after this call, so setData still writes into the dismissed views.
     */
    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * All four values, including the angle, are formatted with the same accuracyDistance through
     * CommonUtils.strFormat.
     */
    fun setData(
        radius: Double,
        angle: Double,
        arcLength: Double,
        chordLength: Double,
        accuracyDistance: Int,
    ) {
        if (!::tvRadius.isInitialized
            || !::tvAngle.isInitialized
            || !::tvArcLength.isInitialized
            || !::tvChordLength.isInitialized
        ){
            return
        }
        tvRadius.text = CommonUtils.strFormat(accuracyDistance, radius)
        tvAngle.text = CommonUtils.strFormat(accuracyDistance, angle)
        tvArcLength.text = CommonUtils.strFormat(accuracyDistance, arcLength)
        tvChordLength.text = CommonUtils.strFormat(accuracyDistance, chordLength)
    }
    
    fun resetData() {
        if (!::tvRadius.isInitialized
            || !::tvAngle.isInitialized
            || !::tvArcLength.isInitialized
            || !::tvChordLength.isInitialized
        ){
            return
        }
        tvRadius.text = "0"
        tvAngle.text = "0"
        tvArcLength.text = "0"
        tvChordLength.text = "0"
    }

    /**
     * This reads root directly, so calling it before any showDialog throws
     * UninitializedPropertyAccessException.
     */
    fun getHeight(): Int {
        return root.height
    }
}
