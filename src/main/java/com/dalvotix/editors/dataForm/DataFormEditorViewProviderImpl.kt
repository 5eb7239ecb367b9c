/*
 * Adapts a shared data provider to a single editor by forwarding every query, validation and value
 * post with the stored groupId and editorId. Nothing is cached: each getter asks the provider
 * again, so changing either id redirects all later calls.
 */
package com.dalvotix.editors.dataForm

import com.dalvotix.editors.dataForm.protocols.DXDataFormDataProvider
import com.dalvotix.editors.dataForm.protocols.DXDataFormDisplayTextProvider
import com.dalvotix.editors.dataForm.protocols.DataFormEditorInfo
import com.dalvotix.editors.dataForm.protocols.DataFormValidationError
import com.dalvotix.editors.dataForm.protocols.IDXDataFormPickerDataProvider

class DataFormEditorViewProviderImpl(private val dataProvider: DXDataFormDataProvider,
                                     private val fieldName: String,
                                     var groupId: Int,
                                     var editorId: Int)
                                       : DXDataFormDisplayTextProvider(), IDXDataFormPickerDataProvider {
    val sourcePropertyValue: Any?
        get() = dataProvider.getSourcePropertyValue(groupId, editorId)

    /**
     * Returns fresh settings on each read; the view model copies these into its cached editorInfo
     * only through invalidateSettings.
     */
    val editorInfo: DataFormEditorInfo
        get() = dataProvider.getEditor(groupId, editorId)

    override val actualDisplayFormat: String
        get() = dataProvider.getEditorDisplayFormat(groupId, editorId)

    override val editorDisplayText: String
        get() = dataProvider.getEditorDisplayText(groupId, editorId)

    /**
     * Formats an arbitrary value rather than the current one, for example a candidate picker
     * entry.
     */
    override fun getEditorDisplayTextFor(value: Any?): String {
        return dataProvider.getEditorDisplayText(groupId, editorId, value)
    }

    fun validate(value: Any?): DataFormValidationError {
        return dataProvider.validate(value, groupId, editorId)
    }

    fun preValidate(value: Any?): DataFormValidationError {
        return dataProvider.preValidate(value, groupId, editorId)
    }

    fun postValidate(): DataFormValidationError {
        return dataProvider.postValidate(groupId, editorId)
    }

    fun postValue(value: Any?) {
        dataProvider.postValue(value, groupId, editorId)
    }

    /**
     * Reports the provider's flag for this editor's group and id.
     */
    override fun sourceUpdated(): Boolean {
        return dataProvider.isSourceUpdated(groupId, editorId)
    }

    override fun getPickerDataSource(): List<Any> = dataProvider.getPickerDataSource(groupId, editorId)
}
