/*
 * Binds each watermark content row so that the switch mirrors the item's selected flag and the
 * content field and arrow follow it. Taps on the switch are forwarded as child clicks, so the
 * screen owning the list decides what toggling does.
 */
package com.melreza.minicad.ui.adapter

import android.widget.Switch
import android.widget.TextView

import com.melreza.minicad.R
import com.melreza.minicad.pojo.WatermarkContentItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WatermarkContentListAdapter(layout: Int, listData: List<WatermarkContentItem>?) :
    BaseQuickAdapter<WatermarkContentItem, BaseViewHolder>(layout, listData) {

    override fun convert(helper: BaseViewHolder, item: WatermarkContentItem) {
        helper.getView<Switch>(R.id.switch_show).isChecked = item.isSelect
        helper.getView<TextView>(R.id.tv_title).text = item.title
        if (item.isSelect){
            helper.getView<TextView>(R.id.tv_content).hint = "请输入"
            helper.getView<TextView>(R.id.tv_content).text = item.content
            // The row titled 拍摄时间 shows no arrow even while selected, and every other selected row
            // shows one.
            if ("拍摄时间" == item.title){
                helper.setVisible(R.id.iv_arrow,false)
            }else{
                helper.setVisible(R.id.iv_arrow,true)
            }
        }else{
            // Hidden rows clear the text so that a recycled view keeps nothing from an earlier
            // item, and the hint shows instead.
            helper.getView<TextView>(R.id.tv_content).text = ""
            helper.getView<TextView>(R.id.tv_content).hint = "已隐藏"
            helper.setVisible(R.id.iv_arrow,false)
        }

        helper.addOnClickListener(R.id.switch_show)
    }
}
