/*
 * Binds one Proportion row: both values are formatted to the number of decimals given by accuracy,
 * cut to a whole number when they round to one, and shown as "first:second". The check icon
 * follows item.isCheck. The delete area is registered as a child click, so the screen that owns
 * the adapter handles removal through the adapter's child-click listener.
 */
package com.melreza.minicad.ui.adapter

import android.view.View
import android.widget.ImageView

import com.melreza.minicad.R
import com.melreza.minicad.pojo.Proportion
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.NumberFormat
import kotlin.math.abs

class ProportionListAdapter(layout: Int, listData: List<Proportion>?, val accuracy: Int) : BaseQuickAdapter<Proportion, BaseViewHolder>(layout, listData) {
    val mAccuracy = accuracy

    override fun convert(holder: BaseViewHolder, item: Proportion) {
        var fs: String
        var ss: String

        // An accuracy of 0 to 3 picks that many decimals. Any other value, negatives included,
        // uses four.
        when (accuracy) {
            0 -> {
                fs = String.format("%.0f", item.getfValue())
                ss = String.format("%.0f", item.getsValue())
            }
            1 -> {
                fs = String.format("%.1f", item.getfValue())
                ss = String.format("%.1f", item.getsValue())
            }
            2 -> {
                fs = String.format("%.2f", item.getfValue())
                ss = String.format("%.2f", item.getsValue())
            }
            3 -> {
                fs = String.format("%.3f", item.getfValue())
                ss = String.format("%.3f", item.getsValue())
            }
            else -> {
                fs = String.format("%.4f", item.getfValue())
                ss = String.format("%.4f", item.getsValue())
            }
        }

        // Drop the decimals when the rounded value is a whole number
        if (abs(NumberFormat.getInstance().parse(fs).toDouble() % 1) < 1e-10) {
            // The default-locale NumberFormat matches the default locale that String.format uses,
            // so a comma decimal separator still parses. For example, accuracy 2 and 3.0 give
            // "3.00", which parses to 3.0 with no fraction, so fs becomes "3"; 2.5 stays "2.50".
            fs = String.format("%.0f", NumberFormat.getInstance().parse(fs).toDouble())
        }
        if (abs(NumberFormat.getInstance().parse(ss).toDouble() % 1) < 1e-10) {
            ss = String.format("%.0f", NumberFormat.getInstance().parse(ss).toDouble())
        }

        // For example, fs "1.50" and ss "3" are shown as 1.50:3.
        holder.setText(R.id.tv_proportion, "$fs:$ss")
        if (item.isCheck) {
            holder.getView<ImageView>(R.id.iv_check).setVisibility(View.VISIBLE)
        } else {
            holder.getView<ImageView>(R.id.iv_check).setVisibility(View.GONE)
        }
        holder.addOnClickListener(R.id.rl_delete)
    }
}
