/*
 * Shows a full-screen guide dialog whose single confirm image closes it and then calls onOk.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.melreza.minicad.R

object SyncLeadDialogHelper {

    fun showDialog(
        activity: Activity,
        onOk: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity, R.style.dialog_defaults)
        val layoutInflater = LayoutInflater.from(activity)
        val view: View = layoutInflater.inflate(R.layout.dialog_sync_lead, null)
        val iv_sync_lead_confirm = view.findViewById<ImageView>(R.id.iv_sync_lead_confirm)
        dialog.setContentView(view)

        iv_sync_lead_confirm.setOnClickListener {
            // dismiss comes before onOk here, so the callback runs after the dialog starts
            // closing. Back press closes it without calling onOk.
            dialog.dismiss()
            onOk()
        }

        val dialogWindow: Window? = dialog.window
        dialogWindow?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        dialog.setCancelable(true)
        // Outside taps are ignored, so only back press or the confirm image closes the guide.
        dialog.setCanceledOnTouchOutside(false)

        dialog.show()
    }
}
