/*
 * Clips an image view to a rectangle with four equal rounded corners. The radius comes from the
 * cornerRadius XML attribute, or is 14 pixels when there is none. On each draw, a path over the
 * full view bounds is rebuilt, the canvas is clipped to it, and then the base class paints the
 * image inside that clip.
 */
package com.melreza.minicad.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.melreza.minicad.R

class RoundedImageView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyle: Int = 0) :
        AppCompatImageView(context, attrs, defStyle) {

    private val rectF = RectF()

    private val path = Path()

    private val paint = Paint()

    public var cornerRadius: Float = 14f

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.RoundedImageView, 0, 0)
            // getDimension returns pixels, so a dp value is scaled by screen density; the 14f
            // fallback is already in pixels.
            cornerRadius = typedArray.getDimension(R.styleable.RoundedImageView_cornerRadius, 14f)
            typedArray.recycle()
        }
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()

        rectF.set(0f, 0f, w, h)

        // Without the reset, every draw would add another rectangle to the same path.
        path.reset()
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.clipPath(path)

        super.onDraw(canvas)
    }
}
