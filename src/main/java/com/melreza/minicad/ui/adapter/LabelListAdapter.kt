/*
 * Renders TagItem rows: the name with its index appended, an icon chosen from the tag's shape type
 * and fill flag, and a border when the tag is selected. Text color and one icon choice depend on
 * TeighaDwgJni.isProColor().
 */
package com.melreza.minicad.ui.adapter

import android.graphics.Color
import android.widget.TextView
import com.melreza.minicad.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eltalia.android.TagItem
import com.eltalia.android.TeighaDwgJni

class LabelListAdapter(layout: Int, listData: List<TagItem?>?) : BaseQuickAdapter<TagItem, BaseViewHolder>(layout, listData) {

    protected override fun convert(holder: BaseViewHolder, item: TagItem) {

        // Name and index are joined without a separator, so name "A" with index 3 shows "A3".
        holder.setText(R.id.tv_tag_name,item.name + item.index)
        holder.getView<TextView>(R.id.tv_tag_name).setTextColor(Color.parseColor(if(TeighaDwgJni.isProColor()) "#111317" else "#E6FFFFFF"))

        // tag shape type: 0 circle, 1 rect, 2 rhombus, 3 triangle, 4 star
        when(item.type){
            0 ->{
                holder.setImageResource(R.id.iv_select,if (item.isFill) {
                    if(TeighaDwgJni.isProColor()) R.drawable.icon_tag_circle_select_light else R.drawable.icon_tag_circle_select_light
                }
                else {
                    if(TeighaDwgJni.isProColor()) R.drawable.icon_tag_circle_unselect_light else R.drawable.icon_tag_circle_unselect_light
                })
            }
            1 ->{
                holder.setImageResource(R.id.iv_select,if (item.isFill) R.drawable.icon_tag_rect_select else R.drawable.icon_tag_rect_unselect)
            }
            2 ->{
                holder.setImageResource(R.id.iv_select,if (item.isFill) R.drawable.icon_tag_rhombus_select else R.drawable.icon_tag_rhombus_unselect)
            }
            3 ->{
                holder.setImageResource(R.id.iv_select,if (item.isFill) R.drawable.icon_tag_triangle_select else R.drawable.icon_tag_triangle_unselect)
            }
            4 ->{
                holder.setImageResource(R.id.iv_select,if (item.isFill) R.drawable.icon_tag_star_select else R.drawable.icon_tag_star_unselect)
            }
        }
        // Resource 0 removes the border for unselected tags, which recycled rows need.
        holder.setBackgroundRes(R.id.ll_root,if(item.isSelect) R.drawable.border_blue_conner4 else 0)
    }
}
