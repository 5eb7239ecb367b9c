/*
 * Every member is abstract, so each answer comes from a subclass. An editor is addressed by its
 * groupId together with an editorId. Its value is read through getSourcePropertyValue and written
 * through postValue, and validate, preValidate and postValidate each return a
 * DataFormValidationError.
 */
package com.dalvotix.editors.dataForm.protocols

/**
 * What a data form shows and edits: its groups, each group's editors, and the values behind them.
 */
abstract class DXDataFormDataProvider {
    abstract val groups: List<ExpanderInfo>
    abstract fun getGroup(groupId: Int): ExpanderInfo
    abstract fun isLastElementInLine(groupId: Int, editorId: Int): Boolean
    abstract fun getEditor(groupId: Int, editorId: Int): DataFormEditorInfo
    abstract fun getEditors(groupId: Int): List<DataFormEditorInfo>
    /**
     * Of the two getEditorDisplayText overloads, this one is also handed a value; the other takes
     * only the ids.
     */
    abstract fun getEditorDisplayText(groupId: Int, editorId: Int, value: Any?): String
    abstract fun validate(value: Any?, groupId: Int, editorId: Int): DataFormValidationError
    abstract fun preValidate(value: Any?, groupId: Int, editorId: Int): DataFormValidationError
    abstract fun postValidate(groupId: Int, editorId: Int): DataFormValidationError
    abstract fun getPickerDataSource(groupId: Int, editorId: Int): MutableList<Any>
    abstract fun getEditorDisplayFormat(groupId: Int, editorId: Int): String
    abstract fun getEditorDisplayText(groupId: Int, editorId: Int): String
    abstract fun getSourcePropertyValue(groupId: Int, editorId: Int): Any?
    abstract fun postValue(value: Any?, groupId: Int, editorId: Int)
    abstract fun isSourceUpdated(groupId: Int, editorId: Int): Boolean
}
