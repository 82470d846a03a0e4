/*
 * Shows the same bottom-anchored choice dialog as InviteDrawDialogHelper, but built from the
 * dialog_invite_draw2 layout. Each option runs its callback, then reports the next stat82 value
 * under "82", then dismisses. Both helpers increment the same CommonUtils counters, so the
 * reported numbers are shared totals. For example, one showing from each helper sends 1 and then 2
 * under "81".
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

object InviteDrawDialogHelper2 {
    fun showDialog(activity: Activity,
                   onWx: () -> Unit = {},
                   onDd: () -> Unit = {},
                   onQq: () -> Unit = {},
                   onLink: () -> Unit = {}) {
        // Returns silently when the activity is destroyed, and in that case no statistic is
        // recorded.
        if (activity.isDestroyed) return
        val dialog = Dialog(activity, R.style.dialog_common)

        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_invite_draw2, null)

        val cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val wx = view.findViewById<TextView>(R.id.tv_wx)
        val dd = view.findViewById<TextView>(R.id.tv_dd)
        val qq = view.findViewById<TextView>(R.id.tv_qq)
        val link = view.findViewById<TextView>(R.id.tv_link)

        dialog.setContentView(view)

        // This is counted at build time, before the user makes any choice.
        CommonUtils.stat81++
        CommonUtils.functionalStatistics("81",CommonUtils.stat81)

        cancel.setOnClickListener {
            dialog.dismiss()
        }
        
        wx.setOnClickListener { 
            // The callback runs before the count and the dismissal, so an exception leaves the
            // dialog showing.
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
        // Back and outside taps dismiss the dialog without any callback and without an "82" count.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
}
