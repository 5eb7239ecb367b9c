/*
 * Supplies a fixed, in-memory form: one "Contacts" group and ten editors stored under key 0 of
 * views. The editors cover several editor types, size modes and label positions, with some rows
 * holding two editors and one editor spanning two rows. Lookups index groups and views directly by
 * id. While groups has one entry, only group id 0 resolves. Validation always reports no error,
 * and the value and format callbacks return constants or do nothing.
 */
package com.dalvotix.editors.dataForm.protocols

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.dalvotix.editors.R
import com.dalvotix.editors.model.Thickness

class DXDataFormDataProviderImpl(val context: Context): DXDataFormDataProvider() {
    /**
     * group1 is the only entry of groups, so its index 0 is the groupId that getGroup and
     * getEditors use.
     */
    private val group1 = ExpanderInfo(
        "Contacts",
        Color.BLACK,
        1,
        false,
        labelPaddingProperty = Thickness(20),
        bindingName = "Contacts",
        separatorColorProperty = Color.GREEN,
        backgroundColorProperty = Color.YELLOW,
        labelIndentProperty = 20,
        paddingProperty = Thickness(40)
    )

    override fun getGroup(groupId: Int): ExpanderInfo {
        // Any id outside groups throws IndexOutOfBoundsException.
        return groups[groupId]
    }

    /**
     * The list is mutable; getEditors special-cases ids 1 and 2 only once more than one group
     * exists.
     */
    override val groups = mutableListOf(group1)
    /**
     * Keyed by group id. A list position is the editorId used by getEditor and
     * isLastElementInLine.
     */
    val views = hashMapOf<Int, MutableList<DataFormEditorInfo>>()

    init {
        // Every editor is stored under key 0, matching group1's index in groups.
        val id = 0
        val allViews = mutableListOf<DataFormEditorInfo>()

        // Editors are appended with their third argument in nondecreasing order (1, 2, 3, 3, 4, 4,
        // 5, 6, 6, 7). As a result, positions 2–3, 4–5 and 7–8 share a value.
        allViews.add(DataFormEditorInfo(
            "1",
            "1",
            1,
            widthProperty = DXSize.Auto(),
            heightProperty = DXSize.Star(),
            isRequired = false,
            label = "star",
            helpText = "some helper text to show how we layout elements"))

        allViews.add(DataFormEditorInfo(
            "2",
            "2",
            2,
            labelIndent = 30,
            widthProperty = DXSize.Auto(),
            heightProperty = DXSize.Star(),
            icon = ContextCompat.getDrawable(context, R.drawable.ic_visibility_off),
            type = EditorType.Password,
            helpText = "some helper text to show how we layout elements",
            padding = Thickness(20)
        ))

        allViews.add(DataFormEditorInfo(
            "3",
            "3",
            3,
            widthProperty = DXSize.Star(),
            heightProperty = DXSize.Star(),
            helpText = "help",
            type = EditorType.Date,
            labelPositionProperty = EditorLabelPosition.TOP,
            label = "DateEdit top"))

        allViews.add(DataFormEditorInfo(
            "4",
            "4",
            3,
            widthProperty = DXSize.Star(),
            heightProperty = DXSize.Star(),
            type = EditorType.Time,
            labelPositionProperty = EditorLabelPosition.RIGHT,
            label = "TimeEdit right",
            helpText = "some helper text to show how we layout elements"
        ))

        allViews.add(DataFormEditorInfo(
            "5",
            "5",
            4,
            heightProperty = DXSize.Star(0.3f),
            isReadOnly = false,
            helpText = "help",
        ))

        allViews.add(DataFormEditorInfo(
            "6",
            "6",
            4,
            heightProperty = DXSize.Star(0.7f),
            isReadOnly = false,
            helpText = "some helper text to show how we layout elements",
        ))

        allViews.add(DataFormEditorInfo(
            "7",
            "7",
            5,
            rowSpan = 2,
            helpText = "some helper text to show how we layout elements",
            label = "auto",
            type = EditorType.MultilineText,
            widthProperty = DXSize.Auto(),
            heightProperty = DXSize.Star(0.0001f)
        ))

        allViews.add(DataFormEditorInfo(
            "8",
            "8",
            6,
            helpText = "some helper text to show how we layout elements",
            widthProperty = DXSize.Fixed(200),
            heightProperty = DXSize.Star(0.0001f),
            label = "long label with fixed size 200",
            type = EditorType.Switch
        ))

        allViews.add(DataFormEditorInfo(
            "9",
            "9",
            6,
            helpText = "some helper text to show how we layout elements",
            widthProperty = DXSize.Auto(),
            heightProperty = DXSize.Star(0.0001f),
            label = "auto right",
            labelPositionProperty = EditorLabelPosition.RIGHT
        ))

        allViews.add(DataFormEditorInfo(
            "10",
            "10",
            7,
            helpText = "some helper text to show how we layout elements",
            widthProperty = DXSize.Fixed(200),
            heightProperty = DXSize.Fixed(400),
            label = "fixed 200",
        ))

        views[id] = allViews

        // This loop runs after all editors are built. Every editor therefore ends with padding 20
        // and labelIndent 40, replacing editor "2"'s labelIndent of 30.
        views[id]?.forEach {
            it.padding.set(20)
            it.labelIndent = 40
        }
    }

