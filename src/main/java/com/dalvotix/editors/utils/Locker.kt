package com.dalvotix.editors.utils

/**
 * Counts nested locks: locked until every lock() has had its unlock().
 */
class Locker {
    private var count = 0

    fun lock() {
        count++
    }

    fun unlock() {
        // An extra unlock is ignored, so the count never goes below zero.
        if (count > 0) count--
    }

    fun isLocked(): Boolean = count > 0
}
