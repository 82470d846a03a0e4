/*
 * Builds and shows a centered, full-screen chooser dialog with three action rows and a cancel row.
 * Each action row runs its caller's callback and then closes the dialog. The cancel row only
 * closes it. The default empty lambdas let callers pass just the actions they handle.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.melreza.minicad.R

object CameraDialogHelper {

    fun showDialog(
        activity: Activity,
        onWaterMark: () -> Unit = {},
        onCamera: () -> Unit = {},
        onAlbum: () -> Unit = {}
    ) {
        // Returns without showing anything when the activity is already destroyed, so no callback
        // can ever run.
        if (activity.isDestroyed) return

        val dialog = Dialog(activity, R.style.dialog_common)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_camera, null)

        val tvWatermark = view.findViewById<TextView>(R.id.tv_watermark)
        val tvCamera = view.findViewById<TextView>(R.id.tv_camera)
        val tvAlbum = view.findViewById<TextView>(R.id.tv_album)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)

        dialog.setContentView(view)

        tvWatermark.setOnClickListener {
            // The callback runs before dismissal here and in the other two action rows, which is
            // the reverse of the convert dialogs.
            onWaterMark()
            dialog.dismiss()
        }

        tvCamera.setOnClickListener {
            onCamera()
            dialog.dismiss()
        }

        tvAlbum.setOnClickListener {
            onAlbum()
            dialog.dismiss()
        }

        tvCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Back press and outside taps are both turned off, so only the four rows can close the
        // dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
