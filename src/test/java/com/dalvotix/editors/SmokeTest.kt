package com.dalvotix.editors

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun textEditLaysOut() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val edit = TextEdit(activity)
        edit.labelText = "Name"
        edit.helpText = "help"
        edit.text = "hello"
        val root = FrameLayout(activity)
        root.addView(edit, FrameLayout.LayoutParams(400, FrameLayout.LayoutParams.WRAP_CONTENT))
        activity.setContentView(root)
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        println("edit ${edit.width}x${edit.height} box=${edit.getBoxRect()}")
        for (i in 0 until edit.childCount) { val c = edit.getChildAt(i); println("${c.javaClass.simpleName} vis=${c.visibility} ${c.left},${c.top},${c.right},${c.bottom} ${(c as? android.widget.TextView)?.text}") }
        assertTrue(edit.height > 0)
    }
}
