package com.dalvotix.editors.utils

import android.text.Editable
import android.widget.EditText

/**
 * Input masking for an EditText. In the mask '0' is a digit place, 'L' a letter place, and every
 * other character a literal. The manager owns the text (the characters entered, without the
 * literals) and the display text (the mask applied up to the last character entered); while
 * focused the EditText shows the whole mask, with '_' in the places still empty.
 */
class MaskManager(private val editText: EditText, private val mask: String) {
    var textChangedCallback: ((CharSequence) -> Unit)? = null

    // Mask positions of the places: the n-th entered character shows at places[n]
    private val places = mask.indices.filter { mask[it] == '0' || mask[it] == 'L' }
    /**
     * fit caps this at places.size, so places[i] is valid for every entered index. Mask "00-00"
     * gives places [0, 1, 3, 4].
     */
    private var entered = ""
    private var isFocused = false
    // The text an edit makes, from onTextChanged until afterTextChanged writes it back
    private var pending: String? = null
    // The place the caret goes before after the EditText is rewritten
    private var caretPlace = 0
    // Locked while the EditText is rewritten from here, so that change is not read as input
    private val locker = Locker()

    fun isEmpty(): Boolean = entered.isEmpty()

    fun getText(): CharSequence? = entered

    fun setText(value: CharSequence?) {
        setEntered(fit(value ?: ""))
        // Puts the caret after the last entered character.
        caretPlace = entered.length
        updateEditText()
    }

    /**
     * With mask "00-00", "12" shows as "12", "123" as "12-3" and "1234" as "12-34". A literal
     * appears only once a character after it is entered.
     */
    fun getDisplayText(): CharSequence? = when (entered.length) {
        0 -> ""
        places.size -> format(mask.length)
        else -> format(places[entered.length - 1] + 1)
    }

    fun updateEditText() {
        // While focused, "123" shows as "12-3_".
        val shown = if (isFocused) format(mask.length) else getDisplayText().toString()
        locker.lock()
        val editable = editText.text
        if (editable.toString() != shown) editable.replace(0, editable.length, shown)
        // Puts the caret at the mask position of place caretPlace, past any literal; caretPlace 2
        // puts it at 3 in "12-3_". Past the last place, it is clamped to the shown length.
        editText.setSelection(minOf(places.getOrElse(caretPlace) { mask.length }, shown.length))
        locker.unlock()
    }

    fun onFocusChanged(hasFocus: Boolean) {
        isFocused = hasFocus
        caretPlace = entered.length
        updateEditText()
    }

    /**
     * Writes the edit read in onTextChanged back into the EditText as the mask shows it, which
     * also drops the refused characters from it.
     */
    fun afterTextChanged(s: Editable?) {
        // Null after a change made under the lock, because onTextChanged skips those, so the
        // rewrite does not loop.
        val text = pending ?: return
        pending = null
        setEntered(text)
        updateEditText()
    }

    /**
     * Both shown forms put the n-th entered character at places[n], so the entered characters
     * before and after the replaced range are kept and the typed ones are fitted between them.
     */
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s == null || locker.isLocked()) return
        // Deleting the "2" of "12-3_" (start 1, before 1, count 0) keeps head "1" and tail "3".
        // That gives "13" with the caret at place 1.
        val head = entered.filterIndexed { i, _ -> places[i] < start }
        val tail = entered.filterIndexed { i, _ -> places[i] >= start + before }
        val typed = s.subSequence(start, start + count)
        caretPlace = fit(head + typed).length
        pending = fit(head + typed + tail)
    }

    private fun setEntered(text: String) {
        val changed = text != entered
        entered = text
        if (changed) textChangedCallback?.invoke(text)
    }

    /**
     * Fills the places in order; a character that does not fit the next place is refused.
     */
    private fun fit(chars: CharSequence): String {
        val out = StringBuilder()
        for (c in chars) {
            // Characters beyond the last place are dropped.
            if (out.length == places.size) break
            if (if (mask[places[out.length]] == '0') c.isDigit() else c.isLetter()) out.append(c)
        }
        return out.toString()
    }

    private fun format(end: Int): String {
        val out = StringBuilder(mask.substring(0, end))
        for (i in places.indices) if (places[i] < end) out.setCharAt(places[i], entered.getOrElse(i) { '_' })
        return out.toString()
    }
}
