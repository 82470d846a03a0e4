/*
 * Clips an image view to a rectangle whose four corners can each have their own radius. Every
 * radius setter writes its value and then refills a shared eight-slot array. onDraw passes that
 * array to Path.addRoundRect, clips the canvas and hands off to the base class. Radii come from
 * XML attributes, and an attribute that is missing gives 0, which is a square corner.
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

class RoundedImageView2 @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyle: Int = 0) :
        AppCompatImageView(context, attrs, defStyle) {

    /**
     * The setter only refreshes the array, so a new value shows on the view's next draw.
     */
    var topLeftRadius: Float = 0f
        set(value) {
            field = value
            updateRadii()
        }

    var topRightRadius : Float = 0f
        set(value) {
            field = value
            updateRadii()
        }

    var bottomLeftRadius: Float = 0f
        set(value) {
            field = value
            updateRadii()
        }

    var bottomRightRadius: Float = 0f
        set(value) {
            field = value
            updateRadii()
        }

    /**
     * Stores an x and a y radius for each corner in the order addRoundRect reads them: top-left,
     * top-right, bottom-right, bottom-left.
     */
    private val radii: FloatArray = FloatArray(8)

    private val rectF = RectF()

    private val path = Path()

    private val paint = Paint()

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.RoundedImageView2, 0, 0)
            topLeftRadius = typedArray.getDimension(R.styleable.RoundedImageView2_top_left_radius, 0f)
            topRightRadius = typedArray.getDimension(R.styleable.RoundedImageView2_top_right_radius, 0f)
            bottomLeftRadius = typedArray.getDimension(R.styleable.RoundedImageView2_bottom_left_radius, 0f)
            bottomRightRadius = typedArray.getDimension(R.styleable.RoundedImageView2_bottom_right_radius, 0f)
            typedArray.recycle()
        }

        updateRadii()

        paint.isAntiAlias = true

    }

    private fun updateRadii() {
        radii[0] = topLeftRadius
        radii[1] = topLeftRadius
        radii[2] = topRightRadius
        radii[3] = topRightRadius
        // Each corner uses the same value for x and y, so it is circular; for example,
        // bottomRightRadius 8 fills slots 4 and 5 and rounds only the corner at (w, h).
        radii[4] = bottomRightRadius
        radii[5] = bottomRightRadius
        radii[6] = bottomLeftRadius
        radii[7] = bottomLeftRadius
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()

        rectF.set(0f, 0f, w, h)

        path.reset()
        // The rectangle is rebuilt from the current size on every draw, so the clip follows any
        // resize.
        path.addRoundRect(rectF, radii, Path.Direction.CW)
        canvas.clipPath(path)

        super.onDraw(canvas)
    }


}
