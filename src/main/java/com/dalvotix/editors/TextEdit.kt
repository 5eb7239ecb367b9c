package com.dalvotix.editors

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import com.dalvotix.editors.utils.AndroidDisplayTextProvider
import com.dalvotix.editors.utils.DefaultTextStrategy
import com.dalvotix.editors.utils.DisplayFormatTextStrategy
import com.dalvotix.editors.utils.TextStrategy

/**
 * A text editor whose text is kept by a TextStrategy: DefaultTextStrategy unless a display format
 * or another strategy is set.
 */
open class TextEdit protected constructor(context: Context, attrs: AttributeSet?, isMultiline: Boolean) :
    EditBase(context, attrs, isMultiline) {

    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, false)

    /**
     * Told of every change of the text, with the strategy's text.
     */
    var textChangedCallback: ((CharSequence) -> Unit)?
        get() = textStrategy.textChangedCallback
        set(value) {
            textStrategy.textChangedCallback = value
        }

    /**
     * The strategy is installed as the EditText's watcher and gets the editor's focus changes.
     */
    var textStrategy: TextStrategy = DefaultTextStrategy(editText)
        set(value) {
            // Removed first, so only one strategy ever watches the EditText.
            editText.removeTextChangedListener(field)
            // A strategy handed in with its own callback keeps it; otherwise it takes the editor's
            if (value.textChangedCallback == null) value.textChangedCallback = field.textChangedCallback
            field = value
            editText.addTextChangedListener(value)
            // Told the focus state at once, so it starts showing the right text.
            value.onFocusChanged(editText.hasFocus())
        }

    /**
     * A String.format pattern for the text, shown while the editor is not focused; an empty or
     * null format goes back to the default strategy.
     */
    var displayFormat: String? = null
        set(value) {
            field = value
            // Read through the old strategy and written back through the new one, so changing the
            // format keeps the text.
            val current = text
            textStrategy = if (value.isNullOrEmpty()) DefaultTextStrategy(editText)
            else DisplayFormatTextStrategy(AndroidDisplayTextProvider().apply { displayFormat = value }, editText)
            text = current
        }

    var text: CharSequence?
        get() = textStrategy.text
        set(value) {
            textStrategy.text = value
        }

    val displayText: CharSequence?
        get() = textStrategy.displayText

    init {
        // Added before the counter's watcher, so the strategy has handled a change before the
        // counter reads it.
        editText.addTextChangedListener(textStrategy)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Counts the strategy's text, not the formatted text on screen.
                updateCounter(text?.length ?: 0)
                updateClearIcon()
            }
        })
    }

    override fun onEditorFocusChanged(hasFocus: Boolean) {
        // The box animation starts before the strategy switches its text.
        super.onEditorFocusChanged(hasFocus)
        textStrategy.onFocusChanged(hasFocus)
    }

    override fun clear() {
        // Cleared through the strategy rather than the EditText.
        text = ""
    }

    override val canBeCleared: Boolean
        get() = textStrategy.canBeCleared
}
