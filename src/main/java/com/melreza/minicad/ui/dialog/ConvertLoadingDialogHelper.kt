/*
 * Shows a loading dialog that plays an asset GIF and offers one row that sends the task to the
 * background. The dialog lives in a singleton field, so other code can close it later through
 * dismiss. showDialog has to run first for dismiss to have anything to close.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.melreza.minicad.R
import java.io.IOException
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

object ConvertLoadingDialogHelper {
    
    /**
     * Holds only the most recently created dialog; dismiss resets it to null.
     */
    private var dialog: Dialog? = null
    
    fun showDialog(
        activity: Activity,
        onBackground: () -> Unit = {}
    ) {
        // On early return the field keeps whatever dialog it held before.
        if (activity.isDestroyed) return
        
        dialog = Dialog(activity, R.style.dialog_common)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_convert_loading, null)
        
        val tvBackground = view.findViewById<TextView>(R.id.tv_background)
        val gifImageView = view.findViewById<GifImageView>(R.id.gifImageView)
        
        // If the asset is missing or unreadable, the IOException is only logged, and the dialog
        // still shows with an empty image view.
        try {
            val inputStream = activity.assets.open("convert_loading.gif")
            val gifDrawable = GifDrawable(inputStream)
            gifImageView.setImageDrawable(gifDrawable)
            gifDrawable.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        
        // This path dismisses the dialog but leaves the field pointing at it until dismiss is
        // called.
        tvBackground.setOnClickListener {
            dialog?.dismiss()
            onBackground()
        }
        
        dialog?.setContentView(view)
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Back press can close the dialog but outside taps cannot; closing by back press does not
        // call onBackground.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }
    
    /**
     * Does nothing when no dialog is stored; otherwise it closes the dialog and drops the
     * reference.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
