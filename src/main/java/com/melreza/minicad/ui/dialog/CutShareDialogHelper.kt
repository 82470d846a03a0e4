/*
 * Shows a full-screen share dialog that previews an image from a path and hands the share, save
 * and close taps to caller-supplied lambdas. The picture view is sized only after layout, by
 * scaling the given width and height to fit a box derived from the screen width and the measured
 * top area, and Glide then loads the image into it. Only the close icon dismisses the dialog
 * itself; the other buttons just run their callbacks.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.utils.TDevice
import com.bumptech.glide.Glide
import kotlin.math.max

object CutShareDialogHelper {
    fun showDialog(
        activity: Activity,
        path: String,
        width: Float,
        height: Float,
        onWx: () -> Unit = {},
        onQw: () -> Unit = {},
        onQq: () -> Unit = {},
        onSave: () -> Unit = {},
        onClose: () -> Unit = {}
    ) {
        // A destroyed activity gets no dialog, and none of the callbacks ever run.
        if (!activity.isDestroyed) {
            val dialog = Dialog(activity, R.style.dialog_common)
            val view =
                LayoutInflater.from(activity).inflate(R.layout.dialog_screencut_share, null)
            val tvWechat: TextView = view.findViewById(R.id.tv_wx)
            val tvQq: TextView = view.findViewById(R.id.tv_qq)
            val tvSave: TextView = view.findViewById(R.id.tv_save)
            val ivClose: ImageView = view.findViewById(R.id.iv_close)
            val llRoot: LinearLayout = view.findViewById(R.id.ll_pic_root)
            val llTop: LinearLayout = view.findViewById(R.id.ll_top)
            val ivPic = view.findViewById<ImageView>(R.id.iv_picture)
            dialog.setContentView(view)
            // Posting defers the sizing until the inflated view has been laid out, so llTop.height
            // holds a measured value.
            llRoot.post {
                // Fit the picture into 80% of the screen width and 80% of the top area height
                val maxScreenWidth: Double = TDevice.getScreenWidth() * 0.8
                val maxScreenHeight: Double = llTop.height * 0.8
                val wfactor = width.toDouble() / maxScreenWidth
                val hfactor = height.toDouble() / maxScreenHeight
                val currentWidth: Int
                val currentHeight: Int
                // Both branches divide by the larger factor, so the bigger relative side meets its
                // bound: 432x300 against an 864x1200 box gives factors 0.5 and 0.25, scaling up to
                // 864x600.
                if (width < maxScreenWidth && height < maxScreenHeight) {
                    if (wfactor > hfactor) {
                        currentHeight = (height * (1f / wfactor)).toFloat().toInt()
                        currentWidth = (width * (1f / wfactor)).toFloat().toInt()
                    } else {
                        currentHeight = (height * (1f / hfactor)).toFloat().toInt()
                        currentWidth = (width * (1f / hfactor)).toFloat().toInt()
                    }
                    val params = ivPic.layoutParams as LinearLayout.LayoutParams
                    params.height = currentHeight
                    params.width = currentWidth
                    ivPic.setLayoutParams(params)
                } else {
                    // With a 1000x500 image and an 864x1200 box, wfactor is about 1.157, giving
                    // about 864x432.
                    val maxFactor = max(wfactor, hfactor)
                    currentWidth = (width / maxFactor).toInt()
                    currentHeight = (height / maxFactor).toInt()
                    val params = ivPic.layoutParams as LinearLayout.LayoutParams
                    params.height = currentHeight
                    params.width = currentWidth
                    ivPic.setLayoutParams(params)
                }
                // Loading is posted again so Glide sees the view after the new layout params
                // apply.
                ivPic.post { Glide.with(activity).load(path).into(ivPic) }
                Log.d("afagwg", "$maxScreenWidth $maxScreenHeight ")
            }
            ivClose.setOnClickListener {
                dialog.dismiss()
                onClose()
            }
            tvWechat.setOnClickListener { onWx() }
            tvQq.setOnClickListener { onQq() }
            tvSave.setOnClickListener { onSave() }
            val window = dialog.window
            window?.setGravity(Gravity.CENTER)
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Back cancels the dialog, but only the close icon calls onClose.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }
}
