/*
 * Builds and shows modal Android dialogs for an Activity: single-button alerts, image prompts with
 * one to three buttons, text input, confirm/cancel prompts, two-button notices and a membership
 * prompt. Every method follows the same order: return early if the activity is destroyed, inflate
 * a layout into a new Dialog styled with dialog_common, fill its views, wire click listeners, size
 * and center the window, then show it. Most button handlers dismiss the dialog before invoking the
 * caller's lambda. The input dialogs first reject blank text, and showCreateCollectFolderDialog
 * hands the Dialog to the caller instead of dismissing it. No state is kept between calls.
 */
package com.melreza.minicad.ui.dialog.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.widget.MyToast

/**
 * 对话框通用界面
 */
object DialogHelper {

    /*
    显示文字警告对话框
     */
    fun showAlertDialog(
        activity: Activity,
        title: String,
        content: String,
        bt: String,
        onConfirm: () -> Unit = {},
    ) {
        // Returns without showing anything or calling any callback when the activity is already
        // destroyed, so no window is attached to an activity that is gone; every method here
        // starts with this check.
        if (activity.isDestroyed) {
            return
        }
        // A fresh Dialog and view are built on each call, so calling twice stacks two separate
        // dialogs rather than reusing one.
        val dialog = Dialog(activity, R.style.dialog_common)
        // Inflating with a null root means the root's XML layout params are not applied; the
        // window size set further down decides width and height.
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_common_alert, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvBt = view.findViewById<TextView>(R.id.tv_bt)
        // The views were looked up on the inflated view itself, so those lookups work even though
        // setContentView comes after them.
        dialog.setContentView(view)

        tvTitle.text = title
        tvContent.text = content
        tvBt.text = bt
        // dismiss runs before onConfirm, so a callback that opens another dialog does so after
        // this one has closed.
        tvBt.setOnClickListener {
            dialog.dismiss()
            onConfirm.invoke()
        }

        val mWindow = dialog.window
        mWindow?.setGravity(Gravity.CENTER)
        // -1 and -2 are ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT: the window spans the
        // full screen width and is only as tall as its content.
        mWindow?.setLayout(-1, -2)
        // Back press and outside touch cancel the dialog without calling onConfirm, because no
        // cancel listener is attached.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

    }

    /**
     * 显示消息对话框
     */
    fun showAlertDialog(
        activity: Activity,
        title: String,
        bt: String,
        background: Int,
        onConfirm: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity, R.style.dialog_common)
        // Unlike the first overload there is no separate content text; the one string goes into
        // tv_title of the no-title layout.
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_common_alert_no_title, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvBt = view.findViewById<TextView>(R.id.tv_bt)
        dialog.setContentView(view)

        tvTitle.text = title
        tvBt.text = bt
        // background is a drawable resource id and replaces whatever background the layout gave
        // the button.
        tvBt.setBackgroundResource(background)
        tvBt.setOnClickListener {
            dialog.dismiss()
            onConfirm.invoke()
        }

