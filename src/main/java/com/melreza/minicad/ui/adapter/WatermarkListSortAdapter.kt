/*
 * Binds watermark field rows, showing each title. The iv_sort icon appears on every row except the
 * one titled 自定义, where it is removed from the layout.
 */
package com.melreza.minicad.ui.adapter

import android.widget.TextView

import com.melreza.minicad.R
import com.melreza.minicad.pojo.WatermarkContentItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WatermarkListSortAdapter(layout: Int, listData: List<WatermarkContentItem>) :
    BaseQuickAdapter<WatermarkContentItem, BaseViewHolder>(layout, listData) {

    override fun convert(helper: BaseViewHolder, item: WatermarkContentItem) {
        helper.getView<TextView>(R.id.tv_title).text = item.title
        // This is an exact string match, so any other title keeps the icon.
        if (item.title == "自定义"){
            helper.setGone(R.id.iv_sort, true)
        }else{
            helper.setGone(R.id.iv_sort, false)
        }
    }
}
