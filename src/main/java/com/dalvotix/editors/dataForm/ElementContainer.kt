/*
 * Pairs an element with the container that holds it.
 */
package com.dalvotix.editors.dataForm

internal data class ElementContainer<out TElement, out TContainer>(val element: TElement, val container: TContainer)
