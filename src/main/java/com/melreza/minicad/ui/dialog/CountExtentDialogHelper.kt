/*
 * Shows one shared dialog with two choices, all or part, marks the current choice with a check
 * icon, and runs the matching callback on tap. Each showDialog call dismisses any earlier dialog
 * and builds a new one. It also ties the new dialog to the activity's lifecycle, so it is
 * dismissed and released when that activity is destroyed. Taps only hide the dialog, so show() can
 * bring it back with the last choice still marked.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.melreza.minicad.R

object CountExtentDialogHelper {
    /**
     * At most one dialog is held at a time. It is null before the first showDialog and after the
     * owning activity is destroyed.
     */
    private var dialog: Dialog? = null

    fun showDialog(
        activity: Activity,
        index: Int,
        onAll: () -> Unit = {},
        onPart: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }
        dialog?.dismiss()
        dialog = Dialog(activity, R.style.dialog_common)
        releaseOnDestroy(activity, dialog!!)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_count_extent, null)
        val llAll = view.findViewById<LinearLayout>(R.id.ll_all)
        val llPart = view.findViewById<LinearLayout>(R.id.ll_part)
        val ivAll = view.findViewById<ImageView>(R.id.iv_all)
        val ivPart = view.findViewById<ImageView>(R.id.iv_part)

        dialog?.setContentView(view)

        //设置默认选项
        when (index) {
            // index 0 marks all and 1 marks part; any other value leaves both icons as the layout
            // inflates them.
            0 -> {
                ivAll.visibility = View.VISIBLE
                ivPart.visibility = View.GONE
            }

            1 -> {
                ivAll.visibility = View.GONE
                ivPart.visibility = View.VISIBLE
            }
        }

        //全部
        llAll.setOnClickListener {
            // Hiding keeps the dialog and its views, so show() can redisplay them with this choice
            // marked.
            dialog?.hide()
            ivAll.visibility = View.VISIBLE
            ivPart.visibility = View.GONE
            onAll()
        }

        //局部
        llPart.setOnClickListener {
            dialog?.hide()
            ivAll.visibility = View.GONE
            ivPart.visibility = View.VISIBLE
            onPart()
        }

        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(true)

        dialog?.show()

    }

    /**
     * Does nothing if no dialog exists, for example after the owning activity was destroyed.
     */
    fun show() {
        dialog?.show()
    }

    private fun releaseOnDestroy(activity: Activity, owned: Dialog) {
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                // Callbacks arrive for every activity in the application, so only the activity
                // that created this dialog is handled.
                if (a !== activity) return
                // Unregistering here means each registration fires at most once and is not kept
                // after its activity is gone.
                activity.application.unregisterActivityLifecycleCallbacks(this)
                owned.dismiss()
                // A later showDialog may have put another dialog in the field, so the field is
                // cleared only if it still holds the one being released.
                if (dialog === owned) dialog = null
            }
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        })
    }

}
