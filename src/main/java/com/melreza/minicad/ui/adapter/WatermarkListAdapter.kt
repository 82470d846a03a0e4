/*
 * Binds saved watermark entries, showing the name, two title and content pairs, and a mask tied to
 * the selected flag. Taps on modify and delete are forwarded as child clicks for the owning screen
 * to handle.
 */
package com.melreza.minicad.ui.adapter

import com.melreza.minicad.R
import com.melreza.minicad.pojo.WatermarkConvertItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WatermarkListAdapter(layout: Int, listData: List<WatermarkConvertItem>) :
    BaseQuickAdapter<WatermarkConvertItem, BaseViewHolder>(layout, listData) {

    override fun convert(helper: BaseViewHolder, item: WatermarkConvertItem) {
        helper.setText(R.id.tv_name,item.projectName)
        helper.setText(R.id.tv_title1, item.title1+"：")
        // Null or blank content shows the 请输入 > prompt instead, so the field is never empty.
        if (item.content1==null || item.content1!!.isBlank()){
            helper.setText(R.id.tv_content1, "请输入 >")
        }else{
            helper.setText(R.id.tv_content1, item.content1)
        }
        helper.setText(R.id.tv_title2,item.title2+"：")
        if (item.content2==null || item.content2!!.isBlank()){
            helper.setText(R.id.tv_content2, "请输入 >")
        }else{
            helper.setText(R.id.tv_content2, item.content2)
        }
        // The mask is visible only when the entry is selected and is removed from the layout
        // otherwise.
        helper.setGone(R.id.ll_mask, item.isSelected)
        helper.addOnClickListener(R.id.tv_modify)
        helper.addOnClickListener(R.id.tv_delete)
    }
}
