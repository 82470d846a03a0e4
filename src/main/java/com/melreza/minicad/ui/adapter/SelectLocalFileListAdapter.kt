/*
 * Binds a Drawing row in a local-file picker. Type 0 is shown as a folder with its creation time,
 * and any other type as a file whose icon and description depend on cType. A non-null cType marks
 * a file from a cloud source, split into "flag", "file" and any other value. A null cType marks a
 * plain local file, which gets a compressed-file icon when its path is a RAR or ZIP file.
 */
package com.melreza.minicad.ui.adapter

import android.view.View
import android.widget.ImageView

import com.melreza.minicad.R
import com.melreza.minicad.pojo.Drawing
import com.melreza.minicad.utils.FileManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelectLocalFileListAdapter(layout: Int, listData: List<Drawing>?) : BaseQuickAdapter<Drawing, BaseViewHolder>(layout, listData) {
    override fun convert(helper: BaseViewHolder, item: Drawing) {
        helper.setText(R.id.title, item.name)
        //设置文件夹与文件的图标
        helper.getView<ImageView>(R.id.expand_activities_button).visibility = View.GONE
        if (item.type == 0) {
            helper.setImageResource(R.id.icon, R.drawable.icon_folder)
            helper.setText(R.id.desc, FileManager.timeDesc(item.createTime))
        } else {
            if (item.cType != null) { //库里的file
                if ("flag" == item.cType) {
                    helper.setImageResource(R.id.icon, R.drawable.icon_file_sync)
                    helper.setText(R.id.desc, FileManager.newTimeDesc(item.openTime) + "  " + FileManager.sizeDesc(item.length) + "  来自多人协同图纸")
                } else if ("file" == item.cType) {
                    helper.setImageResource(R.id.icon, R.drawable.cloud_on)
                    helper.setText(R.id.desc, FileManager.newTimeDesc(item.openTime) + "  " + FileManager.sizeDesc(item.length) + "  来自云盘")
                } else {
                    helper.setImageResource(R.id.icon, R.drawable.icon_cloud_share_on)
                    // Any other cType appends cloudFrom as the origin instead of a fixed label.
                    helper.setText(R.id.desc, FileManager.newTimeDesc(item.openTime) + "  " + FileManager.sizeDesc(item.length) + "  " + item.cloudFrom)
                }
            } else {
                if (FileManager.isRARFile(item.path)
                        || FileManager.isZIPFile(item.path)) {
                    helper.setImageResource(R.id.icon, R.drawable.icon_compressed_file)
                } else {
                    helper.setImageResource(R.id.icon, R.drawable.bg_drawing)
                }
                // Local files describe openTime through newTimeDesc, while folders use createTime
                // through timeDesc.
                helper.setText(R.id.desc, FileManager.newTimeDesc(item.openTime) + "  " + FileManager.sizeDesc(item.length) + "  来自本地")
            }
        }
    }

}
