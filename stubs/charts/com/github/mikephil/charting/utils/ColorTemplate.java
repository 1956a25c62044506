/*
 * Stand-in for the chart library's colour lists, written for this project; the colours are this
 * project's own choice of soft tones.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

	public static final int[] VORDIPLOM_COLORS = { Color.rgb(190, 230, 160),
			Color.rgb(250, 240, 150), Color.rgb(250, 205, 150),
			Color.rgb(150, 210, 240), Color.rgb(250, 160, 170) };
}
