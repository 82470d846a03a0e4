/*
 * Binds a measurement record row with its name and result text. The delete icon and the type label
 * are registered as separate child clicks, so the host screen can react to each one on its own.
 */
package com.melreza.minicad.ui.adapter

import android.widget.TextView

import com.melreza.minicad.R
import com.melreza.minicad.pojo.MeasureRecordEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RecordListAdapter(layout: Int, listData: List<MeasureRecordEntity>) : BaseQuickAdapter<MeasureRecordEntity, BaseViewHolder>(layout, listData) {
    override fun convert(helper: BaseViewHolder, item: MeasureRecordEntity) {
        helper.getView<TextView>(R.id.tv_type).setText(item.name)
        helper.getView<TextView>(R.id.tv_content).setText(item.result)
        helper.addOnClickListener(R.id.iv_delete)
        helper.addOnClickListener(R.id.tv_type)
    }

}
