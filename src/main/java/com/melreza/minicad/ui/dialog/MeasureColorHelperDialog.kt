/*
 * Declares a color-dialog entry point that takes a starting color and callbacks, but only checks
 * the activity state.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity

object MeasureColorHelperDialog {
    fun showDialog(activity: Activity, measureColor:Int,onConfirm:(Color:Int)->Unit={},onDismiss: () -> Unit={}){
        if (activity.isDestroyed) return

    }
}
