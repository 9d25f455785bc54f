/*
 * Converts a slider position into a lux value by summing per-step increments.
 */
package ru.almelor.and.app.flashoncall.util;

public class Util {

	static public int convertSliderPositionToLux(final float sliderPosition) {
		int lux = 0;
		// Adds one increment per step below the position, so fractions round up and steps stop at
		// 37; position 12 gives 10*50 + 2*100 = 700.
		for (int i = 0; i < sliderPosition && i < 37; i++) {
			if (i < 10) {
				lux += 50;
				continue;
			}
			if (i < 15) {
				lux += 100;
				continue;
			}
			if (i < 19) {
				lux += 500;
				continue;
			}
			if (i < 26) {
				lux += 1000;
				continue;
			}
			if (i < 30) {
				lux += 5000;
				continue;
			}
			if (i < 37) {
				lux += 10000;
				continue;
			}
		}
		return lux;
	}

}
