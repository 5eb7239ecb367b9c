package com.dalvotix.editors.dataForm.protocols

/**
 * The kind of editor a data form creates for a field; Text is a plain text editor.
 */
enum class EditorType {
    /**
     * Text is the default of DataFormEditorInfo.type.
     */
    Text, Date, Time, Switch, Picker, Custom, MultilineText, Password
}