        val mWindow = dialog.window
        mWindow?.setGravity(Gravity.CENTER)
        mWindow?.setLayout(-1, -2)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

    }

    /*
    显示图片警告对话框
     */
    fun showImageDialog(
        activity: Activity,
        image: Int,
        content: String,
        bt1: String,
        bt2: String,
        bt3: String,
        onBt1: () -> Unit = {},
        onBt2: () -> Unit = {},
        onBt3: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity, R.style.dialog_common)
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_common_image, null)
        val ivImage = view.findViewById<ImageView>(R.id.iv_image)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvBt1 = view.findViewById<TextView>(R.id.tv_bt1)
        val tvBt2 = view.findViewById<TextView>(R.id.tv_bt2)
        val tvBt3 = view.findViewById<TextView>(R.id.tv_bt3)

        dialog.setContentView(view)

        // image is a drawable resource id set on the ImageView.
        ivImage.setImageResource(image)
        tvContent.text = content
        tvBt1.text = bt1
        tvBt2.text = bt2
        tvBt3.text = bt3
        tvBt1.setOnClickListener {
            dialog.dismiss()
            onBt1.invoke()
        }
        tvBt2.setOnClickListener {
            dialog.dismiss()
            onBt2.invoke()
        }
        tvBt3.setOnClickListener {
            dialog.dismiss()
            onBt3.invoke()
        }
        val mWindow = dialog.window
        mWindow?.setGravity(Gravity.CENTER)
        // Both dimensions are MATCH_PARENT, so the window covers the whole screen and any visible
        // margins have to come from the layout.
        mWindow?.setLayout(-1, -1)
        dialog.setCancelable(true)
        // Outside touches cannot close it; back press still can, and that path calls none of
        // onBt1, onBt2 or onBt3.
        dialog.setCanceledOnTouchOutside(false)

        dialog.show()

    }

    /**
     * Two-button variant of the image dialog using dialog_common_image2, with the same full-screen
     * window and close rules as the three-button version.
     */
    fun showImageDialog(
        activity: Activity,
        image: Int,
        content: String,
        bt1: String,
        bt2: String,
        onBt1: () -> Unit = {},
        onBt2: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity, R.style.dialog_common)
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_common_image2, null)
        val ivImage = view.findViewById<ImageView>(R.id.iv_image)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvBt1 = view.findViewById<TextView>(R.id.tv_bt1)
        val tvBt2 = view.findViewById<TextView>(R.id.tv_bt2)

        dialog.setContentView(view)

        ivImage.setImageResource(image)
        tvContent.text = content
        tvBt1.text = bt1
        tvBt2.text = bt2
        tvBt1.setOnClickListener {
            dialog.dismiss()
            onBt1.invoke()
        }
        tvBt2.setOnClickListener {
            dialog.dismiss()
            onBt2.invoke()
        }
        val mWindow = dialog.window
        mWindow?.setGravity(Gravity.CENTER)
        mWindow?.setLayout(-1, -1)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)

        dialog.show()

    }


    /**
     * One-button variant using dialog_common_image3; the only way to get a callback is tapping
     * tv_bt1, while back press closes it silently.
     */
    fun showImageDialog(
        activity: Activity,
        image: Int,
        content: String,
        bt1: String,
        onBt1: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity, R.style.dialog_common)
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_common_image3, null)
        val ivImage = view.findViewById<ImageView>(R.id.iv_image)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvBt1 = view.findViewById<TextView>(R.id.tv_bt1)

        dialog.setContentView(view)

        ivImage.setImageResource(image)
        tvContent.text = content
        tvBt1.text = bt1
        tvBt1.setOnClickListener {
            dialog.dismiss()
            onBt1.invoke()
        }

        val mWindow = dialog.window
        mWindow?.setGravity(Gravity.CENTER)
        mWindow?.setLayout(-1, -1)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)

        dialog.show()

    }

    /**
     * 显示输入内容的对话框
     * 回调确认输入
     * @param activity
     * @param title
     * @param content
     * @param hint
     * @param confirmDesc
     * @param onConfirm
     * @param onCancel
     */
    fun showInputDialog(
        activity: Activity,
        title: String,
        content: String,
        hint: String,
        confirmDesc: String,
        onConfirm: (String) -> Unit = {},
        onCancel: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }

        val dialog = Dialog(activity, R.style.dialog_common)
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_input_common, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val etInput = view.findViewById<EditText>(R.id.et_input)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        dialog.setContentView(view)

        tvTitle.text = title
        // The hint is visible only while the field holds no text.
        etInput.hint = hint
        etInput.setText(content)
        tvConfirm.text = confirmDesc
        if (content.isNotEmpty())
            // Places the cursor after the prefilled text, e.g. content "abc" gives selection index
            // 3; the guard skips the call when there is nothing to select past.
            etInput.setSelection(content.length)

        //过滤空格输入
        val filter = InputFilter { source, start, end, dest, _, _ ->
            if (source == " ") "" else null
        }
        // The filter returns "" to drop an inserted chunk that is exactly one space and null to
        // accept anything else, so typing a space is ignored while pasting "a b" is kept as is.
        // Filters are assigned after setText, so spaces inside the prefilled content survive.
        // Assigning a new array also replaces any filters the layout set, such as a length limit.
        etInput.filters = arrayOf(filter)

        tvCancel.setOnClickListener {
            dialog.dismiss()
            onCancel.invoke()
        }
        tvConfirm.setOnClickListener {
            // isBlank catches whitespace that got past the filter, e.g. two pasted spaces or a
            // tab; a toast is shown and the dialog stays open.
            if (etInput.text.toString().isBlank()) {
                MyToast.showMiddle("内容不能为空")
            } else {
                dialog.dismiss()
                // The text is read again after dismiss and passed on untrimmed.
                onConfirm.invoke(etInput.text.toString())
            }
        }

        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(-1, -2)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        // Runs 200 ms after show(), once the dialog window is attached, so the EditText can take
        // focus; SHOW_IMPLICIT is only a request that the input method may decline. The Runnable
        // keeps activity and etInput referenced until it runs.
        etInput.postDelayed(Runnable {
            etInput.requestFocus()
            //显示输入键盘
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }
    /**
     * 显示输入内容的对话框
     * 回调确认输入
     * @param activity
     * @param title
     * @param content
     * @param hint
     * @param confirmDesc
     * @param onConfirm
     * @param onCancel
     */
    fun showInputBlackDialog(
        activity: Activity,
        title: String,
        content: String,
        hint: String,
        confirmDesc: String,
        onConfirm: (String) -> Unit = {},
        onCancel: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }

        val dialog = Dialog(activity, R.style.dialog_common)
        // Same steps and rules as showInputDialog; only the inflated layout differs.
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_input_common_black, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val etInput = view.findViewById<EditText>(R.id.et_input)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        dialog.setContentView(view)

        tvTitle.text = title
        etInput.hint = hint
        etInput.setText(content)
        tvConfirm.text = confirmDesc
        if (content.isNotEmpty())
            etInput.setSelection(content.length)

        //过滤空格输入
        val filter = InputFilter { source, start, end, dest, _, _ ->
            if (source == " ") "" else null
        }
        // Same space filter as showInputDialog, applied after the prefilled text for the same
        // reason.
        etInput.filters = arrayOf(filter)

        tvCancel.setOnClickListener {
            dialog.dismiss()
            onCancel.invoke()
        }
        tvConfirm.setOnClickListener {
            if (etInput.text.toString().isBlank()) {
                MyToast.showMiddle("内容不能为空")
            } else {
                dialog.dismiss()
                onConfirm.invoke(etInput.text.toString())
            }
        }

        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(-1, -2)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        // Same delayed focus and keyboard request as in showInputDialog.
        etInput.postDelayed(Runnable {
            etInput.requestFocus()
            //显示输入键盘
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    /**
     * 专门用于创建绘图收藏夹的对话框
     * 回调确认输入
     * 回调确认需要关闭对话框
     * @param activity
     * @param title
     * @param content
     * @param hint
     * @param confirmDesc
     * @param onConfirm
     * @param onCancel
     */
    fun showCreateCollectFolderDialog(
        activity: Activity,
        title: String,
        content: String,
        hint: String,
        confirmDesc: String,
        onConfirm: (String,Dialog) -> Unit = {_,_->},
        onCancel: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }

        // Uses the same dialog_input_common layout as showInputDialog; the difference is in how
        // confirm closes the dialog.
        val dialog = Dialog(activity, R.style.dialog_common)
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_input_common, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val etInput = view.findViewById<EditText>(R.id.et_input)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        dialog.setContentView(view)

        tvTitle.text = title
        etInput.hint = hint
        etInput.setText(content)
        tvConfirm.text = confirmDesc
        if (content.isNotEmpty())
            etInput.setSelection(content.length)

        //过滤空格输入
        val filter = InputFilter { source, start, end, dest, _, _ ->
            if (source == " ") "" else null
        }
        etInput.filters = arrayOf(filter)

        tvCancel.setOnClickListener {
            dialog.dismiss()
            // Cancel still dismisses the dialog itself before calling onCancel.
            onCancel.invoke()
        }
        tvConfirm.setOnClickListener {
            if (etInput.text.toString().isBlank()) {
                // Calls MyToast.show here, where the other input dialogs call showMiddle.
                MyToast.show("内容不能为空")
            } else {
                // The dialog is not dismissed here: the callback receives it and has to call
                // dismiss itself, e.g. after validating the text, otherwise the dialog stays open
                // and confirm can be tapped again.
                onConfirm.invoke(etInput.text.toString(),dialog)
            }
        }

        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(-1, -2)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        etInput.postDelayed(Runnable {
            etInput.requestFocus()
            //显示输入键盘
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    /**普通确认对话框*/
    fun showConfirmDialog(
        activity: Activity,
        title: String,
        onConfirm: () -> Unit = {},
        onCancel: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }

        val dialog = Dialog(activity, R.style.dialog_common)
        // Only the title is set, so both buttons keep the labels and backgrounds defined in
        // dialog_delete_common.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_common, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        dialog.setContentView(view)

        tvTitle.text = title
        tvCancel.setOnClickListener {
            dialog.dismiss()
            onCancel.invoke()
        }
        tvConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirm.invoke()
        }

        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(-1, -2)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
    /**普通确认对话框*/
    fun showConfirmBlackDialog(
        activity: Activity,
        title: String,
        onConfirm: () -> Unit = {},
        onCancel: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }

        val dialog = Dialog(activity, R.style.dialog_common)
        // Same behaviour as the first showConfirmDialog, but inflates the black variant of the
        // layout.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_common_black, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        dialog.setContentView(view)

        tvTitle.text = title
        tvCancel.setOnClickListener {
            dialog.dismiss()
            onCancel.invoke()
        }
        tvConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirm.invoke()
        }

        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(-1, -2)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Overload that also sets the confirm label and its background; the cancel button keeps its
     * layout label.
     */
    fun showConfirmDialog(
        activity: Activity,
        title: String,
        btDesc: String,
        bgBackground: Int,
        onConfirm: () -> Unit = {},
        onCancel: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }

        val dialog = Dialog(activity, R.style.dialog_common)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_common, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        dialog.setContentView(view)

        tvTitle.text = title
        tvConfirm.text = btDesc
        // bgBackground is a drawable resource id applied to the confirm button only.
        tvConfirm.setBackgroundResource(bgBackground)
        tvCancel.setOnClickListener {
            dialog.dismiss()
            onCancel.invoke()
        }
        tvConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirm.invoke()
        }

        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(-1, -2)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Adds a cancel label to the previous overload; confirmDesc and cancelDesc are both Strings,
     * so swapping the arguments compiles but swaps the labels.
     */
    fun showConfirmDialog(
        activity: Activity,
        title: String,
        confirmDesc: String,
        cancelDesc: String,
        bgBackground: Int,
        onConfirm: () -> Unit = {},
        onCancel: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity, R.style.dialog_common)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_common, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        dialog.setContentView(view)

        tvTitle.text = title
        tvConfirm.text = confirmDesc
        tvConfirm.setBackgroundResource(bgBackground)
        // The cancel button keeps its layout background; only its text changes.
        tvCancel.text = cancelDesc
        tvCancel.setOnClickListener {
            dialog.dismiss()
            onCancel.invoke()
        }
        tvConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirm.invoke()
        }

        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(-1, -2)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }


    /**
     * Two-button dialog with title and content, built on dialog_common_permission, full screen and
     * not closable by outside touch.
     */
    fun showCommonDialog(
        activity: Activity,
        title: String,
        content: String,
        bt1: String,
        bt2: String,
        onBt1: () -> Unit = {},
        onBt2: () -> Unit = {},)
    {
        if (activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity, R.style.dialog_common)
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_common_permission, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvBt1 = view.findViewById<TextView>(R.id.tv_bt1)
        val tvBt2 = view.findViewById<TextView>(R.id.tv_bt2)
        dialog.setContentView(view)

        tvTitle.text = title
        tvContent.text = content
        tvBt1.text = bt1
        tvBt2.text = bt2
        tvBt1.setOnClickListener {
            dialog.dismiss()
            // Neither button is treated as confirm or cancel; each simply dismisses and runs its
            // own lambda.
            onBt1.invoke()
        }
        tvBt2.setOnClickListener {
            dialog.dismiss()
            onBt2.invoke()
        }

        val mWindow = dialog.window
        mWindow?.setGravity(Gravity.CENTER)
        mWindow?.setLayout(-1, -1)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

    }

    /**
     * Builds the same layout, sizing and listeners as showCommonDialog, so the two behave
     * identically for the same arguments.
     */
    fun showPermissionDialog(
        activity: Activity,
        title: String,
        content: String,
        bt1: String,
        bt2: String,
        onBt1: () -> Unit = {},
        onBt2: () -> Unit = {},)
    {
        if (activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity, R.style.dialog_common)
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_common_permission, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvBt1 = view.findViewById<TextView>(R.id.tv_bt1)
        val tvBt2 = view.findViewById<TextView>(R.id.tv_bt2)
        dialog.setContentView(view)

        tvTitle.text = title
        tvContent.text = content
        tvBt1.text = bt1
        tvBt2.text = bt2
        tvBt1.setOnClickListener {
            dialog.dismiss()
            onBt1.invoke()
        }
        tvBt2.setOnClickListener {
            dialog.dismiss()
            onBt2.invoke()
        }

        val mWindow = dialog.window
        mWindow?.setGravity(Gravity.CENTER)
        mWindow?.setLayout(-1, -1)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

    }

    /**
     * Membership prompt whose wording depends on bLogin, while the buttons always call the same
     * two lambdas.
     */
    fun showVipFunctionDialog(
        activity: Activity,
        bLogin: Boolean,
        content: String,
        onConfirm: () -> Unit = {},
        onCancel: () -> Unit = {},
    ) {
        if (activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity, R.style.dialog_common)
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_vip_function, null)
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        dialog.setContentView(view)

        // When bLogin is true the text says the named function needs a VIP membership and confirm
        // offers to buy. When it is false the text asks the user to log in first and confirm
        // offers login or registration. content is wrapped in corner brackets, e.g. "测量" becomes
        // "「测量」" at the start of the text.
        if (bLogin) {//是否登录
            tvDesc.text = "「" + content + "」" + "是VIP会员的专属功能，请购买会员后使用"
            tvConfirm.text = "去购买"
            tvCancel.text = "取消"
        } else {
            tvDesc.text = "「" + content + "」" + "需要登录CAD迷你看图VIP账号使用，请先登录"
            tvConfirm.text = "登录/注册"
            tvCancel.text = "取消"

        }

        // onConfirm is the same lambda in both branches, so the caller has to decide for itself
        // whether it means buy or log in.
        tvConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirm.invoke()
        }
        tvCancel.setOnClickListener {
            dialog.dismiss()
            onCancel.invoke()
        }

        val mWindow = dialog.window
        mWindow?.setGravity(Gravity.CENTER)
        mWindow?.setLayout(-1, -2)
        dialog.setCancelable(true)
        // Outside touches are ignored even though this window only wraps its content height; back
        // press still cancels it without calling onCancel.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

    }

}
