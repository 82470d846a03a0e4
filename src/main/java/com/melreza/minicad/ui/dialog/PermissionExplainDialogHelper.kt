/*
 * Shows a dialog near the top of the screen with an image, a title and an explanation text, and
 * closes it again on request. The singleton keeps only the latest dialog. showDialog builds a new
 * one on every call without closing an earlier one, so dismiss reaches only the most recent.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.melreza.minicad.R
import com.melreza.minicad.utils.TDevice

object PermissionExplainDialogHelper {

  private var dialog: Dialog? = null

  fun showDialog(activity: Activity?, imageId: Int, title: String, explain: String) {
    if (activity == null || activity.isDestroyed) {
      return
    }
    // A new dialog is created on each call, even if one from an earlier call is still showing.
    dialog = Dialog(activity, R.style.dialog_defaults)
    val dialogInflater = LayoutInflater.from(activity)
    val rootView = dialogInflater.inflate(R.layout.dialog_permission_explain, null)
    val iv: ImageView = rootView.findViewById(R.id.iv_pic)
    val tvPerm: TextView = rootView.findViewById(R.id.tv_perm)
    val tvExplain: TextView = rootView.findViewById(R.id.tv_explain)
    iv.setImageResource(imageId)
    tvPerm.text = title
    tvExplain.text = explain
    dialog?.setContentView(rootView)
    val dialogWindow = dialog?.window
    if (dialogWindow != null) {
      // Copies the current window attributes so that only the gravity and the y offset change.
      // TDevice.dp2px(10f) supplies the offset from the top edge.
      val lp = WindowManager.LayoutParams()
      lp.copyFrom(dialogWindow.attributes)
      lp.gravity = Gravity.TOP
      lp.y = TDevice.dp2px(10f)
      dialogWindow.attributes = lp
    }
    // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values: full width, height fitted to the
    // content.
    dialog?.window?.setLayout(-1, -2)
    // Back can close it, but touching outside cannot.
    dialog?.setCancelable(true)
    dialog?.setCanceledOnTouchOutside(false)
    dialog?.show()
  }

  fun dismiss() {
    dialog?.let {
      // Does nothing if the dialog is null or already hidden.
      if (it.isShowing) {
        it.dismiss()
      }
    }
  }
}
