/*
 * Checks how a slider position maps to a lux value. The scale rises by ranges, passing 500, 1000,
 * 3000, 10000, 30000 and 100000, and stays at the cap.
 */
package ru.almelor.and.app.flashoncall.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

	@Test
	public void luxScaleGrowsByRangeAndStopsAtTheCap() {
		assertEquals(0, Util.convertSliderPositionToLux(0));
		assertEquals(500, Util.convertSliderPositionToLux(10));
		assertEquals(1000, Util.convertSliderPositionToLux(15));
		assertEquals(3000, Util.convertSliderPositionToLux(19));
		assertEquals(10000, Util.convertSliderPositionToLux(26));
		assertEquals(30000, Util.convertSliderPositionToLux(30));
		// 100000 is reached at position 37 and held beyond it; 50 gives the same value.
		assertEquals(100000, Util.convertSliderPositionToLux(37));
		assertEquals(100000, Util.convertSliderPositionToLux(50));
		// A fractional position lands between steps: 2.5 gives 150, so values within a range are
		// interpolated rather than rounded to a step.
		assertEquals(150, Util.convertSliderPositionToLux(2.5f));
	}
}
