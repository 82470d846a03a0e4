/*
 * Binds TeighaLayerItem rows with a background and text color picked by isProColor(), a color chip
 * from the layer's comma-separated RGB string, and three toggle checkboxes. Their icons follow the
 * layer's current, off and locked flags. Taps on the toggles and on the name are passed to the
 * adapter's child click listener.
 */
package com.melreza.minicad.ui.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.LinearLayout
import com.melreza.minicad.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eltalia.android.TeighaDwgJni
import com.eltalia.android.TeighaLayerItem

class LayerListAdapter(layout: Int, listData: List<TeighaLayerItem?>) : BaseQuickAdapter<TeighaLayerItem, BaseViewHolder>(layout, listData) {


    override fun convert(holder: BaseViewHolder, item: TeighaLayerItem) {
        holder.getView<LinearLayout>(R.id.adapter_layout).setBackgroundColor(Color.parseColor(if(TeighaDwgJni.isProColor()) "#F5F6F6" else "#151515"))
        holder.getView<CheckBox>(R.id.checkbox).setTextColor(Color.parseColor(if(TeighaDwgJni.isProColor()) "#111317" else "#ffffff"))
        // An empty color string leaves the chip background as it was. "255,0,0" splits into three
        // parts, with trailing empty parts dropped, and gives Color.rgb(255,0,0).
        if(!TextUtils.isEmpty(item.color)){
            val cs = item.color.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            holder.setBackgroundColor(R.id.number,Color.rgb(cs[0].toInt(),cs[1].toInt(),cs[2].toInt()))
        }
        holder.setText(R.id.checkbox,item.name)
        // Both checkboxes are inverted: light is checked while the layer is not off, and lock is
        // checked while it is not locked.
        holder.setChecked(R.id.light_checkbox, !item.isOff)
        holder.setChecked(R.id.lock_checkbox, !item.isLock)
        holder.getView<CheckBox>(R.id.layer_checkbox).setCompoundDrawablesWithIntrinsicBounds(0,0,if(!item.isLayer) R.drawable.icon_layer_normal else R.drawable.icon_layer_active,0)
        holder.getView<CheckBox>(R.id.light_checkbox).setCompoundDrawablesWithIntrinsicBounds(0,0,if(item.isOff) R.drawable.icon_light_normal else { if(TeighaDwgJni.isProColor()) R.drawable.icon_light_active_light else R.drawable.icon_light_active },0)
        holder.getView<CheckBox>(R.id.lock_checkbox).setCompoundDrawablesWithIntrinsicBounds(0,0,if(item.isLock) R.drawable.icon_lock_active else R.drawable.icon_lock_normal,0)
        // These ids are registered with BaseQuickAdapter so that the host can react to clicks by
        // view id and position.
        holder.addOnClickListener(R.id.layer_checkbox)
        holder.addOnClickListener(R.id.light_checkbox)
        holder.addOnClickListener(R.id.lock_checkbox)
        holder.addOnClickListener(R.id.checkbox)
    }
}
