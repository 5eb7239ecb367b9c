/*
 * Supplies the item list for a picker and reports whether that list has been updated.
 */
package com.dalvotix.editors.dataForm.protocols

interface IDXDataFormPickerDataProvider {

    public fun getPickerDataSource(): List<Any>

    public fun sourceUpdated(): Boolean

}
