package com.dalvotix.editors.layout

import com.dalvotix.editors.model.Thickness

/**
 * A layout element that also carries margins around itself.
 */
interface ILayoutView : ILayoutElement {

    var margins: Thickness
}
