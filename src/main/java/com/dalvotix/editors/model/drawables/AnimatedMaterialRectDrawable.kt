/*
 * Wraps a MaterialRectDrawable so its properties can be animated while it behaves as an ordinary
 * Drawable. Drawing, bounds, state, alpha, tint, hotspot and outline calls are forwarded to the
 * wrapped drawable kept in a ConstantState. The add*Animation methods put ObjectAnimators into one
 * AnimatorSet that start and stop drive. While the set is started, each draw invalidates again to
 * request the next frame.
 */
package com.dalvotix.editors.model.drawables

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.Property

internal class AnimatedMaterialRectDrawable : Drawable, Animatable {

    /**
     * The result of mutate() is cast back, so it must return a MaterialRectDrawable or
     * construction throws ClassCastException.
     */
    constructor(drawableToAnimate: MaterialRectDrawable) : this(AnimatedMaterialRectDrawableState(
        drawableToAnimate.mutate() as MaterialRectDrawable))

    /**
     * Holds the wrapped drawable and the config mask; newDrawable builds a new wrapper over this
     * same state, so wrappers made from one state draw the same MaterialRectDrawable until one of
     * them mutates.
     */
    class AnimatedMaterialRectDrawableState : Drawable.ConstantState {

        var materialRectDrawable: MaterialRectDrawable

        @JvmField
        internal var changingConfigurations: Int = 0

        internal constructor(materialRectDrawable: MaterialRectDrawable) {
            this.materialRectDrawable = materialRectDrawable
        }

        // Copies the config mask and the MaterialRectDrawable, so a mutated drawable changes only
        // its own copy.
        internal constructor(other: AnimatedMaterialRectDrawableState) : this(other.materialRectDrawable.run {
            MaterialRectDrawable(fillColor, strokeColor, strokeWidth, cornerRadius).also {
                it.alpha = alpha
                it.colorFilter = colorFilter
                it.bounds = bounds
            }
        }) {
            changingConfigurations = other.changingConfigurations
        }

        override fun newDrawable(): Drawable {
            return AnimatedMaterialRectDrawable(this)
        }

        override fun getChangingConfigurations(): Int {
            return changingConfigurations
        }
    }

    /**
     * mutate() replaces this with a private copy, and every forwarding method reads it afresh, so
     * they follow the swap.
     */
    private var drawableState: AnimatedMaterialRectDrawableState
    /**
     * Each wrapper has its own set, kept outside the ConstantState, so drawables built by
     * newDrawable start with no animations.
     */
    private val animatorSet: AnimatorSet
    private var mMutated: Boolean = false

    private constructor(drawableState: AnimatedMaterialRectDrawableState) {
        mMutated = false
        this.animatorSet = AnimatorSet()
        this.drawableState = drawableState
    }

    /**
     * Invalidating on every draw while the set is started keeps frames coming, so animated
     * property changes appear until the set ends.
     */
    override fun draw(canvas: Canvas) {
        if (animatorSet.isStarted) {
            invalidateSelf()
        }
        drawableState.materialRectDrawable.draw(canvas)
    }

    override fun mutate(): Drawable {
        // The base Drawable.mutate() returns this, and mMutated keeps later calls from copying the
        // state a second time.
        if (!mMutated && super.mutate() === this) {
            drawableState = AnimatedMaterialRectDrawableState(drawableState)
            mMutated = true
        }
        return this
    }

    /**
     * Drawing is delegated, so the wrapped drawable must always have the wrapper's bounds.
     */
    override fun onBoundsChange(bounds: Rect) {
        drawableState.materialRectDrawable.bounds = bounds
    }

    /**
     * Passes on the wrapped drawable's result, so the wrapper reports a change only when that
     * drawable's appearance changed.
     */
    override fun onStateChange(state: IntArray): Boolean {
        return drawableState.materialRectDrawable.setState(state)
    }

    override fun onLevelChange(level: Int): Boolean {
        return drawableState.materialRectDrawable.setLevel(level)
    }

    override fun onLayoutDirectionChanged(layoutDirection: Int): Boolean {
        return drawableState.materialRectDrawable.setLayoutDirection(layoutDirection)
    }

    override fun getAlpha(): Int {
        return drawableState.materialRectDrawable.alpha
    }

