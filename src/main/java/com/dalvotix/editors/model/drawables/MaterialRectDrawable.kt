/*
 * Everything is drawn from bounds on each draw call: the fill first, then the stroke over it. Both
 * use one shared Paint, whose style and colour are set anew for each part. Every property setter
 * calls invalidateSelf, so a change made directly or through the companion's Property objects
 * leads to a redraw.
 */
package com.dalvotix.editors.model.drawables

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.Property

/**
 * A rounded rectangle, filled with fillColor and stroked with strokeColor at strokeWidth pixels;
 * a zero colour or width leaves that part out. The Property objects let animators change it.
 */
internal class MaterialRectDrawable(
    fillColor: Int = 0,
    strokeColor: Int = 0,
    strokeWidth: Float = 0f,
    cornerRadius: Float = 0f
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    var fillColor = fillColor
        set(value) { field = value; invalidateSelf() }
    var strokeColor = strokeColor
        set(value) { field = value; invalidateSelf() }
    var strokeWidth = strokeWidth
        set(value) { field = value; invalidateSelf() }
    var cornerRadius = cornerRadius
        set(value) { field = value; invalidateSelf() }

    override fun draw(canvas: Canvas) {
        // rect is reset from bounds each time because the stroke step insets it in place.
        rect.set(bounds)
        if (fillColor != 0) {
            paint.style = Paint.Style.FILL
            paint.color = fillColor
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        }
        // The stroke is centred on its path, so insetting by half the width keeps it within
        // bounds: width 4 insets 2 per side and covers the outer 4 pixels.
        if (strokeColor != 0 && strokeWidth > 0) {
            // The stroke is kept inside the bounds.
            rect.inset(strokeWidth / 2, strokeWidth / 2)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.color = strokeColor
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int = paint.alpha

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getColorFilter(): ColorFilter? = paint.colorFilter

    /**
     * Reported as translucent whatever the colours, since rounded corners and a zero fill leave
     * pixels undrawn.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        /**
         * Each Property carries its value type and a name, so an ObjectAnimator can animate the
         * drawable through it. Colours change as raw Ints unless the animator is given an
         * evaluator such as ArgbEvaluator.
         */
        val STROKE_WIDTH = object : Property<MaterialRectDrawable, Float>(Float::class.java, "strokeWidth") {
            override fun get(d: MaterialRectDrawable) = d.strokeWidth
            override fun set(d: MaterialRectDrawable, value: Float) { d.strokeWidth = value }
        }
        val STROKE_COLOR = object : Property<MaterialRectDrawable, Int>(Int::class.java, "strokeColor") {
            override fun get(d: MaterialRectDrawable) = d.strokeColor
            override fun set(d: MaterialRectDrawable, value: Int) { d.strokeColor = value }
        }
        val FILL_COLOR = object : Property<MaterialRectDrawable, Int>(Int::class.java, "fillColor") {
            override fun get(d: MaterialRectDrawable) = d.fillColor
            override fun set(d: MaterialRectDrawable, value: Int) { d.fillColor = value }
        }
    }
}
