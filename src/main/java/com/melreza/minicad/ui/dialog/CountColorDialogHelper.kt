/*
 * Holds a color list in a singleton and shows a dialog where the user toggles each color's check
 * state, with select-all and select-none buttons. initColorList seeds two lists: colorList, which
 * the dialog edits and exposes, and colorListCopy, a separate snapshot. Confirm keeps the edits,
 * passes them to the callback and refreshes the snapshot. Cancel, the close icon and the back key
 * rebuild colorList from the snapshot. Both lists start empty, so initColorList should run before
 * showDialog, or the dialog shows only the no-data layout.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.melreza.minicad.R
import com.melreza.minicad.pojo.DimColorItem
import com.melreza.minicad.ui.adapter.DimColorListAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

object CountColorDialogHelper {
    /**
     * Read-only from outside. It is replaced by the adapter's list on confirm, and by fresh copies
     * of colorListCopy on cancel.
     */
    var colorList: List<DimColorItem> = listOf()
        private set
    /**
     * Last confirmed state, kept as separate item objects so that toggles in the dialog do not
     * reach it.
     */
    private var colorListCopy: List<DimColorItem> = listOf()

    fun showDialog(
        activity: Activity,
        onConfirm: (colorList: List<DimColorItem>) -> Unit = {},
    ) {

        if (activity.isDestroyed){ return }
        val dialog = Dialog(activity, R.style.dialog_common)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_count_color, null)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val rvDimColor = view.findViewById<RecyclerView>(R.id.rv_dim_color)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)//确认
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)//取消
        val tvAll = view.findViewById<TextView>(R.id.tv_select_all)//全选
        val tvNone = view.findViewById<TextView>(R.id.tv_select_none)//取消全选
        val llColor = view.findViewById<LinearLayout>(R.id.ll_color)
        val llNoData = view.findViewById<LinearLayout>(R.id.ll_no_data)

        // An empty list hides the color block and shows the no-data layout instead; the adapter is
        // still set up with the empty list.
        if (colorList.size > 0) {
            llColor.visibility = View.VISIBLE
            llNoData.visibility = View.GONE
        } else {
            llColor.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
        }
        // The new ArrayList copies only the list; its items are the same objects as in colorList.
        // Toggles and select-all therefore change colorList's items until cancel rebuilds it.
        val deepCopyList = ArrayList(colorList)
        val mAdapter = DimColorListAdapter(R.layout.item_dim_color, deepCopyList)
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvDimColor.layoutManager = layoutManager
        rvDimColor.adapter = mAdapter

        rvDimColor.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val clickItem = adapter?.getItem(position) as DimColorItem
                val adapterDimColorItem = adapter.data[position] as DimColorItem
                // Flips the stored item in place. clickItem and adapterDimColorItem are the same
                // entry read from the adapter's data.
                adapterDimColorItem.isCheck = !clickItem.isCheck
                adapter.notifyItemChanged(position)
                for (checkeditem in adapter.data) {
                    if (!(checkeditem as DimColorItem).isCheck) {
                        break
                    }
                }
            }
        })

        dialog.setContentView(view)

        ivClose.setOnClickListener {
            // Goes through the cancel handler so that the close icon restores state exactly as
            // cancel does.
            tvCancel.performClick()
        }

        //全选
        tvAll.setOnClickListener {
            mAdapter.data.forEachIndexed { index, _ ->
                mAdapter.data[index].isCheck = true
            }
            mAdapter.notifyDataSetChanged()
        }

        //取消全选
        tvNone.setOnClickListener {
            mAdapter.data.forEachIndexed { index, _ ->
                mAdapter.data[index].isCheck = false
            }
            mAdapter.notifyDataSetChanged()
        }

        //确认
        tvConfirm.setOnClickListener {
            //修改对象
            colorList = mAdapter.data
            // colorList is now the adapter's own list, so the callback and later reads see the
            // confirmed selection. The map below then builds new items, so colorListCopy holds its
            // own objects and not the adapter's.
            onConfirm(mAdapter.data)
            //深拷贝
            colorListCopy = colorList.map { item ->
                val newItem = DimColorItem(item.red, item.green, item.blue, item.isCheck, item.number)
                return@map newItem
            }
            dialog.dismiss()
        }

        //取消
        tvCancel.setOnClickListener {
            //还原状态
            colorList = colorListCopy.map { item ->
                val newItem = DimColorItem(item.red, item.green, item.blue, item.isCheck, item.number)
                return@map newItem
            }
            // dismiss does not fire the cancel listener, so this handler runs only once, even when
            // the back key started it.
            dialog.dismiss()
        }

        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Closing with the back key or the close icon runs the restore in the cancel handler.
        dialog.setOnCancelListener { tvCancel.performClick() }
        dialog.setCancelable(true)
        // A touch outside does nothing, so the dialog is left only through confirm, cancel, the
        // close icon or back.
        dialog.setCanceledOnTouchOutside(false)

        dialog.show()
    }

    /**
     * The two separate map calls give colorList and colorListCopy distinct item objects. For a
     * three-item list, six new DimColorItem objects are made, so editing the items of one list
     * leaves the other unchanged.
     */
    fun initColorList(list: List<DimColorItem>) {
        //深拷贝, 创建列表的副本
        colorList = list.map { item ->
            val newItem = DimColorItem(item.red, item.green, item.blue, item.isCheck, item.number)
            return@map newItem
        }
        colorListCopy = list.map { item ->
            val newItem = DimColorItem(item.red, item.green, item.blue, item.isCheck, item.number)
            return@map newItem
        }
    }
}
