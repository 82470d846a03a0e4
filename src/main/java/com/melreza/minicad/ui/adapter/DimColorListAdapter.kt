/*
 * Binds each DimColorItem to a row: checkbox state, a color swatch built from its red, green and
 * blue values, and its number. The divider is hidden only on the row whose position is the last
 * index of listData.
 */
package com.melreza.minicad.ui.adapter

import android.graphics.Color
import android.support.v7.widget.CardView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.pojo.DimColorItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DimColorListAdapter(layout: Int, var listData: List<DimColorItem?>) : BaseQuickAdapter<DimColorItem, BaseViewHolder>(layout, listData) {


    override fun convert(helper: BaseViewHolder, item: DimColorItem) {
        helper.getView<CheckBox>(R.id.checkbox).isChecked = item.isCheck
        helper.getView<CardView>(R.id.view_color).setCardBackgroundColor(Color.rgb(item.red,item.green,item.blue))
        helper.getView<TextView>(R.id.tv_number).text = item.number.toString()
        // Both branches set visibility because rows are recycled; with five items only position 4
        // hides its divider.
        if(helper.adapterPosition == listData.size - 1){
            helper.getView<View>(R.id.view_divider).visibility = View.GONE
        }else{
            helper.getView<View>(R.id.view_divider).visibility = View.VISIBLE

        }
    }
}
