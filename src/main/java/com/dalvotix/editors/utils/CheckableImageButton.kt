package com.dalvotix.editors.utils

import android.content.Context
import android.widget.Checkable
import android.widget.ImageButton

/**
 * An ImageButton with a checked state; its drawable state follows it.
 */
internal class CheckableImageButton(context: Context) : ImageButton(context), Checkable {
    private var checked = false

    override fun isChecked(): Boolean = checked

    override fun setChecked(value: Boolean) {
        // Returns early, so an unchanged state does not rebuild the drawable state.
        if (checked == value) return
        checked = value
        refreshDrawableState()
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one more slot than the base needs, to hold state_checked.
        val state = super.onCreateDrawableState(extraSpace + 1)
        // The extra slot is the first unused (zero) entry.
        if (checked) state[state.indexOfFirst { it == 0 }] = android.R.attr.state_checked
        return state
    }
}
