/*
 * Converts dp to whole pixels at the screen density, rounding to nearest.
 */
package com.example.estewardslib.util;

import android.content.Context;

public class PixelUtils {
	public static int dp2px(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
