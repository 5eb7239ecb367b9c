package com.dalvotix.editors.animations

import android.view.View
import android.widget.TextView
import com.dalvotix.editors.layout.ILayoutManager
import com.dalvotix.editors.utils.BottomTextState

/**
 * Swaps an editor's helper and error texts: the one for the state shows, the other is hidden. An
 * animated swap fades the shown text in. Either way the owner is asked to redo its layout.
 */
internal class BottomTextAnimator(
    private val owner: ILayoutManager,
    private val helperView: TextView,
    private val errorView: TextView
) {
    fun setState(state: BottomTextState, animate: Boolean) {
        val shown = if (state == BottomTextState.ERROR) errorView else helperView
        val hidden = if (state == BottomTextState.ERROR) helperView else errorView
        // Fades on both views are cancelled, so an earlier fade cannot go on over the new state.
        hidden.animate().cancel()
        hidden.visibility = View.GONE
        shown.animate().cancel()
        shown.visibility = View.VISIBLE
        if (animate) {
            // Always fades from zero, even when this text was already showing.
            shown.alpha = 0f
            shown.animate().alpha(1f).setDuration(DURATION).start()
        } else {
            shown.alpha = 1f
        }
        // A visibility change alters the height, so the owner redoes its layout.
        owner.markDirty()
    }

    companion object {
        const val DURATION = 150L
    }
}
