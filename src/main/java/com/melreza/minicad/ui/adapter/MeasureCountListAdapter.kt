/*
 * Binds DimEntity measurements to rows: an ordinal, a color swatch from the entity's RGB, a
 * formatted distance and, for types other than 0, an area. Type 0 rows with isContinue set also
 * show a continue button, whose clicks reach the adapter's child click listener. Colors and the
 * button's drawable follow isProColor(), and all length formatting reads accuracy, unit and
 * proportion from TeighaDwgJni.
 */
package com.melreza.minicad.ui.adapter

import android.graphics.Color
import android.support.v7.widget.CardView
import android.view.View
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.utils.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eltalia.android.DimEntity
import com.eltalia.android.TeighaDwgJni

class MeasureCountListAdapter(layout: Int, listData: List<DimEntity?>) : BaseQuickAdapter<DimEntity, BaseViewHolder>(layout, listData) {


    override fun convert(helper: BaseViewHolder, item: DimEntity) {
        helper.getView<TextView>(R.id.tv_no).setTextColor(if(TeighaDwgJni.isProColor()) Color.parseColor("#111317") else Color.parseColor("#FFFFFF"))
        helper.getView<TextView>(R.id.tv_dist).setTextColor(if(TeighaDwgJni.isProColor()) Color.parseColor("#111317") else Color.parseColor("#FFFFFF"))
        helper.getView<TextView>(R.id.tv_area).setTextColor(if(TeighaDwgJni.isProColor()) Color.parseColor("#111317") else Color.parseColor("#FFFFFF"))
        helper.getView<TextView>(R.id.tv_continue).setBackgroundResource(if(TeighaDwgJni.isProColor()) R.drawable.bg_measure_continue_light else R.drawable.bg_measure_continue)
        helper.getView<TextView>(R.id.tv_continue).setTextColor(Color.parseColor(if(TeighaDwgJni.isProColor()) "#111317" else "#E6FFFFFF"))
        helper.setText(R.id.tv_no,(helper.adapterPosition + 1).toString())
        helper.getView<CardView>(R.id.view_color).setCardBackgroundColor(Color.rgb(item.red,item.green,item.blue))
        // Type 0 shows length only; any other type shows both length and area.
        if(item.type == 0){
            // Continued measurements pass the proportion to dimLengthFormat2, while single ones
            // use dimLengthFormat with accuracy and unit only.
            if(item.isContinue){
                helper.setText(R.id.tv_dist,
                        CommonUtils.dimLengthFormat2(item.dist,
                                TeighaDwgJni.getDimLengthAccuracy(),
                                TeighaDwgJni.getDimLengthUnit(),
                                TeighaDwgJni.getDimProportion()))
            }else{
                helper.setText(R.id.tv_dist,
                        CommonUtils.dimLengthFormat(item.dist,
                                TeighaDwgJni.getDimLengthAccuracy(),
                                TeighaDwgJni.getDimLengthUnit()))
            }
            // Hiding the area and resetting its text to a zero area keeps a recycled row from
            // showing a previous entity's value.
            helper.getView<TextView>(R.id.tv_area).visibility = View.GONE
            helper.setText(R.id.tv_area,CommonUtils.dimAreaFormat(0.0))
        }else{
            helper.setText(R.id.tv_dist,
                CommonUtils.dimLengthFormat2(item.dist,
                TeighaDwgJni.getDimLengthAccuracy(),
                TeighaDwgJni.getDimLengthUnit(),
                TeighaDwgJni.getDimProportion()))
            helper.setText(R.id.tv_area,CommonUtils.dimAreaFormat(item.area))
            helper.getView<TextView>(R.id.tv_area).visibility = View.VISIBLE
        }
        // The button appears only when both checks hold, for example type 0 with isContinue true;
        // every other combination hides it, though its click listener is registered either way.
        helper.getView<TextView>(R.id.tv_continue).visibility = if(item.type == 0 && item.isContinue) View.VISIBLE else View.GONE
        helper.addOnClickListener(R.id.tv_continue)
    }
}
