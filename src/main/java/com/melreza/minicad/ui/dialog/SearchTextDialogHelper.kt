/*
 * Shows a bottom-anchored search dialog and keeps its views, the match counter and the result list
 * in singleton fields, so later calls from the caller can update the open dialog. showDialog
 * inflates and themes the layout and wires each control to caller callbacks: typing and the done
 * key call onSearch, the three option rows report their checkbox state, and the arrows and list
 * taps call onChoose with a zero-based match index. The caller sends results back through
 * setFindNumber, which sets the total and moves to the first match, and through setList, which
 * fills the list. reset clears the search while the dialog stays open, while dismiss closes it and
 * clears the same state. The view references are dropped when the dialog that set them is
 * dismissed.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.ui.adapter.FinderTextListAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.eltalia.android.FinderTextItem
import com.eltalia.android.TeighaDwgJni

object SearchTextDialogHelper {

    private var etInput: EditText? = null
    private var llResult: LinearLayout? = null
    private var llSearch: LinearLayout? = null
    private var ivUp: ImageView? = null
    private var ivDown: ImageView? = null
    private var tvNumber: TextView? = null
    private var tvShowList: TextView? = null
    private var tvInput: TextView? = null
    private var rvText: RecyclerView? = null
    private var tvMatchCase: TextView? = null
    private var tvTag: TextView? = null
    private var tvSame: TextView? = null
    /**
     * index is the one-based position of the current match shown in the counter, with 0 meaning no
     * match; count is the total from setFindNumber. For example, with count 3, the down arrow
     * moves 2 to 3, then wraps from 3 back to 1.
     */
    private var index = 0
    private var count = 0
    private var mList = listOf<FinderTextItem>()
    private var mAdapter: FinderTextListAdapter? = null
    private var dialog: Dialog? = null

    var currentColor: Int = 102

    fun showDialog(
        activity: Activity,
        bSearchTag: Boolean,
        bCmpCase: Boolean,
        bAllSames: Boolean,
        onSearchTag: (isCheck: Boolean) -> Unit = {},
        onAllSame: (isCheck: Boolean, keyword: String) -> Unit = { _, _ -> },
        onMatchCase: (isCheck: Boolean, keyword: String) -> Unit = { _, _ -> },
        onSearch: (keyword: String) -> Unit = {},
        onChoose: (index: Int) -> Unit = {},
        onCancel: () -> Unit = {},
    ) {
        // Showing a dialog on a destroyed activity fails because the window token is gone, so the
        // method returns without building anything.
        if (activity.isDestroyed) return
        // The scheme is read once here, so the colors below and the collapse handlers keep the
        // value from when the dialog was opened.
        val proColor = TeighaDwgJni.isProColor()
        dialog = Dialog(activity, R.style.MyDialog)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_search_text, null)
        etInput = view.findViewById(R.id.et_input)
        val llTag: LinearLayout = view.findViewById(R.id.ll_tag)
        val ckTag: AppCompatCheckBox = view.findViewById(R.id.ck_tag)
        val llSame: LinearLayout = view.findViewById(R.id.ll_same)
        val ckAllSame: AppCompatCheckBox = view.findViewById(R.id.ck_all_same)
        val llMatchCase: LinearLayout = view.findViewById(R.id.ll_match_case)
        val ckMatchCase: AppCompatCheckBox = view.findViewById(R.id.ck_match_case)
        ckTag.isChecked = bSearchTag
        ckAllSame.isChecked = bAllSames
        ckMatchCase.isChecked = bCmpCase
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        tvNumber = view.findViewById(R.id.tv_number)
        tvShowList = view.findViewById(R.id.tv_show_list)
        llResult = view.findViewById(R.id.ll_result)
        ivUp = view.findViewById(R.id.iv_up)
        ivDown = view.findViewById(R.id.iv_down)
        rvText = view.findViewById(R.id.rv_text)
        tvTag = view.findViewById(R.id.tv_tag)
        tvSame = view.findViewById(R.id.tv_same)
        tvMatchCase = view.findViewById(R.id.tv_match_case)

        // colors depend on the pro color scheme
        llResult?.setBackgroundColor(activity.getColor(if (proColor) R.color.background_1_light else R.color.background_1))
        tvShowList?.setBackgroundResource(if (proColor) R.drawable.bg_textview_light else R.drawable.bg_textview)
        tvShowList?.setTextColor(activity.getColor(if (proColor) R.color.text4_light else R.color.text4))
        ckTag?.setBackgroundResource(if (proColor) R.drawable.ck_choose_light else R.drawable.ck_choose)
        tvTag?.setTextColor(activity.getColor(if (proColor) R.color.text1_light else R.color.text1))
        ckAllSame?.setBackgroundResource(if (proColor) R.drawable.ck_choose_light else R.drawable.ck_choose)
        tvSame?.setTextColor(activity.getColor(if (proColor) R.color.text1_light else R.color.text1))
        ckMatchCase?.setBackgroundResource(if (proColor) R.drawable.ck_choose_light else R.drawable.ck_choose)
        tvMatchCase?.setTextColor(activity.getColor(if (proColor) R.color.text1_light else R.color.text1))
        etInput?.setBackgroundResource(if (proColor) R.drawable.bg_textview_light else R.drawable.bg_textview)
        etInput?.setTextColor(activity.getColor(if (proColor) R.color.text1_light else R.color.text1))
        etInput?.setHintTextColor(activity.getColor(if (proColor) R.color.text3_light else R.color.text3))
        tvNumber?.setTextColor(activity.getColor(if (proColor) R.color.text1_light else R.color.text1))
        ivUp?.setImageResource(if (proColor) R.drawable.icon_label_up_dark else R.drawable.icon_label_up)
        ivDown?.setImageResource(if (proColor) R.drawable.icon_label_down_dark else R.drawable.icon_label_down)
        tvCancel?.setBackgroundResource(if (proColor) R.drawable.bg_gray_conner3_dark else R.drawable.bg_gray_conner3)
        tvCancel?.setTextColor(activity.getColor(if (proColor) R.color.text1_light else R.color.text1))

        // The adapter starts with no data; setList fills it later through setNewData.
        mAdapter = FinderTextListAdapter(R.layout.item_find_text, null)
        rvText?.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mAdapter?.bindToRecyclerView(rvText)

        rvText?.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                baseAdapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                // The field index stays one-based for the counter. The forEachIndexed parameter
                // below shadows it, so on the last line this is still the field, and index - 1
                // equals position.
                index = position + 1
                tvNumber?.text = "$index/$count"
                baseAdapter!!.data.forEachIndexed { index, any ->
                    any as FinderTextItem
                    // Only the tapped row ends up with isSelect set, so at most one item is
                    // highlighted.
                    any.isSelect = index == position
                }
                mAdapter?.notifyDataSetChanged()
                onChoose.invoke(index - 1)
            }
        })
        dialog?.setContentView(view)
        tvCancel.setOnClickListener {
            dialog?.dismiss()
            onCancel.invoke()
        }
        // Tapping the whole row toggles the checkbox, which fires its checked-change listener, so
        // the row and the box take the same path.
        llTag.setOnClickListener {
            ckTag.isChecked = !ckTag.isChecked
        }
        ckTag.setOnCheckedChangeListener { _, isChecked ->
            onSearchTag.invoke(isChecked)
        }
        llSame.setOnClickListener {
            ckAllSame.isChecked = !ckAllSame.isChecked
        }
        ckAllSame.setOnCheckedChangeListener { _, isChecked ->
            val keyword = etInput?.text.toString()
            // The all-same and match-case callbacks are skipped while the field is blank, so
            // ticking them with no keyword only changes the box. The tag callback below has no
            // such check.
            if (keyword.isNotBlank()) onAllSame.invoke(isChecked, keyword)
        }
        llMatchCase.setOnClickListener {
            ckMatchCase.isChecked = !ckMatchCase.isChecked
        }
        ckMatchCase.setOnCheckedChangeListener { _, isChecked ->
            val keyword = etInput?.text.toString()
            if (keyword.isNotBlank()) onMatchCase.invoke(isChecked, keyword)
        }
        ivDown?.setOnClickListener {
            // The down arrow wraps from the last match back to the first. The position passed to
            // onChoose and to scrollToPosition is zero-based.
            if (index < count) {
                index += 1
            } else {
                index = 1
            }
            onChoose.invoke(index - 1)
            tvNumber?.text = "$index/$count"
            for ( i in mAdapter?.data?.indices!!){
                val fz = mAdapter?.data?.get(i) as FinderTextItem
                // Flags are rebuilt over every adapter item, so only the row matching the new
                // index stays selected.
                fz.isSelect = i == index - 1
            }
            mAdapter?.notifyDataSetChanged()
            rvText?.scrollToPosition(index - 1)
        }
        ivUp?.setOnClickListener {
            // The up arrow wraps from the first match to count. For example, with count 4 and
            // index 1, index becomes 4 and onChoose gets 3.
            if (index > 1) {
                index -= 1
            } else {
                index = count
            }
            onChoose.invoke(index - 1)
            tvNumber?.text = "$index/$count"
            for ( i in mAdapter?.data?.indices!!){
                val fz = mAdapter?.data?.get(i) as FinderTextItem
                fz.isSelect = i == index - 1
            }
            mAdapter?.notifyDataSetChanged()
            rvText?.scrollToPosition(index - 1)
        }
        tvShowList?.setOnClickListener {
            // The label text tells which state the list is in. It only expands when there are
            // matches, and any other click collapses it. Expanding hides the keyboard so it does
            // not cover the list.
            if (tvShowList?.text.toString() == "展开列表" && count > 0) {
                rvText?.visibility = View.VISIBLE
                tvShowList?.text = "收起列表"
                tvShowList?.setBackgroundResource(R.drawable.bg_textview_select)
                val imm =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(etInput?.windowToken, 0)
            } else {
                rvText?.visibility = View.GONE
                tvShowList?.text = "展开列表"
                tvShowList?.setBackgroundResource(if (proColor) R.drawable.bg_textview_light else R.drawable.bg_textview)
            }
        }
        tvInput?.setOnClickListener {
            llResult?.visibility = View.GONE
            llSearch?.visibility = View.VISIBLE
            etInput?.postDelayed({
                etInput?.requestFocus()
                val imm =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT)
            }, 200)
        }
        etInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Every edit runs a search, including the setText("") calls in reset and dismiss,
                // which send an empty keyword to onSearch.
                onSearch.invoke(etInput?.text.toString())
            }
        })
        // Returning true for the done action uses up the event, so the keyboard does not run its
        // default action after the search and hide.
        etInput?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSearch.invoke(etInput?.text.toString())
                val imm =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(v?.windowToken, 0)
                true
            } else {
                false
            }
        }
        // Touching the field collapses the list so the keyboard and the list are not shown
        // together. Returning false lets the EditText still take focus and move the cursor.
        etInput?.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                rvText?.visibility = View.GONE
                tvShowList?.text = "展开列表"
                tvShowList?.setBackgroundResource(if (proColor) R.drawable.bg_textview_light else R.drawable.bg_textview)
            }
            false
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // let touches outside the dialog reach the window behind it
        dialog?.window?.setFlags(32, 32)
        // With both set to false, neither the back key nor an outside tap closes the dialog. Only
        // the cancel button or dismiss() does.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // The identity check stops a dismiss from an older dialog from clearing views that a later
        // showDialog call has already assigned to the fields.
        dialog?.setOnDismissListener { if (it === dialog) releaseViews() }
        dialog?.show()
        // The delay gives the dialog window time to appear, so the focus request and the keyboard
        // request land on a showing window.
        etInput?.postDelayed({
            etInput?.requestFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    /**
     * Runs from the dismiss listener so the singleton does not hold the closed dialog's views, and
     * the activity behind them, after it is gone.
     */
    private fun releaseViews() {
        etInput = null
        llResult = null
        llSearch = null
        ivUp = null
        ivDown = null
        tvNumber = null
        tvShowList = null
        tvInput = null
        rvText = null
        tvMatchCase = null
        tvTag = null
        tvSame = null
        mAdapter = null
        dialog = null
    }

    fun dismiss() {
        if (dialog == null) {
            return
        }
        // State is only cleared when the dialog is actually showing, so calling dismiss twice does
        // nothing the second time.
        if (dialog!!.isShowing) {
            dialog?.dismiss()
            index = 0
            count = 0
            mList = ArrayList()
            mAdapter = null
            tvNumber?.text = "0/0"
            rvText?.adapter = null
            etInput?.setText("")
        }
    }

    /**
     * Expected after each search. It resets the position to the first match, or to 0 when there
     * are none, and enables the arrows only when there is something to step through. For example,
     * setFindNumber(5) shows "1/5".
     */
    fun setFindNumber(number: Int) {
        val proColor = TeighaDwgJni.isProColor()
        count = number
        if (number > 0) {
            index = 1
            // The list-toggle text dims when there are no matches, which matches the click handler
            // refusing to expand when count is 0.
            tvShowList?.setTextColor(Color.parseColor(if (proColor) "#111317" else "#E6FFFFFF"))
            ivUp?.isEnabled = true
            ivDown?.isEnabled = true
        } else {
            index = 0
            tvShowList?.setTextColor(Color.parseColor(if (proColor) "#A4A9B2" else "#40FFFFFF"))
            ivUp?.isEnabled = false
            ivDown?.isEnabled = false
        }
        tvNumber?.text = "$index/$number"
    }

    /**
     * The count comes only from setFindNumber and the rows only from this call, so the two must be
     * kept in step by the caller for the arrows and the list to agree.
     */
    fun setList(list: List<FinderTextItem>) {
        mList = list
        mAdapter?.setNewData(list)
    }

    /**
     * Unlike dismiss(), this clears state without closing the dialog and also collapses the list.
     * It empties the adapter's list as well.
     */
    fun reset() {
        index = 0
        count = 0
        mList = ArrayList()
        mAdapter?.setNewData(ArrayList())
        tvNumber?.text = "0/0"
        // Clearing the field fires afterTextChanged, so onSearch receives an empty keyword as part
        // of the reset.
        etInput?.setText("")
        tvShowList?.text = "展开列表"
        rvText?.visibility=View.GONE
    }

    /**
     * Gives 0 while no dialog views are held. It also gives 0 before the result row has been laid
     * out, because a view's height is only known after layout.
     */
    val resultHeight: Int
        get() = if (llResult == null) {
            0
        } else llResult!!.height
}
