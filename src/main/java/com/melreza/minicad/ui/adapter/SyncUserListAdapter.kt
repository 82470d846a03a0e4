/*
 * Binds one user in a sync session row, setting the avatar, a highlight and the status decoration.
 * The avatar field holds either a built-in index from "1" to "7" or a URL that Glide loads;
 * anything else falls back to the first built-in image. A user whose pId equals Constants.pId gets
 * the expand icon and a row background. The status then sets the avatar ring and, for SPOTLIGHT
 * users who are not followed, a dashed circle that spins without end.
 */
package com.melreza.minicad.ui.adapter

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout

import com.melreza.minicad.R
import com.melreza.minicad.pay.wxapi.Constants
import com.melreza.minicad.pojo.SyncStatus
import com.melreza.minicad.pojo.SyncUserBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SyncUserListAdapter(layout: Int, listData: ArrayList<SyncUserBean>?) : BaseQuickAdapter<SyncUserBean, BaseViewHolder>(layout, listData) {
    override fun convert(holder: BaseViewHolder, syncUser: SyncUserBean) {
        // Cancels any Glide load still tied to this reused ImageView, so a late remote image
        // cannot replace the resource set below.
        Glide.clear(holder.getView<ImageView>(R.id.iv_avatar))
        when (syncUser.avatar) {
            "1" -> {
                holder.setImageResource(R.id.iv_avatar, R.drawable.icon_sync_avater1)
            }
            "2" -> {
                holder.setImageResource(R.id.iv_avatar, R.drawable.icon_sync_avater2)
            }
            "3" -> {
                holder.setImageResource(R.id.iv_avatar, R.drawable.icon_sync_avater3)
            }
            "4" -> {
                holder.setImageResource(R.id.iv_avatar, R.drawable.icon_sync_avater4)
            }
            "5" -> {
                holder.setImageResource(R.id.iv_avatar, R.drawable.icon_sync_avater5)
            }
            "6" -> {
                holder.setImageResource(R.id.iv_avatar, R.drawable.icon_sync_avater6)
            }
            "7" -> {
                holder.setImageResource(R.id.iv_avatar, R.drawable.icon_sync_avater7)
            }
            else -> {
                // Not a built-in avatar index: load it as a remote image when it is a URL
                if (syncUser.avatar.contains("http")) {
                    // Any value that contains "http" anywhere is passed to Glide as it is.
                    Glide.with(mContext).load(syncUser.avatar).into(holder.getView<ImageView>(R.id.iv_avatar))
                } else {
                    holder.setImageResource(R.id.iv_avatar, R.drawable.icon_sync_avater1)
                }
            }
        }
        // The else branch resets both the icon and the background, so a reused row does not keep
        // the highlight.
        if (syncUser.getpId() == Constants.pId) {
            holder.setVisible(R.id.iv_expand, true)
            holder.getView<LinearLayout>(R.id.ll_root).setBackgroundResource(R.drawable.bg_sync_user)
        } else {
            holder.setVisible(R.id.iv_expand, false)
            holder.getView<LinearLayout>(R.id.ll_root).setBackgroundResource(0)
        }

        // Each listed status sets both ll_avatar and view_bg, replacing what a reused row showed
        // before. Status values outside the three cases change neither.
        when (syncUser.status) {
            SyncStatus.NONE -> {
                holder.getView<LinearLayout>(R.id.ll_avatar).setBackgroundResource(0)
                holder.getView<View>(R.id.view_bg).setBackgroundResource(0)
            }
            SyncStatus.FOLLOW -> {
                holder.getView<LinearLayout>(R.id.ll_avatar).setBackgroundResource(R.drawable.bg_circle)
                holder.getView<View>(R.id.view_bg).setBackgroundResource(0)
            }
            SyncStatus.SPOTLIGHT -> {
                // A followed user in SPOTLIGHT looks the same as one in FOLLOW.
                if (syncUser.isFollow) {
                    holder.getView<LinearLayout>(R.id.ll_avatar).setBackgroundResource(R.drawable.bg_circle)
                    holder.getView<View>(R.id.view_bg).setBackgroundResource(0)
                } else {
                    holder.getView<LinearLayout>(R.id.ll_avatar).setBackgroundResource(0)

                    holder.getView<View>(R.id.view_bg).setBackgroundResource(R.drawable.bg_circle_dash)
                    // A pivot of 0.5 of the view's own size on both axes spins view_bg around its
                    // centre. It makes one full turn every 10000 ms, repeats forever, and keeps a
                    // constant speed because of the linear interpolator.
                    val animation = RotateAnimation(
                            0f, 360f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f)
                    animation.setDuration(10000)

                    animation.setRepeatCount(Animation.INFINITE)
                    animation.setInterpolator(LinearInterpolator())
                    holder.getView<View>(R.id.view_bg).startAnimation(animation)
                }
            }
            else -> {}
        }
    }
}
