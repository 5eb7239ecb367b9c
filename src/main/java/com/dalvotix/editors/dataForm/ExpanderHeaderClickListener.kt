package com.dalvotix.editors.dataForm

/**
 * Told when a data form group's header is tapped.
 */
internal interface ExpanderHeaderClickListener {
    /**
     * Carries no group, so each listener must know which header it serves.
     */
    fun onHeaderClicked()
}
