/*
 * Builds the example Activity under Robolectric, sizes its window by hand, prints each visible
 * widget with its window position and size, then renders the window into a PNG.
 */
package com.dalvotix.editors.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dalvotix.editors.EditBase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Runs the example in its host, Robolectric, at a phone's size: prints what is on screen and
 * writes target/example.png. Started by the README's command, not by the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1080dp-h1920dp-port-mdpi")
class ExampleRun {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().visible().get()
        val root = activity.window.decorView
        // The decor view is measured and laid out at exactly the bitmap's 1080x1920 before
        // anything is read, so the printed places and the drawn pixels come from one layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        describe(activity.findViewById<View>(android.R.id.content)!!)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        // Areas no view paints come out white in the PNG instead of transparent.
        bitmap.eraseColor(Color.WHITE)
        root.draw(Canvas(bitmap))
        // The folder is made first, since the file's output stream does not create missing parent
        // directories.
        File("target").mkdirs()
        File("target/example.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote target/example.png")
    }

    /**
     * Walks the tree depth-first; a view that is not VISIBLE is skipped along with all its
     * children.
     */
    private fun describe(view: View) {
        if (view.visibility != View.VISIBLE) return
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val place = "at (${at[0]}, ${at[1]}) ${view.width}x${view.height}"
        when {
            view is EditBase -> println("${view.javaClass.simpleName} '${view.labelText ?: ""}' $place")
            view is CompoundButton -> println("${view.javaClass.simpleName} $place")
            // This branch comes before the TextView one, since an EditText is also a TextView and
            // would otherwise be printed as text.
            view is EditText -> {}
            view is TextView && view.text.isNotEmpty() -> println("text '${view.text}' $place")
            view is ImageView && view.drawable != null -> println("icon $place")
        }
        // An EditBase is printed as one line with its label, so its own child views are not
        // visited.
        if (view is ViewGroup && view !is EditBase)
            for (i in 0 until view.childCount) describe(view.getChildAt(i))
    }
}
