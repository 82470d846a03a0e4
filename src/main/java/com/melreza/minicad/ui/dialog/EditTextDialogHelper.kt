/*
 * Shows a full-screen text-entry dialog with six colour swatches, then hands the typed text and
 * the chosen colour index to the caller. The singleton keeps two pieces of state across calls: the
 * dialog currently open, and currentColor. currentColor is an index from 0 to 5 (white, cyan,
 * purple, green, red, blue) that decides which swatch is highlighted and what colour the editor's
 * text is. showDialog first fills the editor from the colour list, either mapping a single colour
 * to an index or painting several coloured spans. It then matches the swatches to currentColor,
 * wires the click listeners and shows the window. rgbToHex turns a colour item's components into
 * the lowercase hex strings that both paths use.
 */
package com.melreza.minicad.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melreza.minicad.R
import com.melreza.minicad.pojo.ColorItem
import com.melreza.minicad.widget.MyToast

object EditTextDialogHelper {

    /**
     * Holds the most recently shown dialog so the click listeners can dismiss it. The dismiss
     * listener sets it back to null.
     */
    private var dialog: Dialog? = null
    /**
     * Colour index from 0 to 5, starting at 4 (red). It lives in the object, so a value picked in
     * one dialog carries into the next call unless a single-colour list overrides it. The confirm
     * button reports this value.
     */
    var currentColor = 4

    //弹出输入文字框 0.白 1.青 2.紫 3.绿 4.红 5.蓝
    fun showDialog(
        activity: Activity,
        text: String,
        colorList: List<ColorItem>,
        onColor: (Int) -> Unit = {},
        onConfirm: (String, Int) -> Unit = { _: String, _: Int -> },
        onBack: () -> Unit = {},
        onCancel: () -> Unit = {}
    ) {
        // Returns early because showing a window for a destroyed activity fails. In that case no
        // dialog is created and no callback runs.
        if (activity.isDestroyed) return

        val context: Context = activity
        dialog = Dialog(context, R.style.dialog_common)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null)

        //退出
        val quitView = view.findViewById<TextView>(R.id.tv_quit)
        //输入内容
        val editText = view.findViewById<EditText>(R.id.et_text)
        // The six swatch rows and their icons are listed in index order: 1 is white (index 0)
        // through 6 is blue (index 5).
        val colorLayout1 = view.findViewById<LinearLayout>(R.id.ll_color1)
        val colorLayout2 = view.findViewById<LinearLayout>(R.id.ll_color2)
        val colorLayout3 = view.findViewById<LinearLayout>(R.id.ll_color3)
        val colorLayout4 = view.findViewById<LinearLayout>(R.id.ll_color4)
        val colorLayout5 = view.findViewById<LinearLayout>(R.id.ll_color5)
        val colorLayout6 = view.findViewById<LinearLayout>(R.id.ll_color6)
        val colorImage1 = view.findViewById<ImageView>(R.id.iv_color1)
        val colorImage2 = view.findViewById<ImageView>(R.id.iv_color2)
        val colorImage3 = view.findViewById<ImageView>(R.id.iv_color3)
        val colorImage4 = view.findViewById<ImageView>(R.id.iv_color4)
        val colorImage5 = view.findViewById<ImageView>(R.id.iv_color5)
        val colorImage6 = view.findViewById<ImageView>(R.id.iv_color6)
        //确定
        val confirmView = view.findViewById<TextView>(R.id.tv_confirm)

