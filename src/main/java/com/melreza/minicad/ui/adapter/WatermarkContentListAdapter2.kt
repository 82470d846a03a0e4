/*
 * Binds watermark rows for display, with the title and content sharing one text color for the
 * whole list. setTextColor only stores a palette index, and convert maps that index to RGB each
 * time a row binds. A new index therefore reaches only rows bound after it is set, and rows
 * already on screen keep their color until they are rebound.
 */
package com.melreza.minicad.ui.adapter

import android.graphics.Color
import android.widget.TextView

import com.melreza.minicad.R
import com.melreza.minicad.pojo.WatermarkContentItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WatermarkContentListAdapter2(layout: Int, listData: List<WatermarkContentItem>?) :
    BaseQuickAdapter<WatermarkContentItem, BaseViewHolder>(layout, listData) {

    /**
     * Palette index from 0 to 5, read by getColor on every bind.
     */
    var color = 0;

    override fun convert(helper: BaseViewHolder, item: WatermarkContentItem) {
        helper.getView<TextView>(R.id.tv_title).text = item.title
        // If content is present, the edit icon is gone. If content is empty, the text is cleared
        // so a recycled view shows nothing stale, and the edit icon is made visible.
        if ("" != item.content){
            helper.getView<TextView>(R.id.tv_content).text = item.content
            helper.setGone(R.id.iv_edit, false)
        }else{
            helper.getView<TextView>(R.id.tv_content).text = ""
            helper.setGone(R.id.iv_edit, true)
        }
        helper.getView<TextView>(R.id.tv_title).setTextColor(getColor(color))
        helper.getView<TextView>(R.id.tv_content).setTextColor(getColor(color))
    }

    fun setTextColor(index: Int){
        color = index
    }

    /**
     * Maps the index to an RGB color. Any index outside 0 to 5 returns 0, which as an ARGB value
     * has zero alpha.
     */
    private fun getColor(color: Int): Int {
        var color = color
        color = when (color) {
            0 -> {
                Color.rgb(0, 0, 0) //黑色
            }

            1 -> {
                Color.rgb(107, 245, 73) //绿色
            }

            2 -> {
                Color.rgb(255, 72, 31) //红色
            }

            3 -> {
                Color.rgb(59, 144, 255) //蓝色
            }

            4 -> {
                Color.rgb(255, 221, 51) //黄色
            }

            5 -> {
                Color.rgb(255, 127, 28) //橙色
            }

            else -> {
                0
            }
        }
        return color
    }
}