    /**
     * groupId is ignored; list 0 is always read. Because the size check comes first, editorId + 1
     * is never read past the end. Example: editorId 2 is followed by an editor with the same
     * rowIndex and gives false; editorId 3 is followed by a different rowIndex and gives true.
     */
    override fun isLastElementInLine(groupId: Int, editorId: Int): Boolean {
//          getting index of current Editor and check next index ,  check the rowIndex of next item is not equal to rowIndex of current Item
        return editorId == this.views[0]!!.size -1 || this.views[0]!![editorId].rowIndex == -1 || this.views[0]!![editorId +1].rowIndex != this.views[0]!![editorId].rowIndex
    }
    override fun getEditor(groupId: Int, editorId: Int): DataFormEditorInfo {
        // A groupId with no entry in views makes !! throw NullPointerException, and an editorId
        // out of range throws IndexOutOfBoundsException.
        return views[groupId]!![editorId]
    }

    /**
     * sortedBy is stable and returns a new list, so editors sharing a rowIndex keep their
     * insertion order.
     */
    override fun getEditors(groupId: Int): List<DataFormEditorInfo> {
        if(groups.size > 1 && groupId == 1) return mutableListOf()
        if(groups.size > 1 && groupId == 2)
            // Index 4 is editor "5", returned as a one-item list.
            return views[0]!!.filterIndexed { index, _ -> index == 4}
        return views[groupId]!!.sortedBy { it.rowIndex }
    }

    override fun getEditorDisplayText(groupId: Int, editorId: Int, value: Any?): String {
        // Non-null values are shown through toString.
        if(value == null) return ""
        return value.toString()
    }

    /**
     * validate, preValidate and postValidate all return hasError false, whatever the value or ids.
     */
    override fun validate(value: Any?, groupId: Int, editorId: Int): DataFormValidationError {
        val error = DataFormValidationError()
        error.hasError = false
        return error
    }

    override fun preValidate(value: Any?, groupId: Int, editorId: Int): DataFormValidationError {
        val error = DataFormValidationError()
        error.hasError = false
        return error
    }

    override fun postValidate(groupId: Int, editorId: Int): DataFormValidationError {
        val error = DataFormValidationError()
        error.hasError = false
        return error
    }

    override fun getPickerDataSource(groupId: Int, editorId: Int): MutableList<Any> {
        TODO("not implemented")
    }

    override fun getEditorDisplayFormat(groupId: Int, editorId: Int): String {
        return ""
    }

    override fun getEditorDisplayText(groupId: Int, editorId: Int): String {
        return ""
    }

    override fun getSourcePropertyValue(groupId: Int, editorId: Int): Any? {
        return ""
    }

    /**
     * Posted values are discarded, and isSourceUpdated always answers false.
     */
    override fun postValue(value: Any?, groupId: Int, editorId: Int) {
    }

    override fun isSourceUpdated(groupId: Int, editorId: Int): Boolean {
        return false
    }
}
