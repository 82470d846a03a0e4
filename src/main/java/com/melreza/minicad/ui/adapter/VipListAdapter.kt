/*
 * Binds a membership plan card: the title, a rounded price, a struck-through original price, an
 * optional per-month line and the selected-card style.
 */
package com.melreza.minicad.ui.adapter

import android.graphics.Paint
import android.widget.RelativeLayout
import android.widget.TextView

import com.melreza.minicad.R
import com.melreza.minicad.pojo.VipType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class VipListAdapter(layout: Int, listData: List<VipType>?) : BaseQuickAdapter<VipType, BaseViewHolder>(layout, listData) {
    override fun convert(holder: BaseViewHolder, item: VipType) {
        // ORing in the flag changes nothing if it is already set, so repeated binds keep the
        // strike-through without any side effect.
        holder.getView<TextView>(R.id.tv_original_price).paintFlags = holder.getView<TextView>(R.id.tv_original_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.setText(R.id.tv_vip_type, item.title)
        // Math.round gives the nearest whole number, so 29.5 is shown as 30.
        holder.setText(R.id.tv_price, Math.round(item.getMoney()).toString())
        holder.setText(R.id.tv_original_price, "￥" + Math.round(item.getOriginPrice()).toString())

        // With BaseViewHolder.setVisible, false makes the view INVISIBLE, so it keeps its space in
        // the layout.
        if (item.per.isNotEmpty()) {
            holder.setVisible(R.id.ll_average, true)
            holder.setText(R.id.tv_average, "仅需" + item.per + "/月")
        } else {
            holder.setVisible(R.id.ll_average, false)
        }

        // Both branches set all three views, so a reused card never keeps another plan's selection
        // look.
        if (item.isChecked) {
            holder.setVisible(R.id.ll_checked, true)
            holder.setVisible(R.id.view_year_stroke, true)
            holder.getView<RelativeLayout>(R.id.rl_box).setBackgroundResource(R.drawable.icon_vip_box)
        } else {
            holder.setVisible(R.id.ll_checked, false)
            holder.setVisible(R.id.view_year_stroke, false)
            holder.getView<RelativeLayout>(R.id.rl_box).setBackgroundResource(R.drawable.icon_vip_box2)
        }

    }
}
