/*
 * Keeps at most one bottom-anchored, non-modal measurement panel open and fills it from a
 * type-coded DoubleArray. showDialog inflates the layout, stores its views in the object's fields
 * and the accuracy in mAccuracy; setData then writes titles and formatted values into those views,
 * and dismiss closes the window and clears dialog. Because the views are lateinit fields, setData,
 * getHeight and getSecondView need showDialog to have run at least once, and after dismiss they
 * still point at the last panel's views.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.utils.CommonUtils

object EntityDialogHelper {

    /**
     * Non-null from a successful showDialog until dismiss, which is what blocks a second panel
     * from opening.
     */
    var dialog: Dialog? = null
    /**
     * Digit count passed to CommonUtils.strFormat for every value in setData; it is replaced on
     * each showDialog that gets past the guards.
     */
    private var mAccuracy = 0

    lateinit var root: LinearLayout
    lateinit var tv1: TextView
    lateinit var tv2: TextView
    lateinit var tv3: TextView
    lateinit var tv4: TextView
    lateinit var tvTitle1: TextView
    lateinit var tvTitle2: TextView
    lateinit var tvTitle3: TextView
    lateinit var tvTitle4: TextView
    lateinit var llSecond: LinearLayout

    /**
     * 显示元素数据面板 Dialog（非模态）
     *
     * @param activity  宿主 Activity
     * @param accuracy  数值精度（位数）
     * @param onClose   关闭按钮的额外回调
     * @param onShow    Dialog 显示后的回调
     */
    fun showDialog(
        activity: Activity,
        accuracy: Int,
        onClose: () -> Unit = {},
        onShow: () -> Unit = {}
    ) {
        if (activity.isDestroyed) return
        // Only dismiss() sets dialog back to null. Until it runs, later calls return here and show
        // nothing.
        if (dialog != null) return
        mAccuracy = accuracy

        dialog = Dialog(activity, R.style.MyDialog)
        val contentView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_measure_entity, null)
        root = contentView.findViewById(R.id.root)
        tv1 = contentView.findViewById(R.id.tv1)
        tv2 = contentView.findViewById(R.id.tv2)
        tv3 = contentView.findViewById(R.id.tv3)
        tv4 = contentView.findViewById(R.id.tv4)
        tvTitle1 = contentView.findViewById(R.id.tv_title1)
        tvTitle2 = contentView.findViewById(R.id.tv_title2)
        tvTitle3 = contentView.findViewById(R.id.tv_title3)
        tvTitle4 = contentView.findViewById(R.id.tv_title4)
        llSecond = contentView.findViewById(R.id.ll_second)
        val ivClose = contentView.findViewById<ImageView>(R.id.iv_close)

        dialog?.setContentView(contentView)

        // dismiss runs before onClose, so inside the callback getDialogIsShown is false and
        // showDialog can open a fresh panel.
        ivClose.setOnClickListener {
            dismiss()
            onClose()
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Touches outside the panel's window go to the activity behind it, so the drawing stays
        // usable while the panel is open.
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        // Back press and outside taps cannot close it; only the close icon or dismiss() does.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        // Posted to root's queue rather than called directly, so onShow runs after show() returns,
        // when a layout pass can have given root a height for getHeight().
        root.post { onShow() }
    }

    /**
     * 填充元素数据面板数据
     *
     * @param data data[0] 为类型标识
     */
    fun setData(data: DoubleArray) {
        // data[0] is truncated to Int to pick the layout, and any other code leaves every view
        // unchanged. Codes 0, 1, 2 and 4 read data[1] and data[2], so data needs at least three
        // entries; code 3 needs five.
        when (data[0].toInt()) {
            0 -> {
                llSecond.visibility = View.GONE
                tvTitle1.text = "长度"
                tvTitle2.text = "角度"
                tv1.text = CommonUtils.strFormat(mAccuracy, data[1])
                tv2.text = CommonUtils.strFormat(mAccuracy, data[2])
            }
            1 -> {
                llSecond.visibility = View.GONE
                tvTitle1.text = "面积"
                tvTitle2.text = "总长度"
                // Here data[2] goes to the first row and data[1] to the second, the reverse of
                // codes 0 and 2; code 4 does the same.
                tv1.text = CommonUtils.strFormat(mAccuracy, data[2])
                tv2.text = CommonUtils.strFormat(mAccuracy, data[1])
            }
            2 -> {
                llSecond.visibility = View.GONE
                tvTitle1.text = "半径"
                tvTitle2.text = "面积"
                tv1.text = CommonUtils.strFormat(mAccuracy, data[1])
                tv2.text = CommonUtils.strFormat(mAccuracy, data[2])
            }
            3 -> {
                // Only this code shows the second row, filling tv3 and tv4 from data[3] and
                // data[4]; their titles are not set here.
                llSecond.visibility = View.VISIBLE
                tvTitle1.text = "半径"
                tvTitle2.text = "总角度"
                tv1.text = CommonUtils.strFormat(mAccuracy, data[1])
                tv2.text = CommonUtils.strFormat(mAccuracy, data[2])
                tv3.text = CommonUtils.strFormat(mAccuracy, data[3])
                tv4.text = CommonUtils.strFormat(mAccuracy, data[4])
            }
            4 -> {
                llSecond.visibility = View.GONE
                tvTitle1.text = "面积"
                tvTitle2.text = "总长度"
                tv1.text = CommonUtils.strFormat(mAccuracy, data[2])
                tv2.text = CommonUtils.strFormat(mAccuracy, data[1])
            }
        }
    }

    /** 关闭对话框 */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * 获取面板内容根布局的高度
     */
    fun getHeight(): Int = root.height

    /**
     * 获取第二行数据布局
     */
    fun getSecondView(): LinearLayout = llSecond

    /**
     * Dialog 是否显示中
     */
    fun getDialogIsShown(): Boolean = dialog?.isShowing == true
}
