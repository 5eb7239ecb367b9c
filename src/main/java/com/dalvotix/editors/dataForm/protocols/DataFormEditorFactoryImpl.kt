/*
 * Builds a new editor view for an EditorType and wraps it in a DXDataFormEditorItem. Date, Time,
 * MultilineText and Password get their own editor classes, Switch gets a platform Switch, Custom
 * gets no view, and Picker and all other kinds fall back to a TextEdit.
 */
package com.dalvotix.editors.dataForm.protocols

import android.content.Context
import android.widget.Switch
import com.dalvotix.editors.DateEdit
import com.dalvotix.editors.MultilineEdit
import com.dalvotix.editors.PasswordEdit
import com.dalvotix.editors.TextEdit
import com.dalvotix.editors.TimeEdit

class DataFormEditorFactoryImpl(val context: Context) :
    DataFormEditorFactory() {


    override fun create(
        context: Context,
        kind: EditorType,
        groupId: Int,
        editorId: Int
    ): DXDataFormEditorItem {
        // The context parameter shadows the constructor property, so views are built with the
        // caller's context.
        return when (kind) {
            EditorType.Date -> DXDataFormEditorItem(DateEdit(context))
            EditorType.Switch -> DXDataFormEditorItem(Switch(context))
            EditorType.Picker -> DXDataFormEditorItem(TextEdit(context))
            EditorType.Custom -> DXDataFormEditorItem(null)
            EditorType.MultilineText -> DXDataFormEditorItem(MultilineEdit(context))
            EditorType.Password -> DXDataFormEditorItem(PasswordEdit(context))
            EditorType.Time -> DXDataFormEditorItem(TimeEdit(context))
            else -> DXDataFormEditorItem(TextEdit(context))
        }
    }
}
