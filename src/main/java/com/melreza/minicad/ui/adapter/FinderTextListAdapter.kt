/*
 * Shows FinderTextItem results as numbered rows, colors the text by TeighaDwgJni.isProColor(), and
 * outlines the row whose isSelect flag is set.
 */
package com.melreza.minicad.ui.adapter

import android.graphics.Color
import com.melreza.minicad.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eltalia.android.FinderTextItem
import com.eltalia.android.TeighaDwgJni

class FinderTextListAdapter(layout: Int, listData: List<FinderTextItem?>?) : BaseQuickAdapter<FinderTextItem, BaseViewHolder>(layout, listData) {


    override fun convert(holder: BaseViewHolder, item: FinderTextItem) {

        holder.setTextColor(R.id.tv_text,if(TeighaDwgJni.isProColor()) Color.parseColor("#111317") else Color.parseColor("#E6FFFFFF"))
        holder.setTextColor(R.id.tv_number,if(TeighaDwgJni.isProColor()) Color.parseColor("#111317") else Color.parseColor("#E6FFFFFF"))
        // The number comes from the row position, not the item, so the first row reads 1.
        holder.setText(R.id.tv_number,(holder.adapterPosition + 1).toString())
        holder.setText(R.id.tv_text,item.name)

        if(item.isSelect){
            holder.setBackgroundRes(R.id.ll_root,R.drawable.border_blue_conner4)
        }else{
            // Resource 0 clears the border so that a recycled row that was selected does not keep
            // it.
            holder.setBackgroundRes(R.id.ll_root,0)

        }
    }
}
