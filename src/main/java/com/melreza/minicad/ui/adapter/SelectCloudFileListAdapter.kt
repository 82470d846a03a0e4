/*
 * Binds a cloud-drive entry in a file picker. Directories get a folder icon and their modification
 * time. Other entries get an icon and a description line chosen from their type string, plus a
 * trailing drawable on the title when they are collected. The expand checkbox is hidden for every
 * row. Because rows are reused, the title's compound drawables are cleared on each bind before any
 * are set.
 */
package com.melreza.minicad.ui.adapter

import android.view.View
import android.widget.TextView

import com.melreza.minicad.MyApp
import com.melreza.minicad.R
import com.melreza.minicad.pojo.Cloud
import com.melreza.minicad.utils.FileManager
import com.melreza.minicad.widget.MyCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelectCloudFileListAdapter(layout: Int, listData: List<Cloud>?) : BaseQuickAdapter<Cloud, BaseViewHolder>(layout, listData) {

    override fun convert(helper: BaseViewHolder, item: Cloud) {
        helper.getView<MyCheckBox>(R.id.expand_activities_button).visibility = View.GONE
        if (item.type == "dir") {
            helper.setImageResource(R.id.icon, R.drawable.icon_folder)
            // With BaseViewHolder.setGone, true makes desc visible and false sets it to GONE.
            helper.setGone(R.id.desc, true)
            helper.setText(R.id.desc, FileManager.timeDesc(item.mtime))
            if (MyApp.getApp().currentUser.isQycloud) {
                // For these users, the one folder with this fixed name hides its description,
                // while other folders keep showing the time.
                if (item.name == "团队协同云盘") {
                    helper.setGone(R.id.desc, false)
                } else {
                    helper.setGone(R.id.desc, true)
                    helper.setText(R.id.desc, FileManager.timeDesc(item.mtime))
                }
            }

            (helper.getView<View>(R.id.title) as TextView).setCompoundDrawables(null, null, null, null)
            helper.setText(R.id.title, item.name)

        } else {
            helper.setGone(R.id.desc, true)
            if ("flag" == item.getType()) {
                helper.setImageResource(R.id.icon, R.drawable.icon_file_sync)
                helper.setText(R.id.desc, FileManager.timeDesc(item.mtime) + "  " + FileManager.sizeDesc(item.size) + "  来自 多人协同图纸")
            } else {
                helper.setImageResource(R.id.icon, R.drawable.icon_cloud_on)
                helper.setText(R.id.desc, FileManager.timeDesc(item.mtime) + "  " + FileManager.sizeDesc(item.size) + "  来自 我的云图纸")
            }
            val drawable = mContext.resources.getDrawable(R.drawable.icon_index_collect_on)
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            (helper.getView<View>(R.id.title) as TextView).setCompoundDrawables(null, null, null, null)
            // The drawable is added only when collect is exactly "y"; any other value leaves the
            // title bare after the clear above.
            if ("y".equals(item.getCollect())) {
                (helper.getView<View>(R.id.title) as TextView).setCompoundDrawables(null, null, drawable, null)
            }
            // Link types override the icon and description set above, and the description ends
            // with the share source instead of a fixed origin label.
            if (item.getType() == "link" || item.getType() == "linkfile") {
                helper.setImageResource(R.id.icon, R.drawable.icon_cloud_share_on)
                helper.setText(R.id.desc, FileManager.timeDesc(item.getMtime()) + "  " + FileManager.sizeDesc(item.getSize()) + "  " + item.getShareFrom())
            }
            // Every branch sets the entry's name as the title.
            if (item.getType() == "link") {
                helper.setText(R.id.title, item.getName())
            } else if (item.getType() == "linkfile") {
                helper.setText(R.id.title, item.getName())
            } else {
                helper.setText(R.id.title, item.getName())
            }

        }

    }

}
