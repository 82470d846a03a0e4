/*
 * Builds and shows a full-width dialog anchored to the bottom of the screen, with four option rows
 * and a cancel row. Each option runs the caller's callback, then bumps and reports the shared
 * counter stat82 under "82", then closes the dialog. The counter stat81 is bumped and reported
 * under "81" every time a dialog is built. Nothing is kept between calls, so each call builds a
 * fresh dialog.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.utils.CommonUtils

object InviteDrawDialogHelper {
    fun showDialog(activity: Activity, 
                   onWx: () -> Unit = {}, 
                   onDd: () -> Unit = {}, 
                   onQq: () -> Unit = {}, 
                   onLink: () -> Unit = {}) {
        // If the activity is already destroyed, the method returns without building or counting
        // anything.
        if (activity.isDestroyed) return
        val dialog = Dialog(activity, R.style.dialog_common)
        // The view is inflated with no parent, so its root size is set later on the window
        // instead.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_invite_draw, null)
        val cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val wx = view.findViewById<TextView>(R.id.tv_wx)
        val dd = view.findViewById<TextView>(R.id.tv_dd)
        val qq = view.findViewById<TextView>(R.id.tv_qq)
        val link = view.findViewById<TextView>(R.id.tv_link)
        dialog.setContentView(view)
        
        
        cancel.setOnClickListener {
            dialog.dismiss()
        }
        
        // This is counted as soon as the dialog is built, so a dialog that is only cancelled is
        // still counted under "81".
        CommonUtils.stat81++
        CommonUtils.functionalStatistics("81",CommonUtils.stat81)

        wx.setOnClickListener { 
            // The callback runs first. If it throws, the "82" count and the dismissal are skipped
            // and the dialog stays open.
            onWx()
            CommonUtils.stat82++
            CommonUtils.functionalStatistics("82",CommonUtils.stat82)
            dialog.dismiss() 
        }
        dd.setOnClickListener { 
            onDd()
            CommonUtils.stat82++
            CommonUtils.functionalStatistics("82",CommonUtils.stat82)
            dialog.dismiss() 

        }
        qq.setOnClickListener { 
            onQq()
            CommonUtils.stat82++
            CommonUtils.functionalStatistics("82",CommonUtils.stat82)
            dialog.dismiss() 

        }
        link.setOnClickListener { 
            onLink()
            CommonUtils.stat82++
            CommonUtils.functionalStatistics("82",CommonUtils.stat82)
            dialog.dismiss() 

        }
        
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Pressing back or tapping outside closes the dialog without running any callback or
        // counting "82".
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
}
