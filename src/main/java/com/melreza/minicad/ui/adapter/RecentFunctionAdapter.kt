/*
 * Binds a recently used function row to its icon, mapping each annotation tool in FunctionEnum to
 * its drawable in iv_function.
 */
package com.melreza.minicad.ui.adapter

import android.widget.ImageView

import com.melreza.minicad.R
import com.melreza.minicad.pojo.FunctionEnum
import com.melreza.minicad.pojo.RecentFunction
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RecentFunctionAdapter(layout: Int, listData: ArrayList<RecentFunction>?) : BaseQuickAdapter<RecentFunction, BaseViewHolder>(layout, listData) {

    /**
     * No text is set; the icon is the only content bound for the row.
     */
    override fun convert(helper: BaseViewHolder, item: RecentFunction) {
        val iv_function = helper.getView<ImageView>(R.id.iv_function)
        // Values outside the six annotation cases set nothing, so a reused row keeps the image it
        // last showed.
        when (item.functionEnum) {
            FunctionEnum.ANN_SKETCH -> iv_function.setImageResource(R.drawable.icon_annotation_sketch)
            FunctionEnum.ANN_REV_CLOUD -> iv_function.setImageResource(R.drawable.icon_annotation_revcloud)
            FunctionEnum.ANN_ARROW -> iv_function.setImageResource(R.drawable.icon_annotation_arrow)
            FunctionEnum.ANN_TEXT -> iv_function.setImageResource(R.drawable.icon_annotation_text)
            FunctionEnum.ANN_RECTANGLE -> iv_function.setImageResource(R.drawable.icon_annotation_rectangle)
            FunctionEnum.ANN_ELLIPSE -> iv_function.setImageResource(R.drawable.icon_annotation_ellipse)
            else -> {}
        }

    }
}
