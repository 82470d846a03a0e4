/*
 * Lists TeighaLayoutItem entries and marks the active one with a check state and a trailing icon.
 * Background and text color switch on isProColor().
 */
package com.melreza.minicad.ui.adapter

import android.graphics.Color
import android.widget.CheckBox
import android.widget.LinearLayout
import com.melreza.minicad.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eltalia.android.TeighaDwgJni
import com.eltalia.android.TeighaLayoutItem

class LayoutListAdapter(layout: Int, listData: List<TeighaLayoutItem?>) : BaseQuickAdapter<TeighaLayoutItem, BaseViewHolder>(layout, listData) {


    override fun convert(holder: BaseViewHolder, item: TeighaLayoutItem) {
        holder.getView<LinearLayout>(R.id.adapter_layout).setBackgroundColor(Color.parseColor(if(TeighaDwgJni.isProColor()) "#F5F6F6" else "#151515"))
        holder.getView<CheckBox>(R.id.checkbox).setTextColor(Color.parseColor(if(TeighaDwgJni.isProColor()) "#111317" else "#ffffff"))
        // The layout named exactly "Model" gets a fixed label in place of its name; all other
        // layouts show their own name.
        if(item.name == "Model"){
            holder.setText(R.id.checkbox,"模型")
        }else{
            holder.setText(R.id.checkbox,item.name)

        }
        holder.setChecked(R.id.checkbox, item.isActive)

        // Inactive rows pass 0 so that a recycled row loses the check icon.
        holder.getView<CheckBox>(R.id.checkbox).setCompoundDrawablesWithIntrinsicBounds(0,0,if(item.isActive) R.drawable.ic_layer_checked else 0,0)
    }
}
