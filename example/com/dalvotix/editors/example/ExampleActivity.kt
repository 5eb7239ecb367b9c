package com.dalvotix.editors.example

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import com.dalvotix.editors.TextEdit
import com.dalvotix.editors.dataForm.DataFormView
import com.dalvotix.editors.dataForm.protocols.DXDataFormDataProviderImpl

/**
 * The README's example: a caller's Activity with the data form over the sample provider and, under
 * it, a text editor with a label and a helper text.
 */
class ExampleActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The form and the text editor share one vertical column, because a ScrollView holds a
        // single direct child.
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // The form is built from the sample provider's groups and editors.
        content.addView(DataFormView(this, DXDataFormDataProviderImpl(this)))
        content.addView(TextEdit(this).apply {
            labelText = "Comment"
            helpText = "Anything else we should know"
        })
        // The column scrolls when it is taller than the window.
        setContentView(ScrollView(this).apply { addView(content) })
    }
}
