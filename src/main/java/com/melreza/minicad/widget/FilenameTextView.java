/*
 * Shows a file name on one line; when it is too wide, it cuts the base name and adds an ellipsis
 * while keeping the extension visible. setFilename splits the name or takes the parts as given.
 * updateDisplayText measures them with the view's paint and, when truncating, sets a text without
 * the extension. onDraw then paints the extension after that text in extensionColor. Width changes
 * reach updateDisplayText through onMeasure and onSizeChanged, since nothing can be fitted before
 * the view has a width.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FilenameTextView extends AppCompatTextView {

    private String baseName = ""; // 固定的文件名部分
    private String extension = ""; // 灵活的扩展名部分
    private String ellipsis = "..."; // 省略号
    private int extensionColor = Color.TRANSPARENT; // 扩展名颜色

    public FilenameTextView(Context context) {
        super(context);
        init();
    }

    public FilenameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilenameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        extensionColor = getCurrentTextColor(); // 默认扩展名颜色与主文本一致

        // 设置TextView属性以支持省略号
        setSingleLine(true);
    }

    /**
     * 设置完整的文件名
     * @param fullFilename 完整的文件名
     */
    public void setFilename(String fullFilename) {
        // Splits at the last dot, so report.v2.dwg gives report.v2 and .dwg. A dot at index 0, as
        // in .config, is not taken as an extension, and the whole name becomes the base.
        int dotIndex = fullFilename.lastIndexOf('.');
        if (dotIndex > 0) {
            this.baseName = fullFilename.substring(0, dotIndex);
            this.extension = fullFilename.substring(dotIndex);
        } else {
            this.baseName = fullFilename;
            this.extension = "";
        }
        updateDisplayText();
    }

    /**
     * 设置基础文件名和灵活扩展名
     * @param baseName 固定的基础文件名
     * @param flexibleExtension 灵活的扩展名
     */
    public void setFilename(String baseName, String flexibleExtension) {
        this.baseName = baseName;
        this.extension = flexibleExtension;
        updateDisplayText();
    }

    /**
     * 设置扩展名颜色
     * @param color 扩展名颜色
     */
    public void setExtensionColor(int color) {
        // The color is read only in onDraw, so a redraw is enough and the text is not refitted.
        this.extensionColor = color;
        invalidate();
    }

    /**
     * 设置省略号
     * @param ellipsis 省略号字符串
     */
    public void setEllipsis(String ellipsis) {
        this.ellipsis = ellipsis;
        updateDisplayText();
    }

    /**
     * 获取基础文件名
     * @return 基础文件名
     */
    public String getDisplayBaseName() {
        return baseName;
    }

    /**
     * 获取扩展名
     * @return 扩展名
     */
    public String getExtension() {
        return extension;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量后更新显示文本
        if (getWidth() > 0) {
            // getWidth is the width from the last layout, not the one just measured; onSizeChanged
            // handles the new width once it is applied.
            updateDisplayText();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            updateDisplayText();
        }
    }

    private void updateDisplayText() {
        if (getWidth() <= 0) {
            // 如果视图还未测量，使用默认方式
            super.setText(baseName + extension);
            return;
        }

        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (availableWidth <= 0) {
            super.setText(baseName + extension);
            return;
        }

        String fullText = baseName + extension;
        float fullTextWidth = getPaint().measureText(fullText);

        // 如果完整文本能完全显示，无需截断
        if (fullTextWidth <= availableWidth) {
            super.setText(fullText);
            return;
        }

        // 需要截断，保留扩展名，截断基础文件名
        float extensionWidth = 0;
        if (!extension.isEmpty()) {
            // The extension is sized by its advance width from measureText, like the other parts.
            extensionWidth = getPaint().measureText(extension);
        }

        // 计算可用于基础文件名的空间
        float availableForBase = availableWidth - extensionWidth - getPaint().measureText(ellipsis);
        // Example: a width of 200 px, an extension of 30 and an ellipsis of 15 leave 155 for the
        // base. If nothing is left, only the ellipsis is set as text.
        if (availableForBase <= 0) {
            super.setText(ellipsis);
            return;
        }

        // 测量截断后的基础文件名
        int breakIndex = getPaint().breakText(baseName, true, availableForBase, null);
        // breakIndex is the number of leading base characters that fit in that space; zero leaves
        // just the ellipsis.
        if (breakIndex > 0) {
            String truncatedBase = baseName.substring(0, breakIndex);
            // The extension is left out of the text here; onDraw paints it after the ellipsis, in
            // the space reserved for it above.
            super.setText(truncatedBase + ellipsis);
        } else {
            super.setText(ellipsis);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String displayText = getText().toString();

        // 如果显示文本已经包含扩展名（未截断），使用默认绘制
        if (displayText.endsWith(extension) && !extension.isEmpty()) {
            // Untruncated text already ends with the extension, so it is drawn normally in the
            // text color.
            super.onDraw(canvas);
            return;
        }

        // 需要分段绘制：主文本 + 省略号 + 扩展名
        super.onDraw(canvas);

        // 在扩展名位置绘制颜色不同的扩展名
        if (!extension.isEmpty() && displayText.length() != 0) {
            // The extension starts where the measured display text ends, offset by the left
            // padding, and sits on the same baseline.
            float textWidth = getPaint().measureText(displayText);
            float startX = getPaddingLeft() + textWidth;

            // 计算基线位置
            float baseline = getBaseline();

            // 绘制扩展名（使用不同颜色）
            canvas.save();
            // The paint is shared with the TextView's own text drawing, so its color is put back
            // right after the extension is drawn.
            int originalColor = getCurrentTextColor();
            getPaint().setColor(extensionColor);
            canvas.drawText(extension, startX, baseline, getPaint());
            getPaint().setColor(originalColor);
            canvas.restore();
        }

    }
}
