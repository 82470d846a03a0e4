/*
 * Shows a bottom-sheet dialog that lists watermark templates kept as one JSON array in
 * SharedPreferencesManager, and keeps that stored array in step with what the user taps.
 * Selecting, hiding and deleting each parse the whole stored array into WatermarkItem objects,
 * change the isSelected flags or remove an entry, and write the full array back. getData then
 * turns the stored array into WatermarkConvertItem rows for WatermarkListAdapter. The select, hide
 * and delete callbacks run only after storage is written, so they read the new state. The adapter
 * sits in a field shared by showDialog and update, so update refreshes only the latest dialog.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.melreza.minicad.R
import com.melreza.minicad.pojo.WatermarkContentItem
import com.melreza.minicad.pojo.WatermarkConvertItem
import com.melreza.minicad.pojo.WatermarkItem
import com.melreza.minicad.ui.adapter.WatermarkListAdapter
import com.melreza.minicad.utils.SharedPreferencesManager
import com.alibaba.fastjson.JSON

object SelectWatermarkDialogHelper {

    /**
     * Kept on the object so update() can refresh the most recently shown list; it is cleared
     * when that dialog is dismissed.
     */
    private var watermarkListAdapter: WatermarkListAdapter? = null

    fun showDialog(
        activity: Activity,
        onHide: () -> Unit = {},
        onSelect: () -> Unit = {},
        onAdd: () -> Unit = {},
        onModify: (selectPosition: Int) -> Unit = {},
        onDelete: () -> Unit = {}
    ) {
        // In this case no callback runs and the adapter field keeps its earlier value.
        if (activity.isDestroyed) {
            return
        }

        val bottomSheetDialog = BottomSheetDialog(activity)
        val rootView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_select_watermark, null)

        val llHideWatermark: LinearLayout = rootView.findViewById(R.id.ll_hide_watermark)
        val ivClose: ImageView = rootView.findViewById(R.id.iv_close)
        val rvWatermark: RecyclerView = rootView.findViewById(R.id.rv_watermark)
        val llAdd: LinearLayout = rootView.findViewById(R.id.ll_add)

        val datas = getData(activity)

        // Overwrites the shared field, so from here on update() refreshes this list and not any
        // earlier one.
        watermarkListAdapter = WatermarkListAdapter(R.layout.item_watermark, datas)
        rvWatermark.layoutManager = GridLayoutManager(activity, 2)
        rvWatermark.adapter = watermarkListAdapter

        // The new selection is saved first, and then the whole list is rebuilt from storage
        // instead of being patched in place, so every row shows the saved flags. Example: tapping
        // position 2 leaves only stored entry 2 selected.
        watermarkListAdapter?.setOnItemClickListener { adapter, view, position ->
            selectData(activity, position)
            val newDatas = getData(activity)
            watermarkListAdapter?.setNewData(newDatas)
            onSelect()
        }

        // Positions here are indexes into the stored array. This holds because getData makes one
        // row per stored entry, in order. Delete writes storage before onDelete runs, so the
        // caller sees the shorter list.
        watermarkListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_modify -> {
                    onModify(position)
                    bottomSheetDialog.dismiss()
                }
                R.id.tv_delete -> {
                    deleteData(activity, position)
                    onDelete()
                    bottomSheetDialog.dismiss()
                }
            }
        }

        llHideWatermark.setOnClickListener {
            val watermarkItemList =
                JSON.parseArray(
                    SharedPreferencesManager.getWatermark(activity),
                    WatermarkItem::class.java
                )
            // Clears every flag, so no watermark stays selected. Unlike modify, delete and add,
            // this leaves the dialog open.
            for (i in 0 until watermarkItemList.size) {
                watermarkItemList[i].isSelected = false
            }
            SharedPreferencesManager.setWatermark(activity, JSON.toJSONString(watermarkItemList))
            val newDatas = getData(activity)
            watermarkListAdapter?.setNewData(newDatas)
            onHide()
        }
        llAdd.setOnClickListener {
            onAdd()
            bottomSheetDialog.dismiss()
        }
        ivClose.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        val shownAdapter = watermarkListAdapter
        // Clears the field only if no later showDialog call has replaced it, so closing an older
        // dialog does not stop update() for a newer one.
        bottomSheetDialog.setOnDismissListener {
            if (watermarkListAdapter === shownAdapter) {
                watermarkListAdapter = null
            }
        }

        bottomSheetDialog.setContentView(rootView)
        bottomSheetDialog.show()
    }

    private fun deleteData(activity: Activity, position: Int) {
        val watermarkItemList =
            JSON.parseArray(
                SharedPreferencesManager.getWatermark(activity),
                WatermarkItem::class.java
            )
        // Deleting shifts later entries down one index. If the deleted entry was selected, the first
        // remaining entry is then marked selected, and an empty list is saved as empty.
        val removedItem = watermarkItemList.removeAt(position)
        // Deleting an entry that is not selected leaves the flags as they were. Example: with A
        // (selected), B, C, deleting position 1 leaves A, C, and A stays selected.
        if (removedItem.isSelected && watermarkItemList.size > 0) {
            watermarkItemList[0].isSelected = true
        }
        SharedPreferencesManager.setWatermark(activity, JSON.toJSONString(watermarkItemList))
    }

    private fun selectData(activity: Activity, position: Int) {
        val watermarkItemList =
            JSON.parseArray(
                SharedPreferencesManager.getWatermark(activity),
                WatermarkItem::class.java
            )
        for (i in 0 until watermarkItemList.size) {
            // If the position is in range, exactly one flag ends up set. A position outside the
            // range clears them all.
            watermarkItemList[i].isSelected = i == position
        }
        SharedPreferencesManager.setWatermark(activity, JSON.toJSONString(watermarkItemList))
    }

    // The first entry holds the project name; the first two selected entries after it
    // become title1/content1 and title2/content2.
    fun getData(activity: Activity): ArrayList<WatermarkConvertItem> {
        val datas = ArrayList<WatermarkConvertItem>()

        val watermarkItemList =
            JSON.parseArray(
                SharedPreferencesManager.getWatermark(activity),
                WatermarkItem::class.java
            )
        // Each stored entry yields one row, in stored order, so adapter positions match storage
        // positions.
        for (i in 0 until watermarkItemList.size) {
            val watermarkItem = watermarkItemList[i]
            val item = WatermarkConvertItem()
            item.isSelected = watermarkItem.isSelected
            // Counts the selected content entries seen so far. It starts at -1 so that the
            // pre-increment gives 0 for the first one.
            var nowPosition = -1
            for (n in watermarkItem.list.indices) {
                if (n == 0) {
                    item.projectName = (watermarkItem.list[n] as WatermarkContentItem).content
                } else {
                    if (n > 0) {
                        val watermarkContentItem = watermarkItem.list[n] as WatermarkContentItem
                        if (watermarkContentItem.isSelect) {
                            // Example: with list [name, a unselected, b selected, c selected, d
                            // selected], title1/content1 come from b and title2/content2 come from
                            // c, and the break skips d. If fewer than two entries are selected,
                            // the unused title and content fields keep their defaults.
                            when (++nowPosition) {
                                0 -> {
                                    item.title1 = (watermarkItem.list[n] as WatermarkContentItem).title
                                    item.content1 = (watermarkItem.list[n] as WatermarkContentItem).content
                                }
                                1 -> {
                                    item.title2 = (watermarkItem.list[n] as WatermarkContentItem).title
                                    item.content2 = (watermarkItem.list[n] as WatermarkContentItem).content
                                    break
                                }
                            }
                        }
                    }
                }
            }
            datas.add(item)
        }

        return datas
    }

    /**
     * Re-reads storage into the last shown list; does nothing if no dialog is currently shown.
     */
    fun update(activity: Activity) {
        val datas = getData(activity)
        watermarkListAdapter?.setNewData(datas)
    }
}
