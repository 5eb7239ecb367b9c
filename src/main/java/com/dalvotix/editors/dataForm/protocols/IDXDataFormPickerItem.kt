package com.dalvotix.editors.dataForm.protocols

/**
 * Editors that take a picker data provider; the default ignores it.
 */
interface IDXDataFormPickerItem {

    /**
     * Assigns the picker data provider to an editor; does nothing by default
     */
    fun setPickerDataProvider(pickerProvider: IDXDataFormPickerDataProvider) {
    }
}
