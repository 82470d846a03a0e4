/*
 * Loads each ImageAnnoUrl's url into the row's image with Glide, using the adapter's context. Taps
 * on the delete icon go to the adapter's child click listener by view id.
 */
package com.melreza.minicad.ui.adapter

import android.widget.ImageView
import com.melreza.minicad.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eltalia.android.ImageAnnoUrl

class PhotoListAdapter(layout: Int, listData: List<ImageAnnoUrl?>?) : BaseQuickAdapter<ImageAnnoUrl, BaseViewHolder>(layout, listData) {


    override fun convert(helper: BaseViewHolder, item: ImageAnnoUrl) {
        Glide.with(mContext).load(item.url).into(helper.getView<ImageView>(R.id.iv_photo))
        helper.addOnClickListener(R.id.iv_delete)
    }
}
