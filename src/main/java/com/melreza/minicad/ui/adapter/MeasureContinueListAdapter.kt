/*
 * Shows each MeasureContinueEntity as a numbered row with its distance. The distance is formatted
 * by CommonUtils.dimLengthFormat2 using the length accuracy, unit and proportion read from
 * TeighaDwgJni at bind time.
 */
package com.melreza.minicad.ui.adapter

import android.graphics.Color
import com.melreza.minicad.R
import com.melreza.minicad.utils.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eltalia.android.MeasureContinueEntity
import com.eltalia.android.TeighaDwgJni

class MeasureContinueListAdapter(layout: Int, listData: List<MeasureContinueEntity?>) : BaseQuickAdapter<MeasureContinueEntity, BaseViewHolder>(layout, listData) {



    override fun convert(helper: BaseViewHolder, item: MeasureContinueEntity) {
        helper.setTextColor(R.id.tv_number,if(TeighaDwgJni.isProColor()) Color.parseColor("#111317") else Color.parseColor("#E6FFFFFF"))
        helper.setTextColor(R.id.tv_dist,if(TeighaDwgJni.isProColor()) Color.parseColor("#111317") else Color.parseColor("#E6FFFFFF"))
        // The number is the row position plus one, so the first segment reads 1.
        helper.setText(R.id.tv_number,(helper.adapterPosition+1).toString())
        // These settings are read on every bind, so a changed unit shows only after the rows are
        // rebound.
        helper.setText(R.id.tv_dist,
                CommonUtils.dimLengthFormat2(item.dist,
                        TeighaDwgJni.getDimLengthAccuracy(),
                        TeighaDwgJni.getDimLengthUnit(),
                        TeighaDwgJni.getDimProportion()))
    }
}
