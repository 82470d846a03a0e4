/*
 * Lists GraphicItem points as an index and an (x, y) pair, and highlights the row whose position
 * equals the static DwgActivity.graphicIndex. Changing that index moves the highlight only after
 * the list is rebound.
 */
package com.melreza.minicad.ui.adapter

import android.graphics.Color
import android.widget.LinearLayout
import com.melreza.minicad.R
import com.melreza.minicad.ui.DwgActivity
import com.melreza.minicad.utils.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eltalia.android.GraphicItem
import com.eltalia.android.TeighaDwgJni

class GraphicListAdapter(layout: Int, listData: List<GraphicItem?>?) : BaseQuickAdapter<GraphicItem, BaseViewHolder>(layout, listData) {
    override fun convert(holder: BaseViewHolder, item: GraphicItem) {
        holder.setTextColor(R.id.tv_index,if(TeighaDwgJni.isProColor()) Color.parseColor("#111317") else Color.parseColor("#E6FFFFFF"))
        holder.setTextColor(R.id.tv_coordinate,if(TeighaDwgJni.isProColor()) Color.parseColor("#111317") else Color.parseColor("#E6FFFFFF"))
        // The label comes from item.id plus one, not from the row position, so an item with id 0
        // shows 1 wherever it sits.
        holder.setText(R.id.tv_index,(item.id + 1).toString())
        // Each coordinate goes through CommonUtils.strFormat with 4 as its first argument, and the
        // two are joined as (x,y).
        holder.setText(R.id.tv_coordinate,"("+ CommonUtils.strFormat(4,item.x) + ","+ CommonUtils.strFormat(4,item.y) + ")")
        if(holder.adapterPosition == DwgActivity.graphicIndex){
            holder.getView<LinearLayout>(R.id.ll_root).setBackgroundResource(R.drawable.border_blue_conner4)
        }else{
            holder.getView<LinearLayout>(R.id.ll_root).setBackgroundResource(0)

        }
    }
}
