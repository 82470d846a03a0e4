/*
 * Binds a list of word strings and highlights the row whose adapter position equals the shared
 * DwgActivity.wordsSelectIndex.
 */
package com.melreza.minicad.ui.adapter

import android.widget.TextView

import com.melreza.minicad.R
import com.melreza.minicad.ui.DwgActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WordsListAdapter(layout: Int, listData: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layout, listData) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Both branches set a background so a recycled view loses a stale highlight. A change of
        // index shows only on rows bound afterward.
        if (DwgActivity.wordsSelectIndex == holder.adapterPosition){
            holder.getView<TextView>(R.id.tv_words).setBackgroundResource(R.drawable.bg_blue_conner3)
        }else{
            holder.getView<TextView>(R.id.tv_words).setBackgroundResource(R.drawable.bg_text_button)
        }
        holder.setText(R.id.tv_words, item)
    }
}