    override fun setAlpha(alpha: Int) {
        drawableState.materialRectDrawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawableState.materialRectDrawable.colorFilter = colorFilter
    }

    override fun getColorFilter(): ColorFilter? {
        return drawableState.materialRectDrawable.colorFilter
    }

    override fun setTintList(tint: ColorStateList?) {
        drawableState.materialRectDrawable.setTintList(tint)
    }

    override fun setHotspot(x: Float, y: Float) {
        drawableState.materialRectDrawable.setHotspot(x, y)
    }

    override fun setHotspotBounds(left: Int, top: Int, right: Int, bottom: Int) {
        drawableState.materialRectDrawable.setHotspotBounds(left, top, right, bottom)
    }

    override fun setTintMode(tintMode: PorterDuff.Mode?) {
        drawableState.materialRectDrawable.setTintMode(tintMode)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * A started set is paused when the drawable is hidden and resumed when it is shown again; the
     * base call still records visibility and supplies the return value.
     */
    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        if (animatorSet.isStarted) {
            if (visible) {
                animatorSet.resume()
            } else {
                animatorSet.pause()
            }
        }
        drawableState.materialRectDrawable.setVisible(visible, restart)
        return super.setVisible(visible, restart)
    }

    override fun isStateful(): Boolean {
        return drawableState.materialRectDrawable.isStateful
    }

    override fun getIntrinsicWidth(): Int {
        return drawableState.materialRectDrawable.intrinsicWidth
    }

    override fun getIntrinsicHeight(): Int {
        return drawableState.materialRectDrawable.intrinsicHeight
    }

    override fun getOutline(outline: Outline) {
        drawableState.materialRectDrawable.getOutline(outline)
    }

    override fun isRunning(): Boolean {
        return animatorSet.isRunning
    }

    /**
     * Animators added with play() and no ordering all start together, and the invalidate starts
     * the redraw loop in draw.
     */
    override fun start() {
        if (animatorSet.isStarted) {
            return
        }
        animatorSet.start()
        invalidateSelf()
    }

    /**
     * end() moves each animator to its final value instead of leaving it midway.
     */
    override fun stop() {
        if (!animatorSet.isStarted) {
            return
        }
        animatorSet.end()
    }

    /**
     * Copies this drawable's current config mask into the state before handing out the shared
     * state object.
     */
    override fun getConstantState(): Drawable.ConstantState? {
        drawableState.changingConfigurations = changingConfigurations
        return drawableState
    }

    /**
     * The animator targets the wrapped drawable held at call time. config runs after the animator
     * is added to the set, for example to set a duration, and takes effect when start is called.
     */
    fun addFloatAnimation(property: Property<MaterialRectDrawable, Float>, values: FloatArray, config: ((animator: ObjectAnimator) -> Unit)? = null) {
        val animator = ObjectAnimator.ofFloat(drawableState.materialRectDrawable, property, *values)
        animatorSet.play(animator)
        config?.invoke(animator)
    }

    fun addIntAnimation(property: Property<MaterialRectDrawable, Int>, values: IntArray, config: ((animator: ObjectAnimator) -> Unit)? = null) {
        val animator = ObjectAnimator.ofInt(drawableState.materialRectDrawable, property, *values)
        animatorSet.play(animator)
        config?.invoke(animator)
    }

    /**
     * ARGB evaluation blends colour ints per channel, so going from 0xFF000000 to 0xFFFFFFFF
     * passes through grey instead of jumping through unrelated integers.
     */
    fun addArgbAnimation(property: Property<MaterialRectDrawable, Int>, values: IntArray, config: ((animator: ObjectAnimator) -> Unit)? = null) {
        val animator = ObjectAnimator.ofArgb(drawableState.materialRectDrawable, property, *values)
        animatorSet.play(animator)
        config?.invoke(animator)
    }

    /**
     * Works with any value type V; the evaluator decides how two values are blended.
     */
    fun <V> addObjectAnimation(property: Property<MaterialRectDrawable, V>, evaluator: TypeEvaluator<V>, values: Array<V>, config: ((animator: ObjectAnimator) -> Unit)? = null) {
        val animator = ObjectAnimator.ofObject(drawableState.materialRectDrawable, property, evaluator, *values)
        animatorSet.play(animator)
        config?.invoke(animator)
    }
}
