/*
 * Abstract callbacks for an editor view's focus changes and new values.
 */
package com.dalvotix.editors.dataForm.protocols

import android.view.View

abstract class DXDataFormEditorItemListener{
    abstract fun onFocusChanged(view: View, isFocused: Boolean)
    abstract fun onValueChanged(view: View, value: Any?)
}
