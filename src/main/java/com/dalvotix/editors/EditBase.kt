package com.dalvotix.editors

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dalvotix.editors.animations.BottomTextAnimator
import com.dalvotix.editors.layout.ILayoutManager
import com.dalvotix.editors.layout.LayoutManager
import com.dalvotix.editors.layout.OnBoxMarginChangedListener
import com.dalvotix.editors.layout.factories.TexEditLayoutElementsFactory
import com.dalvotix.editors.model.drawables.AnimatedMaterialRectDrawable
import com.dalvotix.editors.model.drawables.MaterialRectDrawable
import com.dalvotix.editors.style.TextEditStyle
import com.dalvotix.editors.utils.BottomTextState

/**
 * A Material text field made of its own child views: the EditText, a label, helper, error and
 * counter texts, prefix and suffix texts, and leading, trailing, clear and error icons. They are
 * measured and laid out by a LayoutManager, and the box around the editor is painted at the
 * manager's border bounds, filled or outlined by the border mode.
 */
open class EditBase protected constructor(context: Context, attrs: AttributeSet?, isMultiline: Boolean) :
    ViewGroup(context, attrs), ILayoutManager {

    /**
     * The public constructor is always single-line; only subclasses can pass isMultiline.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, false)

    /**
     * The EditText that edits the text; a caller hands it to the text strategies it creates.
     */
    val editText: EditText = EditText(context)
    protected val labelView = TextView(context)
    protected val helperView = TextView(context)
    protected val errorView = TextView(context)
    protected val counterView = TextView(context)
    protected val prefixView = TextView(context)
    protected val suffixView = TextView(context)
    protected val leadingImage = ImageView(context)
    protected val trailingImage = ImageView(context)
    protected val clearImage = ImageView(context)
    protected val errorImage = ImageView(context)

    /**
     * Read once, so every dp size here uses the density at construction.
     */
    private val density = resources.displayMetrics.density
    private val defaultBottomTextSize: Float

    private val elementsFactory = TexEditLayoutElementsFactory(editText, labelView, leadingImage, trailingImage,
        errorImage, errorView, helperView, suffixView, prefixView, clearImage, counterView)
    protected val layoutManager = LayoutManager(elementsFactory, TextEditStyle(density), isMultiline)
    private val bottomTextAnimator = BottomTextAnimator(this, helperView, errorView)

    /**
     * Corners of 4 dp, for example 8 px at density 2. boxRect keeps the current stroke and fill
     * that every animation starts from.
     */
    private val boxRect = MaterialRectDrawable(cornerRadius = 4 * density)
    /**
     * Replaced on each focus change. Its callback is first set there.
     */
    private var boxDrawable = AnimatedMaterialRectDrawable(boxRect)

    init {
        // The box drawn by this view is the only frame. Zero padding lets the text sit where the
        // layout manager puts it.
        editText.background = null
        editText.setPadding(0, 0, 0, 0)
        for (v in listOf(labelView, helperView, errorView, counterView, prefixView, suffixView))
            // All texts, the label included, start at 12 sp.
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // Read after the 12 sp is applied, so this is 12 sp in pixels; a negative bottomTextSize
        // restores it.
        defaultBottomTextSize = helperView.textSize
        // Alpha 153 of 255 is 60% black.
        labelView.setTextColor(Color.argb(153, 0, 0, 0))
        helperView.setTextColor(Color.argb(153, 0, 0, 0))
        counterView.setTextColor(Color.argb(153, 0, 0, 0))
        errorView.setTextColor(ERROR_COLOR)
        errorImage.setImageDrawable(icon(ERROR_COLOR))
        clearImage.setImageDrawable(icon(Color.GRAY))
        clearImage.setOnClickListener { clear() }
        // Every part is a direct child. Children draw in this order, so the EditText is drawn
        // under the others.
        for (v in listOf(editText, labelView, helperView, errorView, counterView, prefixView, suffixView,
                leadingImage, trailingImage, clearImage, errorImage))
            addView(v)
        // Everything but the EditText starts gone; each setter shows its own part.
        for (v in listOf(labelView, helperView, errorView, counterView, prefixView, suffixView,
                leadingImage, trailingImage, clearImage, errorImage))
            v.visibility = View.GONE
        // When the manager moves the box, the drawable follows it.
        layoutManager.onBoxMarginChangedListener = object : OnBoxMarginChangedListener {
            override fun onChange(boxMargin: Rect) = placeBox()
        }
        editText.setOnFocusChangeListener { _, hasFocus -> onEditorFocusChanged(hasFocus) }
        // borderMode's initializer has not run yet at this point. Its field reads 0, which is
        // BORDER_MODE_FILLED.
        applyBorderMode()
    }

    /**
     * BORDER_MODE_FILLED puts the label inside a filled box, BORDER_MODE_OUTLINED on the top
     * border of a stroked box.
     */
    var borderMode: Int = BORDER_MODE_FILLED
        set(value) {
            field = value
            // A new style for the mode is applied before the box colours change and the layout is
            // redone.
            layoutManager.style = TextEditStyle(density, value)
            layoutManager.applyStyle(layoutManager.style)
            applyBorderMode()
            markDirty()
        }

    var labelText: CharSequence?
        get() = labelView.text
        set(value) {
            labelView.text = value
            // An empty or null label is gone, so it takes no room.
            labelView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
            markDirty()
        }

    var hasError: Boolean = false
        set(value) {
            field = value
            errorImage.visibility = if (value) View.VISIBLE else View.GONE
            // Only this swap fades in; a helpText change swaps without animation.
            updateBottomText(true)
        }

    /**
     * Setting the text does not show it; only hasError does.
     */
    var errorText: String? = null
        set(value) {
            field = value
            errorView.text = value
            markDirty()
        }

    var helpText: String = ""
        set(value) {
            field = value
            helperView.text = value
            updateBottomText(false)
        }

    var helpTextColor: Int
        get() = helperView.currentTextColor
        set(value) = helperView.setTextColor(value)

    var errorColor: Int
        get() = errorView.currentTextColor
        set(value) = errorView.setTextColor(value)

    var bottomTextTypeface: Typeface? = null
        set(value) {
            field = value
            for (v in listOf(helperView, errorView, counterView)) v.typeface = value
            markDirty()
        }

    /**
     * In dip; a negative size restores the default.
     */
    var bottomTextSize: Float = -1f
        set(value) {
            field = value
            for (v in listOf(helperView, errorView, counterView)) {
                // A size of 0 or more is in dip. A negative size returns to the pixel size
                // captured at construction.
                if (value >= 0) v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value)
                else v.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultBottomTextSize)
            }
            // The reserved height depends on the text size, so it is computed again.
            updateReservedLine()
        }

    /**
     * Keeps the bottom line's height even when neither helper nor error text shows.
     */
    var reserveBottomTextLine: Boolean = false
        set(value) {
            field = value
            updateReservedLine()
            // Hides the helper again when it is empty and no error shows.
            updateBottomText(false)
        }

    /**
     * The box in this view's coordinates.
     */
    fun getBoxRect(): RectF = RectF(layoutManager.borderBounds)

    override fun markDirty() {
        layoutManager.markDirty()
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A view with no layout params yet is measured as wrap-content.
        val params = layoutParams ?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Marked dirty on every pass, so a result from earlier specs is never reused.
        layoutManager.markDirty()
        layoutManager.measure(widthMeasureSpec, heightMeasureSpec, params, suggestedMinimumWidth, suggestedMinimumHeight)
        // The bottom texts wrap to the box: when they made a wrapping editor wider than its box, it
        // is measured again at the box's width.
        val boxWidth = layoutManager.boxRow.measuredWidth
        // For example, under AT_MOST 1000 with a 300 px box, a helper text that made the editor
        // 600 px wide is measured again under AT_MOST 300, so it wraps.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && layoutManager.width > boxWidth) {
            layoutManager.markDirty()
            layoutManager.measure(MeasureSpec.makeMeasureSpec(boxWidth, MeasureSpec.AT_MOST), heightMeasureSpec, params,
                suggestedMinimumWidth, suggestedMinimumHeight)
        }
        setMeasuredDimension(layoutManager.width, layoutManager.height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutManager.layout(l, t, r, b)
        // The border bounds come from layout, so the box is placed after it.
        placeBox()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The outlined label sits on the top border, so the border is left out behind it; the
        // label bounds end at the box's top edge, so the stroke below it is added.
        canvas.save()
        val label = layoutManager.labelBounds
        // Only the outlined mode with a visible label cuts the border.
        if (borderMode != BORDER_MODE_FILLED && !label.isEmpty)
            // Canvas.clipOutRect needs API level 26.
            canvas.clipOutRect(label.left, label.top, label.right, label.bottom + boxRect.strokeWidth)
        boxDrawable.draw(canvas)
        // Restored so that the clip does not cut the children.
        canvas.restore()
        // Children are drawn after the box, so they are on top of it.
        super.dispatchDraw(canvas)
    }

    /**
     * Only the current box drawable may redraw this view; one that has been replaced may not.
     */
    override fun verifyDrawable(who: Drawable): Boolean = who === boxDrawable || super.verifyDrawable(who)

    /**
     * Runs on every focus change of the editor: the box animates to its focused or unfocused
     * stroke width and colour, and the clear icon shows while focused.
     */
    protected open fun onEditorFocusChanged(hasFocus: Boolean) {
        // Stopped first, so the old and new animations never run together.
        boxDrawable.stop()
        // Starts from boxRect's present width and colour. Filled mode animates to a transparent
        // stroke when focus is lost.
        boxDrawable = AnimatedMaterialRectDrawable(boxRect).apply {
            callback = this@EditBase
            addFloatAnimation(MaterialRectDrawable.STROKE_WIDTH, floatArrayOf(boxRect.strokeWidth, strokeWidth(hasFocus))) {
                it.duration = FOCUS_DURATION
            }
            addArgbAnimation(MaterialRectDrawable.STROKE_COLOR,
                intArrayOf(boxRect.strokeColor, if (hasFocus) FOCUSED_COLOR else strokeColor())) {
                it.duration = FOCUS_DURATION
            }
        }
        // The new drawable has no bounds until it is placed.
        placeBox()
        boxDrawable.start()
        updateClearIcon()
    }

    /**
     * Empties the editor; the clear icon calls it.
     */
    protected open fun clear() {
        // Null leaves the EditText empty.
        editText.text = null
    }

    protected open val canBeCleared: Boolean
        get() = !editText.text.isNullOrEmpty()

    /**
     * The clear icon shows while the editor has focus and something to clear.
     */
    protected fun updateClearIcon() {
        val visibility = if (editText.hasFocus() && canBeCleared) View.VISIBLE else View.GONE
        // Only a real change triggers layout, not every keystroke.
        if (clearImage.visibility != visibility) {
            clearImage.visibility = visibility
            markDirty()
        }
    }

    /**
     * Shows the counter with the text's length, or hides it for empty text.
     */
    protected fun updateCounter(length: Int) {
        counterView.text = length.toString()
        counterView.visibility = if (length > 0) View.VISIBLE else View.GONE
        markDirty()
    }

    private fun updateBottomText(animate: Boolean) {
        bottomTextAnimator.setState(if (hasError) BottomTextState.ERROR else BottomTextState.HELPER, animate)
        // The animator always shows the helper in the helper state, so an empty helper is hidden
        // again.
        if (!hasError && helpText.isEmpty()) helperView.visibility = View.GONE
    }

    private fun updateReservedLine() {
        layoutManager.bottomRowMinHeight = if (reserveBottomTextLine)
            // The height of one line of bottom text plus the indent above it. For example, a 16 px
            // line and a 4 px indent reserve 20 px.
            helperView.paint.fontMetricsInt.let { it.bottom - it.top } + layoutManager.style.bottomTextTopIndent
        else 0
    }

    private fun applyBorderMode() {
        val filled = borderMode == BORDER_MODE_FILLED
        // Colour 0 is transparent: an outlined box has no fill.
        boxRect.fillColor = if (filled) FILL_COLOR else 0
        boxRect.strokeColor = if (editText.hasFocus()) FOCUSED_COLOR else strokeColor()
        boxRect.strokeWidth = strokeWidth(editText.hasFocus())
        invalidate()
    }

    /**
     * A filled box shows a stroke only while focused.
     */
    private fun strokeColor() = if (borderMode == BORDER_MODE_FILLED) 0 else OUTLINE_COLOR

    /**
     * 1 dp, or 2 dp while focused; at density 2 that is 2 px and 4 px.
     */
    private fun strokeWidth(hasFocus: Boolean) = (if (hasFocus) 2 else 1) * density

    private fun placeBox() {
        val b = layoutManager.borderBounds
        boxDrawable.setBounds(b.left.toInt(), b.top.toInt(), b.right.toInt(), b.bottom.toInt())
        invalidate()
    }

    private fun icon(color: Int): Drawable = ShapeDrawable(OvalShape()).apply {
        paint.color = color
        // 20 dp square, for example 40 px at density 2.
        val size = (20 * density).toInt()
        intrinsicWidth = size
        intrinsicHeight = size
    }

    companion object {
        const val BORDER_MODE_FILLED = 0
        const val BORDER_MODE_OUTLINED = 1

        private const val FOCUS_DURATION = 150L
        /**
         * 0x14 alpha is about 8% black and 0x61 about 38% black.
         */
        private const val FILL_COLOR = 0x14000000
        private const val OUTLINE_COLOR = 0x61000000
        private val FOCUSED_COLOR = Color.rgb(25, 118, 210)
        private val ERROR_COLOR = Color.rgb(176, 0, 32)
    }
}
