package com.dalvotix.editors.dataForm

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams
import com.dalvotix.editors.dataForm.protocols.DXDataFormDataProviderImpl
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DataFormViewTest {
    @Test
    fun sampleForm() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val form = DataFormView(activity, DXDataFormDataProviderImpl(activity))
        activity.setContentView(form, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        form.measure(MeasureSpec.makeMeasureSpec(1440, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        form.layout(0, 0, 1440, form.measuredHeight)
        println("form ${form.measuredWidth}x${form.measuredHeight}")
        for (i in 0 until form.childCount) { val c = form.getChildAt(i); println("$i ${c.javaClass.simpleName} vis=${c.visibility} ${c.left},${c.top},${c.right},${c.bottom} ${(c as? android.widget.TextView)?.text}") }
        val bmp = Bitmap.createBitmap(1440, form.measuredHeight, Bitmap.Config.ARGB_8888)
        form.draw(Canvas(bmp))
        File("target").mkdirs()
        File("target/form.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
