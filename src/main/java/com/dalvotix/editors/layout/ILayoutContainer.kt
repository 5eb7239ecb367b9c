package com.dalvotix.editors.layout

import android.view.View
import com.dalvotix.editors.model.Thickness

/**
 * A layout element that holds its children and adds padding, spacing between children, minimum
 * sizes, a layout direction and an optional background view.
 */
interface ILayoutContainer : ILayoutElement {

    var backgroundView: View?

    val children: List<ILayoutElement>

    var minHeight: Int

    var minWidth: Int

    var itemSpacing: Int

    var padding: Thickness

    var layoutDirection: Int
}