        //显示内容
        if (colorList.size == 1) {
            // With one colour item, the whole text is shown plainly and only currentColor is
            // derived from that item.
            editText.setText(text)
            colorList.forEach {
                // rgbToHex returns lowercase digits, so the lowercase literals below can match.
                // For example, (255, 72, 31) gives "#ff481f", which selects red (4). A colour
                // outside these six leaves currentColor at its previous value.
                val schemecolor = rgbToHex(it.red, it.green, it.blue)
                when (schemecolor) {
                    "#00f6ff" -> {
                        //青色
                        currentColor = 1
                    }

                    "#3b90ff" -> {
                        //蓝色
                        currentColor = 5
                    }

                    "#6bf549" -> {
                        //绿色
                        currentColor = 3
                    }

                    "#ee46d3" -> {
                        //紫色
                        currentColor = 2
                    }

                    "#ff481f" -> {
                        //红色
                        currentColor = 4
                    }

                    "#ffffff" -> {
                        //白色
                       currentColor = 0
                    }

                    else -> {}
                }
            }

        } else {
            // With zero or several items, each item colours its own range of the text. An empty
            // list leaves the text uncoloured.
            val spannableContent = SpannableString(text)
            colorList.forEach {
                // endIndex is treated as inclusive, hence the +1. For example, startIndex 0 and
                // endIndex 2 colour characters 0, 1 and 2. endIndex must be below text.length or
                // setSpan throws.
                spannableContent.setSpan(
                    ForegroundColorSpan(
                        Color.parseColor(
                            rgbToHex(
                                it.red,
                                it.green,
                                it.blue
                            )
                        )
                    ), it.startIndex, it.endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // SPANNABLE keeps the spans editable together with the text. Inside a spanned range
            // the span colour wins over the base text colour set further down.
            editText.setText(spannableContent, TextView.BufferType.SPANNABLE)
        }

        // selectAll then widens the caret to a full selection, so the first keystroke replaces the
        // whole existing text.
        editText.setSelection(text.length)
        editText.selectAll()
        dialog?.setContentView(view)

        // Syncs the highlighted swatch and the editor colour to currentColor before any click. A
        // value outside 0 to 5 keeps the layout's default icons and text colour.
        when (currentColor) {
            0 -> {
                colorImage1.setImageResource(R.drawable.icon_white_select)
                colorImage2.setImageResource(R.drawable.icon_cyan_normal)
                colorImage3.setImageResource(R.drawable.icon_purple_normal)
                colorImage4.setImageResource(R.drawable.icon_green_normal)
                colorImage5.setImageResource(R.drawable.icon_red_normal)
                colorImage6.setImageResource(R.drawable.icon_blue_normal)

                editText.setTextColor(Color.parseColor("#ffffff"))
            }

            1 -> {
                colorImage1.setImageResource(R.drawable.icon_white_normal)
                colorImage2.setImageResource(R.drawable.icon_cyan_select)
                colorImage3.setImageResource(R.drawable.icon_purple_normal)
                colorImage4.setImageResource(R.drawable.icon_green_normal)
                colorImage5.setImageResource(R.drawable.icon_red_normal)
                colorImage6.setImageResource(R.drawable.icon_blue_normal)

                editText.setTextColor(Color.parseColor("#00F6FF"))
            }

            2 -> {
                colorImage1.setImageResource(R.drawable.icon_white_normal)
                colorImage2.setImageResource(R.drawable.icon_cyan_normal)
                colorImage3.setImageResource(R.drawable.icon_purple_select)
                colorImage4.setImageResource(R.drawable.icon_green_normal)
                colorImage5.setImageResource(R.drawable.icon_red_normal)
                colorImage6.setImageResource(R.drawable.icon_blue_normal)

                editText.setTextColor(Color.parseColor("#EE46D3"))
            }

            3 -> {
                colorImage1.setImageResource(R.drawable.icon_white_normal)
                colorImage2.setImageResource(R.drawable.icon_cyan_normal)
                colorImage3.setImageResource(R.drawable.icon_purple_normal)
                colorImage4.setImageResource(R.drawable.icon_green_select)
                colorImage5.setImageResource(R.drawable.icon_red_normal)
                colorImage6.setImageResource(R.drawable.icon_blue_normal)

                editText.setTextColor(Color.parseColor("#6BF549"))
            }

            4 -> {
                colorImage1.setImageResource(R.drawable.icon_white_normal)
                colorImage2.setImageResource(R.drawable.icon_cyan_normal)
                colorImage3.setImageResource(R.drawable.icon_purple_normal)
                colorImage4.setImageResource(R.drawable.icon_green_normal)
                colorImage5.setImageResource(R.drawable.icon_red_select)
                colorImage6.setImageResource(R.drawable.icon_blue_normal)

                editText.setTextColor(Color.parseColor("#FF481F"))
            }

            5 -> {
                colorImage1.setImageResource(R.drawable.icon_white_normal)
                colorImage2.setImageResource(R.drawable.icon_cyan_normal)
                colorImage3.setImageResource(R.drawable.icon_purple_normal)
                colorImage4.setImageResource(R.drawable.icon_green_normal)
                colorImage5.setImageResource(R.drawable.icon_red_normal)
                colorImage6.setImageResource(R.drawable.icon_blue_select)

                editText.setTextColor(Color.parseColor("#3B90FF"))
            }
        }


        //选择白色
        colorLayout1.setOnClickListener {
            // Each swatch listener follows the same pattern: store the index, highlight only its
            // own icon, recolour the editor and report the index through onColor.
            currentColor = 0
            colorImage1.setImageResource(R.drawable.icon_white_select)
            colorImage2.setImageResource(R.drawable.icon_cyan_normal)
            colorImage3.setImageResource(R.drawable.icon_purple_normal)
            colorImage4.setImageResource(R.drawable.icon_green_normal)
            colorImage5.setImageResource(R.drawable.icon_red_normal)
            colorImage6.setImageResource(R.drawable.icon_blue_normal)

            editText.setTextColor(Color.parseColor("#ffffff"))
            onColor(0)
        }
        //选择青色
        colorLayout2.setOnClickListener {
            // Here onColor runs before the icons and text colour change, whereas the other
            // swatches call it last.
            currentColor = 1
            onColor(1)
            colorImage1.setImageResource(R.drawable.icon_white_normal)
            colorImage2.setImageResource(R.drawable.icon_cyan_select)
            colorImage3.setImageResource(R.drawable.icon_purple_normal)
            colorImage4.setImageResource(R.drawable.icon_green_normal)
            colorImage5.setImageResource(R.drawable.icon_red_normal)
            colorImage6.setImageResource(R.drawable.icon_blue_normal)

            editText.setTextColor(Color.parseColor("#00F6FF"))
        }
        //选择紫色
        colorLayout3.setOnClickListener {
            currentColor = 2
            colorImage1.setImageResource(R.drawable.icon_white_normal)
            colorImage2.setImageResource(R.drawable.icon_cyan_normal)
            colorImage3.setImageResource(R.drawable.icon_purple_select)
            colorImage4.setImageResource(R.drawable.icon_green_normal)
            colorImage5.setImageResource(R.drawable.icon_red_normal)
            colorImage6.setImageResource(R.drawable.icon_blue_normal)

            editText.setTextColor(Color.parseColor("#EE46D3"))
            onColor(2)
        }
        //选择绿色
        colorLayout4.setOnClickListener {
            currentColor = 3
            colorImage1.setImageResource(R.drawable.icon_white_normal)
            colorImage2.setImageResource(R.drawable.icon_cyan_normal)
            colorImage3.setImageResource(R.drawable.icon_purple_normal)
            colorImage4.setImageResource(R.drawable.icon_green_select)
            colorImage5.setImageResource(R.drawable.icon_red_normal)
            colorImage6.setImageResource(R.drawable.icon_blue_normal)

            editText.setTextColor(Color.parseColor("#6BF549"))
            onColor(3)
        }
        //选择红色
        colorLayout5.setOnClickListener {
            currentColor = 4
            colorImage1.setImageResource(R.drawable.icon_white_normal)
            colorImage2.setImageResource(R.drawable.icon_cyan_normal)
            colorImage3.setImageResource(R.drawable.icon_purple_normal)
            colorImage4.setImageResource(R.drawable.icon_green_normal)
            colorImage5.setImageResource(R.drawable.icon_red_select)
            colorImage6.setImageResource(R.drawable.icon_blue_normal)

            editText.setTextColor(Color.parseColor("#FF481F"))
            onColor(4)
        }
        //选择蓝色
        colorLayout6.setOnClickListener {
            currentColor = 5
            colorImage1.setImageResource(R.drawable.icon_white_normal)
            colorImage2.setImageResource(R.drawable.icon_cyan_normal)
            colorImage3.setImageResource(R.drawable.icon_purple_normal)
            colorImage4.setImageResource(R.drawable.icon_green_normal)
            colorImage5.setImageResource(R.drawable.icon_red_normal)
            colorImage6.setImageResource(R.drawable.icon_blue_select)

            editText.setTextColor(Color.parseColor("#3C90FF"))
            onColor(5)
        }

        //退出
        quitView.setOnClickListener {
            // Dismissing triggers the dismiss listener below, which clears the stored dialog
            // before onBack runs.
            dialog?.dismiss()
            onBack()
        }
        //确定
        confirmView.setOnClickListener {
            // Empty or whitespace-only text shows a toast and keeps the dialog open. Nothing is
            // reported in that case.
            if (editText.text.isNullOrBlank()) {
                MyToast.showMiddle("内容不能为空")
            } else {
                // The text is passed as a plain String, so any spans are dropped. The colour
                // reported is whatever currentColor holds at the moment of the tap.
                onConfirm(editText.text.toString(), currentColor)
                dialog?.dismiss()
            }
        }

        dialog?.window?.setGravity(Gravity.CENTER)
        // MATCH_PARENT on both axes makes the dialog window fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The back key can still close the dialog, but a touch outside it cannot. Closing with the
        // back key dismisses without calling onBack.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(false)
        // The identity check means a dialog dismissed late from an earlier call cannot clear the
        // field while a newer dialog is stored there.
        dialog?.setOnDismissListener { if (dialog === it) dialog = null }
        dialog?.show()

        // Focus and the soft keyboard are requested 200 ms after show(), once the dialog's window
        // has had time to appear. SHOW_IMPLICIT asks for the keyboard without forcing it.
        editText.postDelayed({
            editText.requestFocus()
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    /**
     * RGB转十六进制
     */
    fun rgbToHex(red: Int, green: Int, blue: Int): String {
        // Each component is clamped to 0 to 255, written in lowercase base 16 and padded to two
        // digits. For example, 300 becomes "ff", 10 becomes "0a" and -5 becomes "00".
        val r = red.coerceIn(0, 255).toString(16).padStart(2, '0')
        val g = green.coerceIn(0, 255).toString(16).padStart(2, '0')
        val b = blue.coerceIn(0, 255).toString(16).padStart(2, '0')
        return "#$r$g$b"
    }
}
