package com.dalvotix.editors.dataForm

import com.dalvotix.editors.dataForm.protocols.DXSize
import com.dalvotix.editors.layout.LayoutElementStub
import org.junit.Assert.assertEquals
import org.junit.Test

class DataFormRowWidthCalculatorTest {
    private fun sizes(width: Int, vararg settings: DXSize): List<Int> {
        // Every element measures 30 wide, which is the width an Auto item takes.
        val calculator = DataFormRowWidthCalculator(settings.map { LayoutElementStub(measuredWidth = 30, widthSettings = it) })
        calculator.setViewPort(width)
        calculator.calculateWidth()
        return settings.indices.map { calculator.getHeaderItemSize(it) }
    }

    @Test
    fun fixedAndAutoFirstThenStarsShareTheRest() {
        // 320 left over weights 1 and 2: the first star's 106 is below its minimum 150, so it is
        // pinned there and the second takes the remaining 170.
        assertEquals(listOf(50, 30, 150, 170),
            sizes(400, DXSize.Fixed(50), DXSize.Auto(), DXSize(1f, isStar = true, minSize = 150), DXSize.Star(2f)))
        // A maximum pins a star the same way.
        assertEquals(listOf(60, 340), sizes(400, DXSize(1f, isStar = true, maxSize = 60), DXSize.Star()))
    }

    @Test
    fun roundingRemainderGoesToTheLastStar() {
        // 401 / 3 rounds down to 133 twice, and 401 - 266 = 135 goes to the last.
        assertEquals(listOf(133, 133, 135), sizes(401, DXSize.Star(), DXSize.Star(), DXSize.Star()))
    }

    @Test
    fun rowNarrowerThanItsMinimumLeavesStarsUnsized() {
        // 40 is below the fixed 50, so nothing is left and the star gets 0.
        assertEquals(listOf(50, 0), sizes(40, DXSize.Fixed(50), DXSize.Star()))
    }
}
