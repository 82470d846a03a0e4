/*
 * Shows a popup below an anchor view with a name, a self label and one action button whose text
 * depends on isMe and the sync status. Each call stores a new popup in the shared dialog field.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.pojo.SyncStatus
import com.melreza.minicad.utils.TDevice

object FollowDialogHelper {

    var dialog: PopupWindow? = null

    fun showDialog(
        activity: Activity,
        isMe: Boolean,
        name: String,
        anchor: View,
        status: SyncStatus,
        onFollow: () -> Unit = {},
        onCancel: () -> Unit = {}
    ) {
        if (activity.isDestroyed) return
        dialog = PopupWindow(activity)
        val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_follow, null)
        dialog?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.contentView = view
        val nameView = view.findViewById<TextView>(R.id.tv_name)
        val meView = view.findViewById<TextView>(R.id.tv_me)
        val followButton = view.findViewById<Button>(R.id.bt_follow)
        nameView.text = name
        // Statuses other than NONE and SPOTLIGHT keep the button text from the layout.
        if (status == SyncStatus.NONE)
            followButton.text = "看过来"
        else if (status == SyncStatus.SPOTLIGHT)
            followButton.text = "停止"

        // For anyone but the user, the self label is hidden and this text replaces the
        // status-based one.
        if (!isMe) {
            meView.visibility = View.GONE
            followButton.text = "跟随"
        }
        // onFollow runs first; the dismiss then fires the dismiss listener, so onCancel follows
        // every click.
        followButton.setOnClickListener {
            onFollow()
            dialog?.dismiss()
        }
        dialog?.setOnDismissListener {
            onCancel()
        }
        // Outside taps also dismiss and so call onCancel; the popup opens left of the anchor by
        // TDevice.dp2px(38f) and 20 pixels down.
        dialog?.isOutsideTouchable = true
        (dialog)?.showAsDropDown(anchor,
            -TDevice.dp2px(38f), 20)
    }
}
